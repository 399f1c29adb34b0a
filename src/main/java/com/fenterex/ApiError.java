package com.fenterex;

final class ApiError extends BaseApiException {

    private final int errorCode;
    private final String errorMessage;
    private final boolean hasErrorCode;

    ApiError(int retryDelaySeconds, String message) {
        super(retryDelaySeconds);
        errorMessage = message;
        hasErrorCode = false;
        errorCode = 0;
    }

    ApiError(int retryDelaySeconds, String message, int code) {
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
