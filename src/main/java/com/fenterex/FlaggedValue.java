package com.fenterex;

final class FlaggedValue {
    private final boolean valid;

    private final DecodedInformation symbol;

    FlaggedValue(final DecodedInformation symbol, final boolean flag) {
        this.valid = flag;
        this.symbol = symbol;
    }

    boolean isValid() {
        return valid;
    }

    DecodedInformation getSymbol() {
        return symbol;
    }
}
