// Stand-in for Play services' com.google.android.gms.common.api.ApiException: a failed call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
    }
}
