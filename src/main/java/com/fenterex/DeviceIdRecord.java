/*
 * Holds a device's dev and dev_imei strings as a plain mutable record; the accessors only store
 * and return them, with no checks, so either may be null.
 */
package com.fenterex;

public class DeviceIdRecord {

    private String dev;
    private String dev_imei;


    // 获取 dev
    public String getDev() {
        return dev;
    }

    // 获取 dev_imei
    public String getDevImei() {
        return dev_imei;
    }

    // 设置 dev
    public void setDev(String dev) {
        this.dev = dev;
    }

    // 设置 dev_imei
    public void setDevImei(String dev_imei) {
        this.dev_imei = dev_imei;
    }

}
