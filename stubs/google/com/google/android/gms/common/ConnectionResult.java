package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the status code of a failed connection. */
public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
