/*
 * Starts paying for a BuyInfo and hands the result code to the listener.
 */
package com.valtano.payment;

public interface IPayable {
    void pay(BuyInfo buyinfo, IPaymentListener listener);
}
