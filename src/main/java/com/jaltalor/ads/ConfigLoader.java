/*
 * Fetches the remote ad configuration, keeps small integer counters, reports events to a server
 * and toggles a floating view around ads. fetchConfig builds a JSON payload of channel, app id,
 * device id, an OAID when supported, SDK level, model and the counterKey count. It encrypts the
 * payload with Crypto and posts it asynchronously; a decrypted 200 reply replaces cachedConfig, is
 * saved, starts AdManager.loadAds and sets App flags. reportEventData sends nothing until that
 * state exists: cachedConfig must be valid and its data.c01 must equal 1. The counter helpers
 * share the private SharedPreferences file named after the package, while getDeviceId uses the
 * default preferences.
 */
package com.jaltalor.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.petterp.floatingx.FloatingX;
import com.jaltalor.game.App;
import com.jaltalor.util.AppContext;
import com.jaltalor.util.Crypto;
import com.jaltalor.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class ConfigLoader {

    public static final String secretKeyA =
            StringDecoder.decode(new byte[]{}, "");
    public static final String counterKey =
            StringDecoder.decode(new byte[]{}, "");

    public static String cachedValue;
    /**
     * Starts as an empty AdResponse rather than null, so the callbacks can set code and valid
     * before any server reply arrives. A successful fetch swaps in a new instance, so code holding
     * the old reference keeps the old data.
     */
    public static AdResponse cachedConfig = new AdResponse();
    /**
     * Set to true on event id 1 and to false on event id 4 in updateFloatingVisibility; other ids
     * leave it as it was.
     */
    public static boolean adShown = false;
    /**
     * Private, so only updateFloatingVisibility changes it, and only when FloatingX reports the
     * view as installed.
     */
    private static boolean floatingVisible = true;
    public static String presetText = StringDecoder.decode(new byte[]{}, "");
    public static String defaultText = StringDecoder.decode(new byte[]{}, "");
    public static String labelText = StringDecoder.decode(new byte[]{}, "");
    public static String hintText = StringDecoder.decode(new byte[]{}, "");
    public static String titleText = StringDecoder.decode(new byte[]{}, "");
    public static String extraText = StringDecoder.decode(new byte[]{}, "");
    public static String tagText = StringDecoder.decode(new byte[]{}, "");
    /**
     * Returns false while cachedConfig is null; otherwise returns the valid flag, which the fetch
     * callbacks set to true on a 200 reply or on the debug-mode paths.
     */
    public static boolean isConfigValid() {
        if (cachedConfig != null) {
            return cachedConfig.valid;
        } else {
            return false;
        }
    }

    /**
     * A key never written reads as 0, so the first call stores 1. apply() writes to disk later but
     * updates the in-memory preferences at once, so a getCounter call right after sees the new
     * value.
     */
    public static void incrementCounter(String key) {

        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences(AppContext.getContext().getPackageName(),Context.MODE_PRIVATE);
        int counter = sharedPreferences.getInt(key,0) + 1;
        Logger.info(StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") +counter);

        sharedPreferences.edit().putInt(key,counter).apply();

    }

    /**
     * Returns 0 for a key that was never written or that was cleared by resetCounter.
     */
    public static int getCounter(String key) {

        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences(AppContext.getContext().getPackageName(),Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt(key,0);
        Logger.info(StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") + value);
        return value;
    }

    /**
     * Overwrites the stored value unconditionally, whatever was there before.
     */
    public static void setCounter(String key, int value) {

        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences(AppContext.getContext().getPackageName(),Context.MODE_PRIVATE);


        Logger.info(StringDecoder.decode(new byte[]{},"") + key + StringDecoder.decode(new byte[]{},"") + value);
        sharedPreferences.edit().putInt(key,value).apply();
    }

    /**
     * Stores an explicit 0 rather than removing the key; getCounter returns 0 either way.
     */
    public static void resetCounter(String key) {

        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences(AppContext.getContext().getPackageName(),Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key,0).apply();
    }

    /**
     * Returns before any reply arrives: cachedConfig and the App cfg state change only inside the
     * callbacks, so callers must not read them right after this call.
     */
    public static void fetchConfig() {

        //prepare HTTP parameters
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{},""),AppContext.getChannel());
        jsonObject.put(StringDecoder.decode(new byte[]{},""),AppContext.getAppId());
        jsonObject.put(StringDecoder.decode(new byte[]{},""),getDeviceId());
        // The OAID field is added only when the device supports it, so the server may receive the
        // payload without it.
        if (DeviceID.supportedOAID(App.getInstance())) {
            jsonObject.put(StringDecoder.decode(new byte[]{},""),DeviceIdentifier.getOAID(App.getInstance()));
        }

        jsonObject.put(StringDecoder.decode(new byte[]{},""),Build.VERSION.SDK_INT);
        jsonObject.put(StringDecoder.decode(new byte[]{},""), Build.MODEL);
        // Sends the counterKey count as it is at request time; this method does not change the
        // count.
        jsonObject.put(counterKey,getCounter(counterKey));

        Logger.debug(StringDecoder.decode(new byte[]{},"")
                + jsonObject.toJSONString());
        try {
            // If encryption throws UnsupportedEncodingException, the request is never sent, no
            // callback runs, and this call leaves the cfg state unset.
            String bizParam = Crypto.encrypt(jsonObject.toJSONString(),
                    Crypto.cipherKey, StringDecoder.decode(new byte[]{},""));
            OkHttpUtils
                    .postString()
                    .url(AdStrings.configUrl)
                    .content(bizParam)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{},"")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            Logger.info(response);
                            Logger.debug(StringDecoder.decode(new byte[]{},""));
                            if (Logger.debugMode) {
                                cachedConfig.code = 200;
                                cachedConfig.valid = true;
                                App.getInstance().setCfgState(1);
                            } else {
                                cachedConfig.code = -1;
                                if (AppContext.getChannel().startsWith(AdStrings.channelPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                String jsonString = Crypto.decrypt(response,
                                        Crypto.cipherKey, StringDecoder.decode(new byte[]{},""));

                                Logger.info(jsonString);
                                AdResponse ret = AppContext.fromJson(jsonString,
                                        AdResponse.class);
                                // Order matters here. cachedConfig is replaced and marked valid
                                // before loadAds and before the c10 and c13 reads, because those
                                // steps read it. A 200 reply whose data is null throws on the c10
                                // read and is handled by the generic catch below.
                                if (ret.code == 200) {
                                    Logger.debug(StringDecoder.decode(new byte[]{},"")
                                            + jsonString);
                                    cachedConfig = ret;
                                    cachedConfig.valid = true;
                                    AppContext.saveConfig(JSONObject
                                            .toJSONString(cachedConfig));
                                    AdManager.getInstance().loadAds();
                                    // c10 and c13 are each reduced to a flag: 0 maps to 0, and any
                                    // other value, such as 2 or -1, maps to 1.
                                    if (cachedConfig.data.c10 == 0) {
                                        App.getInstance().setRewardIcon(0);
                                    } else {
                                        App.getInstance().setRewardIcon(1);
                                    }
                                    if (cachedConfig.data.c13 == 0) {
                                        App.getInstance().setRewardIntercept(0);
                                    } else {
                                        App.getInstance().setRewardIntercept(1);
                                    }

                                    App.getInstance().setCfgState(1);
                                } else if (ret.code == 300) {
                                    if (Logger.debugMode) {
                                        ret.code = 200;
                                        cachedConfig = ret;
                                        cachedConfig.valid = true;
                                        App.getInstance().setCfgState(1);
                                    } else {
                                        App.getInstance().setCfgState(-1);
                                    }
                                } else {
                                    Logger.info(jsonString);
                                }
                            } catch (UnsupportedEncodingException e) {
                                Logger.info(StringDecoder.decode(new byte[]{},""));
                                if (AppContext.getChannel().startsWith(AdStrings.channelPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            } catch (Exception e) {
                                Logger.info(StringDecoder.decode(new byte[]{},""));
                                if (AppContext.getChannel().startsWith(AdStrings.channelPrefix)) {
                                    App.getInstance().setCfgState(1);
                                }
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shorthand for an event that carries no data; it passes an empty string.
     */
    public static void reportEvent(String eventType, int eventId) {
        reportEventData(eventType,eventId,"");
    }

    public static void reportEventData(String eventType, int eventId
            ,String eventData) {

        // Two gates must both pass: a valid config, and data present with c01 exactly 1. If either
        // fails, the method logs and returns without building or sending anything.
        if (!isConfigValid()) {
            Logger.info(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if (null == cachedConfig || null == cachedConfig.data
                || cachedConfig.data.c01 != 1) {
            Logger.info(StringDecoder.decode(new byte[]{},""));
            return;
        }


        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(new byte[]{},""),eventType);
        jsonObject.put(StringDecoder.decode(new byte[]{},""),eventId);
        jsonObject.put(StringDecoder.decode(new byte[]{},""),eventData);
        jsonObject.put(StringDecoder.decode(new byte[]{},""),getDeviceId());
        jsonObject.put(StringDecoder.decode(new byte[]{},""),AppContext.getChannel());
        jsonObject.put(StringDecoder.decode(new byte[]{},""),AppContext.getAppId());
        Logger.info(StringDecoder.decode(new byte[]{},"") +
                jsonObject.toJSONString());
        try {
            String bizParam = Crypto.encrypt(jsonObject.toJSONString(),
                    Crypto.cipherKey, StringDecoder.decode(new byte[]{},""));
            // The reply is only decrypted and logged; no shared state changes on success or on
            // error, so callers get no delivery confirmation.
            OkHttpUtils
                    .postString()
                    .url(AdStrings.reportUrl)
                    .content(bizParam)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{},"")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            Logger.info(response
                                    + StringDecoder.decode(new byte[]{},""));
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            try {
                                String jsonString = Crypto.decrypt(response,
                                        Crypto.cipherKey, StringDecoder.decode(new byte[]{},""));
                                Logger.info(jsonString
                                        + StringDecoder.decode(new byte[]{},""));

                            } catch (UnsupportedEncodingException e) {
                                Logger.info(StringDecoder.decode(new byte[]{},""));
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both shorthands pass empty strings for the fields they omit. Despite their names, they only
     * update the floating view and adShown and send nothing to the server.
     */
    public static void logAction(String eventType, int eventId) {
        updateFloatingVisibility(eventType,eventId,"","");
    }
    public static void logActionWithLabel(String eventType, int eventId, String data) {
        updateFloatingVisibility(eventType,eventId,data,"");
    }

    // Hides the floating view when one of the two tracked events reports id 1;
    // the next call while it is hidden shows it again.
    public static void updateFloatingVisibility(String eventType, int eventId
            ,String eventData, String eventLabel) {
        Logger.info(StringDecoder.decode(new byte[]{},"") +
                eventType + StringDecoder.decode(new byte[]{},"") +eventId +
                StringDecoder.decode(new byte[]{},"") +eventData + StringDecoder.decode(new byte[]{},"")
                + eventLabel);

        // While visible, only a fullScreenAdKey or rewardAdKey event with id 1 hides the view;
        // every other event leaves it alone. Example trace: a rewardAdKey event with id 1 hides
        // the view, then a later event with any type, such as id 4, shows it again.
        if (floatingVisible) {
            if (eventType.equals(ConfigKeys.fullScreenAdKey)
                    || eventType.equals(ConfigKeys.rewardAdKey)) {
                if (eventId == 1) {
                    if (FloatingX.isInstalled(ConfigKeys.floatingViewId)) {
                        View floatingView = FloatingX.control(ConfigKeys.floatingViewId)
                                .getView();
                        if (floatingView != null) {
                            floatingView.setVisibility(View.INVISIBLE);
                        }
                        floatingVisible = false;
                    }
                }
            }
        } else {
            // This branch runs for any event type and id, so the first event after hiding always
            // restores the view.
            if (FloatingX.isInstalled(ConfigKeys.floatingViewId)) {
                View floatingView = FloatingX.control(ConfigKeys.floatingViewId)
                        .getView();
                if (floatingView != null) {
                    floatingView.setVisibility(View.VISIBLE);
                }
                floatingVisible = true;
            }
        }

        // This runs whichever branch was taken above, and even when no floating view is installed.
        if (eventId == 1) {
            adShown = true;
        } else if (eventId == 4) {
            adShown = false;
        }
    }

    // Prefers the OAID, then the stored id, then a new random UUID.
    public static String getDeviceId() {
        // Both fetchConfig and reportEventData call this, so each request writes the chosen id
        // back to the default preferences. A generated UUID is therefore reused on later calls,
        // and an available OAID overwrites any earlier stored id.
        SharedPreferences cacheSp = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext());
        String deviceId;

        if (DeviceID.supportedOAID(App.getInstance())) {
            deviceId = DeviceIdentifier.getOAID(App.getInstance());
        } else {
            deviceId = "";
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = cacheSp.getString(StringDecoder.decode(
                    new byte[]{},""), null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }

        if (!TextUtils.isEmpty(deviceId)) {
            cacheSp.edit().putString(StringDecoder.decode(
                    new byte[]{},""), deviceId).apply();
        }
        return deviceId;
    }

}
