package com.fenterex;

final class C40Encoder extends BaseEncoder {
    @Override // com.fenterex.BaseEncoder
    public int getEncodingMode() {
        return 3;
    }

    // Maps a character to its C40 basic set value
    @Override // com.fenterex.BaseEncoder
    int encodeChar(char c, StringBuilder sb) {
        char next;
        if (c == '\r') {
            next = 0;
        } else if (c == '*') {
            sb.append('\u0001');
            return 1;
        } else if (c == '>') {
            next = 2;
        } else if (c == ' ') {
            next = 3;
        } else if (c >= '0' && c <= '9') {
            next = (char) ((c - '0') + 4);
        } else if (c >= 'A' && c <= 'Z') {
            next = (char) ((c - 'A') + 14);
        } else {
            HighLevelEncoder.illegalCharacter(c);
            throw null;
        }
        sb.append(next);
        return 1;
    }

    @Override // com.fenterex.BaseEncoder
    public void encode(EncoderContext encoderContext) {
        StringBuilder sb = new StringBuilder();
        while (encoderContext.hasMoreCharacters()) {
            char current = encoderContext.getCurrentChar();
            encoderContext.pos++;
            encodeChar(current, sb);
            if (sb.length() % 3 == 0) {
                BaseEncoder.writeNextTriplet(encoderContext, sb);
                int newMode = HighLevelEncoder.lookAheadMode(encoderContext.getMessage(), encoderContext.pos, 3);
                if (newMode != 3) {
                    encoderContext.signalEncoderChange(newMode);
                    break;
                }
            }
        }
        finishEncoding(encoderContext, sb);
    }

    @Override // com.fenterex.BaseEncoder
    void finishEncoding(EncoderContext encoderContext, StringBuilder sb) {
        encoderContext.updateSymbolInfo();
        int available = encoderContext.getSymbolInfo().getDataCapacity() - encoderContext.getCodewordCount();
        int length = sb.length();
        encoderContext.pos -= length;
        if (encoderContext.getRemainingCharacters() > 1 || available > 1
                || encoderContext.getRemainingCharacters() != available) {
            encoderContext.writeCodeword((char) 254);
        }
        if (encoderContext.getNewEncoding() < 0) {
            encoderContext.signalEncoderChange(0);
        }
    }
}
