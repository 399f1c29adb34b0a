/*
 * Dispatches an encode request to a writer chosen by the format's enum ordinal and returns that
 * writer's BitMatrix unchanged. Some cases use local writer classes, and the rest wrap a zxing
 * writer in ZxingWriter. A new writer is built on every call, so no state carries over between
 * encodes.
 */
package com.fenterex;

import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.strings.StringDecoder;

import java.util.Map;

/**
 * This is a factory class which finds the appropriate Writer subclass for the BarcodeFormat
 * requested and encodes the barcode with the supplied contents.
 */
public final class MultiFormatWriter implements BarcodeWriter {

  @Override
  public BitMatrix encode(String contents,
                                    BarcodeFormat format,
                                    int width,
                                    int height,
                                    Map<EncodeHintType,?> hints) throws WriterException {

    BarcodeWriter writer;
    // Matching on ordinal() ties each case to the declaration order of BarcodeFormat: inserting or
    // reordering constants there changes which writer a format gets.
    switch (format.ordinal()) {
      case 0:
        writer = new Ean13Writer();
        break;
      case 1:
        writer = new ZxingWriter(new UPCEWriter());
        break;
      case 2:
        writer = new ZxingWriter(new EAN8Writer());
        break;
      case 3:
        writer = new ZxingWriter(new UPCAWriter());
        break;
      case 4:
        writer = new ZxingWriter(new QRCodeWriter());
        break;
      case 5:
        writer = new Code39BarcodeWriter();
        break;
      case 6:
        writer = new Code93BarcodeWriter();
        break;
      case 7:
        writer = new ZxingWriter(new Code128Writer());
        break;
      case 8:
        writer = new ZxingWriter(new ITFWriter());
        break;
      case 10:
        writer = new ZxingWriter(new DataMatrixWriter());
        break;
      case 11:
        writer = new ZxingWriter(new CodaBarWriter());
        break;
      case 14:
        writer = new Pdf417Writer();
        break;
      case 15:
        writer = new ZxingWriter(new AztecWriter());
        break;
      // Ordinals 9, 12, 13 and any above 15 land here and throw IllegalArgumentException with the
      // format appended to the message.
      default:
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
    }
    // The same contents, format, size and hints are passed on as given, so the chosen writer may
    // still throw WriterException.
    return writer.encode(contents, format, width, height, hints);
  }

}
