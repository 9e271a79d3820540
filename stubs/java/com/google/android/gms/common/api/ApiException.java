// Stand-in for Play services' com.google.android.gms.common.api.ApiException: a failed call and its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
