/*
 * Callback contract with two outcomes: onComplete receives a response message, onError an error
 * text.
 */
package com.zennovel.gps;

public interface CallBack {
    void onComplete(String responseMessage);

    void onError(String error);
}
