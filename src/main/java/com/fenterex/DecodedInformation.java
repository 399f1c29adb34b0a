package com.fenterex;

final class DecodedInformation extends DecodedObject {

    private final int errorCode;
    private final String errorMessage;
    private final boolean hasErrorCode;

    DecodedInformation(int retryDelaySeconds, String message) {
        super(retryDelaySeconds);
        errorMessage = message;
        hasErrorCode = false;
        errorCode = 0;
    }

    DecodedInformation(int retryDelaySeconds, String message, int code) {
        super(retryDelaySeconds);
        hasErrorCode = true;
        errorCode = code;
        errorMessage = message;
    }

    boolean hasErrorCode() {
        return hasErrorCode;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    int getErrorCode() {
        return errorCode;
    }
}
