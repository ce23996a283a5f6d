/*
 * Holds the channel prefix, config address and report address, read from app resources when the
 * class is first used; AppContext must be initialised by then.
 */
package com.jaltalor.ads;

import com.jaltalor.util.AppContext;

import game.res.R;

public class AdStrings {

    // 渠道前缀（配置请求失败时仍放行的渠道）
    public static final String channelPrefix = AppContext.get().getString(R.string.channel_prefix);
    // 配置地址
    public static final String configUrl = AppContext.get().getString(R.string.config_url);
    // 事件上报地址
    public static final String reportUrl = AppContext.get().getString(R.string.report_url);
}
