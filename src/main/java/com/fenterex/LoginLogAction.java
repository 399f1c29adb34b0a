/*
 * Builds a log action record with code 205 from a label, an elapsed time and an error code, which
 * are set through chained setters. toJSONObject then serialises these fields into a JSON object.
 */
package com.fenterex;

import com.fenterex.lib.bean.LSLogActionData;
import com.strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogAction extends LSLogActionData {
    private String label;
    private long elapsedTime;
    private int errorCode;

    public LoginLogAction() {
        super(205);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonData = new JSONObject();
        try {
            // putOpt adds nothing when the value is null, so the label is left out whenever
            // nullIfEmpty yields null.
            jsonData.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.label));
            // Zero counts as unset, so a zero error code or zero elapsed time never appears in the
            // output.
            if (this.errorCode != 0) {
                jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.errorCode);
            }
            if (this.elapsedTime != 0) {
                jsonData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.elapsedTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public LoginLogAction setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public LoginLogAction setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }

    public LoginLogAction setLabel(String lb) {
        this.label = lb;
        return this;
    }
}
