/*
 * Keeps a page's payment request fixed once it is built: the final fields are set only in the
 * constructor and are read through the getters.
 */
package com.telvolio.webapp.modes;

/**
 * A page's payment: the payment type, the order and the page's callback.
 */
public class PayModel {
    private final String paytype;
    private final String forwardurl;
    private final String callbackMethod;

    /**
     * Arguments are stored as given, with no checks, so a null stays null.
     */
    public PayModel(String paytype, String forwardurl, String callbackMethod) {
        this.paytype = paytype;
        this.forwardurl = forwardurl;
        this.callbackMethod = callbackMethod;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
