/*
 * Partner id and token pair, serialised whole through JsonMapper.toJson.
 */
package com.fenterex.lib.bean;

import com.fenterex.JsonMapper;

/**
 * 第三方合作登录的信息：合作方的用户 id 与登录凭证。
 */
public class PartnerLoginBean {

    /**
     * puid has no getter; it reaches other code only through toJson.
     */
    private String puid;
    private String ptoken;

    public PartnerLoginBean(String puid, String ptoken) {
        this.puid = puid;
        this.ptoken = ptoken;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String toJson() {
        return JsonMapper.toJson(this);
    }
}
