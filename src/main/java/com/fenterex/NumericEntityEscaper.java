/*
 * Writes each code point inside the inclusive range min to max as a decimal numeric character
 * reference, such as 233 becoming "&#233;", and returns true. For any other code point it writes
 * nothing and returns false.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

class NumericEntityEscaper extends CodePointEscaper {
   private final int min;
   private final int max;

   private NumericEntityEscaper(int min, int max, boolean inRange) {
      this.min = min;
      this.max = max;
   }

   public static NumericEntityEscaper forRange(int min, int max){
      return new NumericEntityEscaper(min, max, true);
   }


   @Override
   public boolean escapeCodePoint(int codePoint, Writer writer) throws IOException {

      if (codePoint >= this.min && codePoint <= this.max) {
         writer.write("&#");
         writer.write(Integer.toString(codePoint, 10));
         writer.write(';');
         return true;
      }
      return false;
   }



}
