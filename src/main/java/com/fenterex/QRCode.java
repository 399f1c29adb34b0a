/*
 * Mutable holder for one encoded QR symbol. Callers fill in the version, mode, error-correction
 * level, mask pattern and module grid through setters, and only the grid can be read back.
 * toString joins strings from StringDecoder with each field, and picks a different string when the
 * grid is absent.
 */
package com.fenterex;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.strings.StringDecoder;

/**
 * 封装完整的QRCode信息，包括version,模式，EC级别，掩码
 */
public final class QRCode{

    private Version version;

    private com.google.zxing.qrcode.decoder.Mode mode;

    private ErrorCorrectionLevel ecLevel;

    /**
     * -1 means no mask has been set yet, and toString prints it as it is.
     */
    private int maskPattern= -1;

    private ByteGrid matrix;

    public ByteGrid getMatrix(){
        return matrix;
    }

    public void setMaskPattern(int maskPattern){
        this.maskPattern=maskPattern;
    }

    public void setMatrix(ByteGrid matrix){
        this.matrix=matrix;
    }

    public void setVersion(Version version){
        this.version=version;

    }


    public void setMode(com.google.zxing.qrcode.decoder.Mode mode){
        this.mode=mode;
    }

    public void setEcLevel(ErrorCorrectionLevel ecLevel) {
        this.ecLevel=ecLevel;
    }

    @Override
    public String toString(){
        // 200 is only the starting capacity; the builder grows if the grid text is longer.
        StringBuilder result=new StringBuilder(200);
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.append(version);
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.append(ecLevel);
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.append(mode);
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.append(maskPattern);
        // With a null grid, one string is appended in place of the grid, so toString works before
        // setMatrix has been called.
        if(matrix==null){
            result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        else{
            result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            result.append(matrix);
        }
        result.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return result.toString();
    }
}
