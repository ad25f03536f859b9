/*
 * Receives each request's outcome together with the caller's whereRequest tag, so one listener can
 * tell requests apart.
 */
package com.renbevo.vapp.http;

public interface HttpCallback {
    void onSuccess(String result, String whereRequest);
    void onError(String msg, String whereRequest);
}
