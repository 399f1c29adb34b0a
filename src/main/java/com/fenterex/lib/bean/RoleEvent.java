/*
 * Wraps the game's role JSON as a log record. eid stays 0 until setEid is called, toJSONObject
 * returns the wrapped object itself, and toLSEventData parses it.
 */
package com.fenterex.lib.bean;

import com.fenterex.lib.model.LSEventData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上报的角色事件（创建、进入、升级角色），内容为游戏传入的数据。
 */
public class RoleEvent extends LSLogActionData {

    private final JSONObject data;
    /**
     * Set through setType and read by getType; neither toJSONObject nor toLSEventData uses it.
     */
    private int type;

    public RoleEvent(JSONObject data) {
        super(0);
        this.data = data;
    }

    @Override
    public RoleEvent setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    public int getType() {
        return type;
    }

    public RoleEvent setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        return data;
    }

    /** 游戏数据不是完整的事件数据时，只带上事件编号。 */
    public LSEventData toLSEventData() {
        try {
            return new LSEventData(data);
        } catch (JSONException e) {
            return new LSEventData.Build().setEid(getEid()).build();
        }
    }
}
