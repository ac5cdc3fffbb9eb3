// Stand-in for Google Play services (a program on the device that is not served here): the
// result of a failed connection, with only what Regen reads.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
