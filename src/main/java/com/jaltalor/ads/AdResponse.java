/*
 * Carries the fields of an ad-service reply: token and device ids, status code and message, a
 * validity flag, thirteen ad slot id strings in AdSlots and integer counters in AdStats. Each slot
 * starts from its default in Constants. check() puts any empty or wrongly sized id back to its
 * default. isEqual compares two slot sets through their toString text.
 */
package com.jaltalor.ads;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {
    public String accessToken;
    public String adid;
    /**
     * AdStats is an inner (non-static) class, so it is built here bound to this AdResponse and
     * cannot be created without an enclosing instance.
     */
    public AdStats data = new AdStats();
    public String advertiserId;

    public static class AdSlots {
        public String bp1 = Constants.defaultBp1;
        public String bp4 = Constants.defaultBp4;
        public String bp2 = Constants.defaultBp2;
        public String bp3 = Constants.defaultBp3;
        public String jl1 = Constants.defaultJl1;
        public String jl2 = Constants.defaultJl2;
        public String qp1 = Constants.defaultQp1;
        public String qp2 = Constants.defaultQp2;
        public String ysdt1 = Constants.defaultYsdt1;
        public String ysdt2 = Constants.defaultYsdt2;
        public String ysdt3 = Constants.defaultYsdt3;
        public String zbn1 = Constants.defaultZbn1;
        public String zbn2 = Constants.defaultZbn2;

        /**
         * Matches only when the combined toString text is identical; a null argument throws
         * NullPointerException.
         */
        public boolean isEqual(AdSlots o) {
            return toString().equals(o.toString());
        }

        // Replaces every invalid id with its default value.
        public AdSlots check() {
            // Each slot is checked on its own, so the order does not matter; returning this allows
            // calls such as adlist.check().isEqual(other).
            this.jl1 = checkId(this.jl1) ? this.jl1 : Constants.defaultJl1;
            this.jl2 = checkId(this.jl2) ? this.jl2 : Constants.defaultJl2;
            this.qp1 = checkId(this.qp1) ? this.qp1 : Constants.defaultQp1;
            this.qp2 = checkId(this.qp2) ? this.qp2 : Constants.defaultQp2;
            this.zbn1 = checkId(this.zbn1) ? this.zbn1 : Constants.defaultZbn1;
            this.zbn2 = checkId(this.zbn2) ? this.zbn2 : Constants.defaultZbn2;
            this.bp1 = checkId(this.bp1) ? this.bp1 : Constants.defaultBp1;
            this.bp2 = checkId(this.bp2) ? this.bp2 : Constants.defaultBp2;
            this.bp3 = checkId(this.bp3) ? this.bp3 : Constants.defaultBp3;
            this.bp4 = checkId(this.bp4) ? this.bp4 : Constants.defaultBp4;
            this.ysdt1 = checkId(this.ysdt1) ? this.ysdt1 : Constants.defaultYsdt1;
            this.ysdt2 = checkId(this.ysdt2) ? this.ysdt2 : Constants.defaultYsdt2;
            this.ysdt3 = checkId(this.ysdt3) ? this.ysdt3 : Constants.defaultYsdt3;
            return this;
        }

        // An id is valid when it is non-empty and as long as the default id.
        private boolean checkId(String id) {
            // Every slot is measured against the length of defaultJl1, not its own default.
            // Example: if defaultJl1 has length n, any id of length n passes whatever its content,
            // while n + 1 fails.
            if (TextUtils.isEmpty(id) || id.length() != Constants.defaultJl1.length()) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Every decode call gets the same empty array and argument, so the same separator text
            // is placed between each pair of ids.
            byte[] bArr = new byte[0];
            StringBuilder append = new StringBuilder().append(StringDecoder.decode(bArr, "")).append(this.jl1).append(StringDecoder.decode(bArr, "")).append(this.jl2).append(StringDecoder.decode(bArr, "")).append(this.qp1).append(StringDecoder.decode(bArr, "")).append(this.qp2).append(StringDecoder.decode(bArr, "")).append(this.zbn1).append(StringDecoder.decode(bArr, "")).append(this.zbn2).append(StringDecoder.decode(bArr, "")).append(this.bp1).append(StringDecoder.decode(bArr, "")).append(this.bp2).append(StringDecoder.decode(bArr, "")).append(this.bp3).append(StringDecoder.decode(bArr, "")).append(this.bp4).append(StringDecoder.decode(bArr, "")).append(this.ysdt1).append(StringDecoder.decode(bArr, "")).append(this.ysdt2).append(StringDecoder.decode(bArr, ""));
            // ysdt3 is the last id and has no separator after it.
            append.append(this.ysdt3).append("");
            return append.toString();
        }
    }

    public class AdStats {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        /**
         * c03 starts at 1 and every other counter at 0; ds starts as null.
         */
        public int c03 = 1;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public String ds;
        public int b01 = 0;
    }

    /**
     * Starts with every slot at its Constants default until replaced.
     */
    public AdSlots adlist = new AdSlots();
    public int activation;
    public int code;
    public String imei;
    public String msg;
    /**
     * Stays false unless set, as a Java boolean field.
     */
    public boolean valid;
}
