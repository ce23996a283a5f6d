package com.xiaomi.ad.mediation;

/** Stand-in for the Xiaomi ad mediation SDK entry: here only the hook that makes the next ad request fail. */
public class MMAdSdk {
    private static MMAdError nextError;

    /** The next load of any kind reports a load error with this code and message. */
    public static synchronized void failNextRequest(int code, String message) {
        nextError = new MMAdError(code, message);
    }

    static synchronized MMAdError takeNextError() {
        MMAdError e = nextError;
        nextError = null;
        return e;
    }
}
