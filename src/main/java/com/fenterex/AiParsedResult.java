package com.fenterex;

import com.example.nativeloader.NativeLoader;

public final class AiParsedResult extends AiDecoderBase {

  AiParsedResult(BitVector information) {
    super(information);
  }

  @Override
  public String decode() throws ChecksumException, PreallocatedException {
    BitVector information = getInformation();
    if (information.getSize() < 48) {
      throw PreallocatedException.getInstance();
    }
    StringBuilder sb = new StringBuilder();
    appendGtin(sb, 8);
    int firstAIdigits = getGeneralDecoder().extractNumericValue(48, 2);
    sb.append(NativeLoader.decode(new byte[]{}, new byte[]{}));
    sb.append(firstAIdigits);
    sb.append(')');
    int currentBit = 50;
    sb.append(getGeneralDecoder().decodeGeneralPurposeField(currentBit, null).getNewString());
    return sb.toString();
  }

}
