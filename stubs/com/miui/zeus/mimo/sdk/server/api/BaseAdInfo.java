// Stand-in for the ad SDK's ad data as the ad server sends it (fields named after the server's JSON).
package com.miui.zeus.mimo.sdk.server.api;

import com.alibaba.fastjson.JSON;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.List;
import java.util.Map;

public class BaseAdInfo {
    public boolean nativeAd, templateIconAd, appDownloadAd, buttonDownload, showSdkPopup, handleDeeplinkViaMsaEnable;
    public String upId, packageName, deeplink, landingPageUrl, floatCardData, jumpTargetType, actionUrl,
            downloadUrl, validationInfo;
    public URLParser.AdConfig adConfig;
    /** Click behaviour by area tag (areas not listed: DEFAULT), and the area tags that show the SDK popup. */
    public Map<String, ClickEventType> clickAreas;
    public List<String> toolTipBoxAreas;
    public ClickEventType clickEventType;
    public long downloadStartTime;

    public boolean isNativeAd() {
        return nativeAd;
    }

    public boolean isTemplateIconAd() {
        return templateIconAd;
    }

    public boolean isAppDownloadAd() {
        return appDownloadAd;
    }

    public boolean isButtonDownload() {
        return buttonDownload;
    }

    public boolean isShowSdkPopup() {
        return showSdkPopup;
    }

    public boolean isHandleDeeplinkViaMsaEnable() {
        return handleDeeplinkViaMsaEnable;
    }

    public boolean isToolTipBoxArea(String tag) {
        return toolTipBoxAreas != null && toolTipBoxAreas.contains(tag);
    }

    public ClickEventType typeOf(ClickAreaType area) {
        ClickEventType type = clickAreas == null ? null : clickAreas.get(area.getTag());
        return type == null ? ClickEventType.DEFAULT : type;
    }

    public void setClickEventType(ClickEventType type) {
        clickEventType = type;
    }

    public void setDownloadStartTime(long time) {
        downloadStartTime = time;
    }

    public String getUpId() {
        return upId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public URLParser.AdConfig getAdConfig() {
        return adConfig;
    }

    public BaseAdInfo cloneByJson() {
        return JSON.parseObject(JSON.toJSONString(this), getClass());
    }
}
