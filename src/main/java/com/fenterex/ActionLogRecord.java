/*
 * Collects the string fields of one logged action through chained setters and turns them into a
 * JSONObject for the LSLogActionData base, whose constructor it calls with 201. Callers set only
 * the fields they have, in any order. toJSONObject then reads each field once, passes it through
 * nullIfEmpty, and adds it under a key produced by NativeLoader.decode. Pairs whose value comes
 * back null are left out. The record shares no state beyond its own fields.
 */
package com.fenterex;

import com.fenterex.lib.bean.LSLogActionData;
import com.example.nativeloader.NativeLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogRecord extends LSLogActionData {

    /**
     * Every field starts null and changes only through its setter. Nothing is checked or trimmed
     * on the way in.
     */
    private String referrer;
    private String pageTitle;
    private String sourceId;
    private String userId;
    private String sessionId;
    private String appVersion;
    private String networkType;
    private String osVersion;
    private String channel;
    private String deviceId;
    private String orderNo;
    private String timestamp;
    private String extraInfo;
    private String pageUrl;
    private String productId;

    /**
     * Returns this, but typed as LSLogActionData, so a chain cannot reach the ActionLogRecord
     * setters after setEid without a cast. Call those setters first.
     */
    @Override
    public LSLogActionData setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    public ActionLogRecord() {
        super(201);
    }

    @Override
    public JSONObject toJSONObject() {
        // org.json's putOpt adds a pair only when both key and value are non-null. A field that
        // nullIfEmpty maps to null therefore produces no key at all, not a JSON null.
        JSONObject object = new JSONObject();
        try {
            object.putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.deviceId))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.channel))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.timestamp))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.appVersion))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.referrer))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.sessionId))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.userId))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.sourceId))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.orderNo))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.extraInfo))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.osVersion))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.networkType))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.pageUrl))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.pageTitle))
                    .putOpt(NativeLoader.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.productId));
        } catch (JSONException e) {
            // On a JSONException the pairs already added stay in the object and it is still
            // returned. The output may then hold only the fields put before the failing one.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Each setter stores its argument as given, including null, and returns this so calls can be
     * chained.
     */
    public ActionLogRecord setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ActionLogRecord setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public ActionLogRecord setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ActionLogRecord setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public ActionLogRecord setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public ActionLogRecord setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ActionLogRecord setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public ActionLogRecord setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public ActionLogRecord setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ActionLogRecord setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public ActionLogRecord setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ActionLogRecord setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public ActionLogRecord setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ActionLogRecord setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ActionLogRecord setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
