// Stand-in for Audience Network's AdError. NO_FILL_ERROR_CODE is the code the adapters read as no
// fill; the invalid-request and show codes are this stand-in's own.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    static final int INVALID_REQUEST_ERROR_CODE = 1011;
    static final int SHOW_FAILED_ERROR_CODE = 2001;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
