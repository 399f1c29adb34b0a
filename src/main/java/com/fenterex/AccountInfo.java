/*
 * A plain data holder for one account: uid, login name, password, token, nickname, phone, ID card
 * number, app name and login time. Only phone and idcard have setters here, and phone has no
 * getter, so the other fields are filled without these accessors.
 */
package com.fenterex;

/**
 * 登录账号的信息；字段名即保存到账号列表时的 JSON 键（见 JsonMapper）。
 */
public class AccountInfo {

    private String uid;
    private String account;
    private String password;
    private String token;
    private String nick;
    private String phone;
    private String idcard;
    private String appname;
    private long loginTime;

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getNick() {
        return nick;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAppname() {
        return appname;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
