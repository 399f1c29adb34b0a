/*
 * Chains several escapers so that, at each position, the first one that consumes characters
 * decides the result.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

class CompositeTranslator extends Escaper {
    private final Escaper[] translators;

    public CompositeTranslator(Escaper... translators) {
        this.translators = translators;
    }

    @Override // com.fenterex.Escaper
    public int translate(CharSequence input, int index, Writer output) throws IOException {
        // Order sets precedence: later translators are tried only when earlier ones return 0, and
        // 0 is returned when none consumes anything.
        for (Escaper translator : this.translators) {
            int consumed = translator.translate(input, index, output);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
