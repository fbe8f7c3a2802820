// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services are
// present but need the user's action (an update, say). Never thrown here.
package com.google.android.gms.common;

/**
 * No getIntent(), unlike the library class.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
