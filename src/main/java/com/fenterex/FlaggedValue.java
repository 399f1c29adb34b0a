/*
 * Holds a DecodedInformation together with a flag saying whether it is finished; both are set once
 * in the constructor.
 */
package com.fenterex;

final class FlaggedValue {
    private final boolean finished;

    private final DecodedInformation decodedInformation;

    FlaggedValue(final DecodedInformation decodedInformation, final boolean finished) {
        this.finished = finished;
        this.decodedInformation = decodedInformation;
    }

    boolean isFinished() {
        return finished;
    }

    DecodedInformation getDecodedInformation() {
        return decodedInformation;
    }
}
