/*
 * Checks that NumericEntityEscaper writes code points in its range as decimal entities, and that
 * CompositeTranslator uses the first escaper that accepts a char.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumericEntityEscaperTest {

    @Test
    public void escapesCodePointsInRangeToNumericEntities() {
        // a supplementary character is one entity and the scan goes on after both of its chars
        assertEquals("a<&#20013;&#128512;b",
                NumericEntityEscaper.forRange(0x7f, Character.MAX_CODE_POINT).translate("a<中\uD83D\uDE00b"));
    }

    @Test
    public void compositeUsesTheFirstEscaperThatTakesTheChar() {
        Escaper escaper = new CompositeTranslator(NumericEntityEscaper.forRange('<', '<'),
                NumericEntityEscaper.forRange(0x7f, 0xffff));
        // '<' (60) is taken by the first escaper, é (233) falls in 0x7f–0xffff for the second, and
        // 'a' is in neither range, so it is kept.
        assertEquals("&#60;a&#233;", escaper.translate("<aé"));
    }
}
