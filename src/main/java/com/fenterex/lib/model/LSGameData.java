/*
 * Holds one game role event as a JSONObject that stores its thirteen entries in itself, so the
 * instance is its own JSON payload. An instance comes from explicit values, from another
 * JSONObject read back with defaults, or from the nested Build chain, and the last two both end in
 * the first constructor. Getters read the same keys with opt calls, so a missing entry gives 0, a
 * fallback string or null instead of throwing. Every key is produced by NativeLoader.decode.
 */
package com.fenterex.lib.model;

import android.support.annotation.Nullable;

import com.example.nativeloader.NativeLoader;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LSGameData extends JSONObject {

    /**
     * Nothing checks that eid is one of these three values; the constructor stores any int, and
     * getEid returns it unchanged.
     */
    public static final int EVENT_CREATE_ROLEINFO = 31; // 创建角色信息
    public static final int EVENT_ENTER_ROLEINFO = 32;  // 进入游戏角色信息
    public static final int EVENT_UPDATE_ROLEINFO = 35; // 角色等级变动信息

    /**
     * Each put returns this same object, so the chain writes every entry into the instance being
     * built. A null value removes the key rather than storing it, so unset builder fields leave no
     * entry.
     */
    public LSGameData(int eid,
                       String dsid,
                       String dsname,
                       String drid,
                       String drname,
                       String drlevel,
                       String drbalance,
                       String drvip,
                       String dcountry,
                       String dparty,
                       String rolectime,
                       String rolelevelmtime,
                       Object dext) {
        try {
            put(NativeLoader.decode(new byte[] {}, new byte[] {}), eid)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), dsid)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), dsname)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), drid)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), drname)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), drlevel)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), drbalance)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), drvip)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), dcountry)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), dparty)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), rolectime)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), rolelevelmtime)
                    .put(NativeLoader.decode(new byte[] {}, new byte[] {}), dext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies fields from another object: eid is required, because getInt throws when it is absent
     * or not numeric. The string fields use optString, which returns its second argument or an
     * empty string when the key is missing, so they are never null here. Only dext can come
     * through as null.
     */
    public LSGameData(JSONObject jo) throws JSONException {
        this(jo.getInt(NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}),
                        NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}),
                        NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}),
                        NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.optString(NativeLoader.decode(new byte[] {}, new byte[] {}),
                        NativeLoader.decode(new byte[] {}, new byte[] {})),
                jo.opt(NativeLoader.decode(new byte[] {}, new byte[] {})));
    }

    public int getEid() {
        // optInt returns 0 when the entry is absent or cannot be read as a number.
        return optInt(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDsid() {
        // The second argument is what is returned when the key is missing.
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDsname() {
        // Without a fallback argument, optString returns an empty string for a missing key.
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDrid() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDrname() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDrlevel() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDrbalance() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDrvip() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDparty() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getDcountry() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getRolectime() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}), NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    public String getRolelevelmtime() {
        return optString(NativeLoader.decode(new byte[] {}, new byte[] {}),
                NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * Null when the key is absent, which includes the case where a null dext was passed in, since
     * put drops null values.
     */
    @Nullable
    public Object getDext() {
        return opt(NativeLoader.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * Returns this instance itself, so changes made through the result also change this object.
     */
    public JSONObject toJSONObject() {
        return this;
    }

    /**
     * Fluent builder whose fields start at 0 or null until set. Each build call makes a new
     * LSGameData from the current values, so one builder can produce several objects.
     */
    public static class Build {

        private int eid;

        private String dsid;

        private String dsname;

        private String drid;

        private String drname;

        private String drlevel;

        private String drbalance;

        private String drvip;

        private String dcountry;

        private String dparty;

        private String rolectime;

        private String rolelevelmtime;

        private Object dext;

        /**
         * Unset string fields are passed as null, and the main constructor then omits their keys.
         */
        public LSGameData build() {

            return new LSGameData(eid,
                    dsid,
                    dsname,
                    drid,
                    drname,
                    drlevel,
                    drbalance,
                    drvip,
                    dcountry,
                    dparty,
                    rolectime,
                    rolelevelmtime,
                    dext);
        }

        /**
         * Each setter stores its argument and returns this builder, so calls can be chained before
         * build.
         */
        public Build setEid(int eid) {
            this.eid = eid;
            return this;
        }

        public Build setDsid(String dsid) {
            this.dsid = dsid;
            return this;
        }

        public Build setDsname(String dsname) {
            this.dsname = dsname;
            return this;
        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;
        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;
        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;
        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;
        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
            return this;
        }

        public Build setDcountry(String dcountry) {
            this.dcountry = dcountry;
            return this;
        }

        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }

        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }
    }
}
