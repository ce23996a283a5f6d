// Stand-in for the ad SDK's clickable areas of an ad view.
package com.miui.zeus.mimo.sdk.click;

public enum ClickAreaType {
    BUTTON("button", "click button"),
    PICTURE("picture", "click picture");

    private final String tag;
    private final String describe;

    ClickAreaType(String tag, String describe) {
        this.tag = tag;
        this.describe = describe;
    }

    public String getTag() {
        return tag;
    }

    public String getDescribe() {
        return describe;
    }
}
