/*
 * Builds and reads a JSON record of a role event. LSEventData extends JSONObject, so each
 * constructor stores its arguments as entries on itself, each under a key returned by
 * NativeLoader.resolveString. The getters read those entries back with org.json's opt methods, so
 * a missing entry yields a default instead of an exception. The eleven-field constructor forwards
 * to the main constructor with drce 0, and a fourth constructor rebuilds an event from another
 * JSONObject. The nested Build collects fields through chained setters, and build() calls the main
 * constructor and then adds six more entries.
 */
package com.fenterex.lib.model;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.example.nativeloader.NativeLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event is the JSON object itself, so anything that accepts a JSONObject can take an instance
 * directly without conversion.
 */
public class LSEventData extends JSONObject {
    public static final int LOG_EID_BATTLE = 402;
    public static final int LOG_EID_FRIEND = 404;
    public static final int LOG_EID_PARTY = 403;
    public static final int LOG_EID_ROLE = 405;
    public static final int EVENT_EXIT = 41;
    public static final int EVENT_CREATE_ROLEINFO = 31;
    public static final int EVENT_ENTER_ROLEINFO = 32;
    public static final int EVENT_UPDATE_ROLEINFO = 35;
    public static final int EVENT_PAY_DMP = 27;

    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                       String drbalance, String drvip, String dcountry, String dparty,
                       String rolectime, String rolelevelmtime, Object dext) {
        // Each put returns this, so the whole chain writes into the object under construction; on
        // Android, a put with a null value stores nothing and removes any existing mapping.
        super();
        try {
            this.put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), eid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dsid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dsname)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drname)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drlevel)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drbalance)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drvip)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dcountry)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dparty)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), rolectime)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), rolelevelmtime)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dext);
        } catch (JSONException e) {
            // A JSONException stops the chain at the failing put, so entries before it stay, later
            // ones are missing, and the constructor still completes.
            e.printStackTrace();
        }
    }

    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                       String drbalance, String drvip, String dcountry, String dparty, @Nullable Object dext) {
        // The literal 0L matches only the overload whose eleventh parameter is a long, so this
        // delegates to the drce constructor and stores drce as 0.
        this(eid,dsid,dsname,drid,drname,drlevel,drbalance,drvip,dcountry,dparty,0L,dext);
    }

    public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                       String drbalance, String drvip, String dcountry, String dparty, long drce,
                       Object dext) {
        super();
        try {
            // Same chain as the deprecated constructor, except that drce is stored as a long
            // rather than the two string fields.
            this.put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), eid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dsid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dsname)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drid)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drname)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drlevel)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drbalance)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drvip)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dcountry)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dparty)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drce)
                    .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds event data from a JSON object that holds the same fields.
     */
    public LSEventData(JSONObject sdkLogObject) throws JSONException {
        // getInt throws JSONException when the eid entry is missing or not numeric, and that
        // exception escapes to the caller. The other fields fall back to defaults instead: optLong
        // gives 0, for example a source without drce yields drce 0, and opt gives null, which the
        // main constructor then leaves unstored.
        this(sdkLogObject.getInt(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                        NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                        NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                        NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                        NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                        NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.optLong(NativeLoader.resolveString(new byte[] {}, new byte[] {})),
                sdkLogObject.opt(NativeLoader.resolveString(new byte[] {}, new byte[] {})));
    }

    /**
     * optInt returns 0 when the entry is missing or cannot be read as a number.
     */
    public int getEid() {
        return this.optInt(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    /**
     * The two-argument optString returns the resolved fallback string when the entry is missing.
     */
    public String getDsid() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    /**
     * The one-argument optString returns an empty string when the entry is missing.
     */
    public String getDsname() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDrid() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDrname() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDrlevel() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDrbalance() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDrvip() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDcountry() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public String getDparty() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    /**
     * Reads with a resolved fallback string when the entry is absent.
     */
    @Deprecated
    public String getRolectime() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    @Deprecated
    public String getRolelevelmtime() {
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}),
                NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    @Deprecated
    public String getDrce() {
        // optString renders a stored number as text, so a drce of 1500L is returned as "1500".
        return this.optString(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public long getDrceLong() {
        // optLong returns 0 when the entry is missing or is text that cannot be parsed as a
        // number.
        return this.optLong(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    @Nullable
    public Object getDext() {
        // Returns null when absent, which includes the case where dext was null at construction,
        // since that put stored nothing.
        return this.opt(NativeLoader.resolveString(new byte[] {}, new byte[] {}));
    }

    public JSONObject toJSONObject() {
        // Returns this instance rather than a copy, so changes made through the result change the
        // event itself.
        return this;
    }

    /**
     * Fields keep Java defaults (0 or null) until set. Each call to build() makes a new
     * LSEventData from the current field values, so one Build can produce several events.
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
        private String dbattle;
        private String drate;
        private int dst;
        private String dptxt;
        private String drfriend;
        private int type;
        private long drce;
        @Deprecated private String rolectime;
        @Deprecated private String rolelevelmtime;
        private Object dext;

        public Build setEid(@eid int eid) {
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

        public Build setDbattle(String dbattle) {
            this.dbattle = dbattle;
            return this;
        }

        public Build setDrate(String drate) {
            this.drate = drate;
            return this;
        }

        public Build setDst(int dst) {
            this.dst = dst;
            return this;
        }

        public Build setDptxt(String dptxt) {
            this.dptxt = dptxt;
            return this;
        }

        public Build setDrfriend(String drfriend) {
            this.drfriend = drfriend;
            return this;
        }

        public Build setType(int type) {
            this.type = type;
            return this;
        }

        public Build setDrce(long drce) {
            this.drce = drce;
            return this;
        }

        @Deprecated
        public Build setDrce(String drce) {
            // Long.parseLong throws NumberFormatException for null, empty or non-integer text:
            // "42" sets drce to 42, while "4.2" throws and leaves the previous value in place.
            this.drce = Long.parseLong(drce);
            return this;
        }

        @Deprecated
        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        @Deprecated
        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }

        /**
         * Produces the twelve base entries through the main constructor and then adds the
         * builder-only entries to the same object.
         */
        public LSEventData build() {
            LSEventData result = new LSEventData(eid, dsid, dsname, drid, drname, drlevel, drbalance
                    , drvip, dcountry, dparty, drce, dext);
            try {
                // dst and type are ints and are always stored, as 0 when never set. The four
                // string fields are skipped when null, because put with a null value stores
                // nothing.
                result.put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dbattle)
                        .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drate)
                        .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dst)
                        .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), dptxt)
                        .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), drfriend)
                        .put(NativeLoader.resolveString(new byte[] {}, new byte[] {}), type);
            } catch (JSONException e) {
                // On a JSONException the partly filled result is still returned, so callers may
                // receive an event without some of the extra entries.
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * SOURCE retention drops the annotation after compilation, so the range check exists only in
     * lint and the IDE, not at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOG_EID_ROLE, EVENT_CREATE_ROLEINFO, EVENT_ENTER_ROLEINFO, LOG_EID_PARTY, LOG_EID_BATTLE,
            LOG_EID_FRIEND, EVENT_UPDATE_ROLEINFO, EVENT_EXIT, EVENT_PAY_DMP})
    public @interface eid {

    }

}
