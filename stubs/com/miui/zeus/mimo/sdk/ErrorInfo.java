// Stand-in for the ad SDK's error value attached to failure events.
package com.miui.zeus.mimo.sdk;

public final class ErrorInfo {
    public final int code;
    public final String msg;

    private ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static ErrorInfo of(int code, String msg) {
        return new ErrorInfo(code, msg);
    }
}
