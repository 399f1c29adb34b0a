package com.fenterex;

public final class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
