package com.valtano.payment;

/**
 * Result 0: paid; 1: failed; 2: cancelled.
 */
public interface IPaymentListener {
    void onPaymentFinished(int result);
}
