/*
 * Base for log records: it holds an event id, changeable through a chaining setter, and leaves the
 * JSON form to subclasses, which nullIfEmpty helps drop blank fields.
 */
package com.fenterex.lib.bean;

import org.json.JSONObject;

/**
 * 行为日志的基类：事件编号 eid 与要上报的内容。
 */
public abstract class LSLogActionData {

    private int eid;

    public LSLogActionData(int eid) {
        this.eid = eid;
    }

    public int getEid() {
        return eid;
    }

    /**
     * Returns this so calls chain; subclasses may narrow the return type.
     */
    public LSLogActionData setEid(int eid) {
        this.eid = eid;
        return this;
    }

    public abstract JSONObject toJSONObject();

    /** 空串按未设置处理，putOpt 便不写入该字段。 */
    public static String nullIfEmpty(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
