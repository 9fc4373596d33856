/*
 * One order to pay: its id, and its price as a double.
 */
package com.valtano.payment;

public class BuyInfo {
    public String orderId;
    public double productPrice;
}
