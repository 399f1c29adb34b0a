package com.fenterex;

final class FlaggedValue {
    private final boolean valid;

    private final ApiError symbol;

    FlaggedValue(final ApiError symbol, final boolean flag) {
        this.valid = flag;
        this.symbol = symbol;
    }

    boolean isValid() {
        return valid;
    }

    ApiError getSymbol() {
        return symbol;
    }
}
