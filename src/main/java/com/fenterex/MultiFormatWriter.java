package com.fenterex;

import com.strings.StringDecoder;

import java.util.Map;

/**
 * This is a factory class which finds the appropriate Writer subclass for the BarcodeFormat
 * requested and encodes the barcode with the supplied contents.
 */
public final class MultiFormatWriter implements Writer2 {

  @Override
  public EncodedMatrix encode(String contents,
                                    BarcodeFormat format,
                                    int width,
                                    int height,
                                    Map<EncodeHint,?> hints) throws EncodeException {

    Writer2 writer;
    switch (format.ordinal()) {
      case 0:
        writer = new Ean13Writer();
        break;
      case 1:
        writer = new UpcEWriter();
        break;
      case 2:
        writer = new Ean8Writer();
        break;
      case 3:
        writer = new UpcAWriter();
        break;
      case 4:
        writer = new QrCodeWriter();
        break;
      case 5:
        writer = new Code39Writer();
        break;
      case 6:
        writer = new Code93Writer();
        break;
      case 7:
        writer = new Code128Writer();
        break;
      case 8:
        writer = new ItfWriter();
        break;
      case 10:
        writer = new DataMatrixWriter();
        break;
      case 11:
        writer = new CodabarWriter();
        break;
      case 14:
        writer = new Pdf417Writer();
        break;
      case 15:
        writer = new AztecWriter();
        break;
      default:
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }

}
