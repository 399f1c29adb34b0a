/*
 * Decodes a symbol of at least 48 bits into a GTIN, then a 2-bit value from bit 48 between a
 * decoded prefix and ')', then the general field read from bit 50.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

public final class PriceDecoder extends GtinDecoder {

  PriceDecoder(BitVector information) {
    super(information);
  }

  @Override
  public String decode() throws ChecksumException, PreallocatedException {
    BitVector information = getInformation();
    // Shorter input throws the shared PreallocatedException.
    if (information.getSize() < 48) {
      throw PreallocatedException.getInstance();
    }
    StringBuilder sb = new StringBuilder();
    appendGtin(sb, 8);
    int firstAIdigits = getBitReader().readBits(48, 2);
    sb.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
    sb.append(firstAIdigits);
    sb.append(')');
    sb.append(getBitReader().decodeGeneralPurposeField(50, null).getText());
    return sb.toString();
  }

}
