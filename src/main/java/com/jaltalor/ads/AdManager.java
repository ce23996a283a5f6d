/*
 * Coordinates a game's ad overlays as one shared instance. It builds BaseOverlay instances for
 * each ad slot from a cached or freshly loaded AdResponse, groups their ids into per-scene
 * sequence tables, and shows them by scene key. attach (or init plus setActivity) must run before
 * loadAds, which needs the activity, the root view and the FrameLayout containers handed to each
 * instance. A scene show reads a persisted ConfigLoader counter, rotates the scene's primary ids
 * by it, appends secondary ids after dismissing any that are showing, then shows a ready instance
 * directly or walks the list through showChain. Switches in ConfigLoader.cachedConfig.data gate
 * the public show methods, and pendingKey and switchCount let onAdClosed chain a follow-up show.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import ad.view.R;
import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.AppContext;
import com.jaltalor.util.Logger;
import com.jaltalor.util.OverlayConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdManager {
    /**
     * Set by init, attach and setActivity; loadAds does nothing while it is null, handleExit
     * passes it to exitApp, and dispatchPending only messages it when it is a MainActivity.
     */
    private Activity activity;
    /**
     * Set only by attach; loadAds looks up the R.id.overlay container in it each time it rebuilds
     * instances.
     */
    private View rootView;

    /**
     * Found in rootView by attach; loadAds gives topRight to template holders, topLeft to banners
     * and bottom to IdleAdView instances.
     */
    private FrameLayout topLeftLayout;
    private FrameLayout topRightLayout;
    private FrameLayout bottomLayout;
    private FrameLayout centerLayout;

    /**
     * Slot ids for every instance; starts empty and is replaced by resp.adlist.check() whenever
     * loadAds finds a valid response, so buildSequences and loadAds always read the latest ids
     * from here.
     */
    private AdResponse.AdSlots adSlots = new AdResponse.AdSlots();
    /**
     * Becomes true at the end of a full loadAds; after that, a call with equal slots returns early
     * and keeps the existing instances.
     */
    private boolean configLoaded = false;

    /**
     * Scene key to String[sequence][part][id]: the first index picks sequence 0 or 1, part 0 holds
     * primary ids that get rotated and part 1 holds secondary ids that are appended unrotated.
     */
    private Map<String, String[][][]> sequenceMap = new HashMap<>();
    /**
     * Keyed by ad id, so if two slots in adSlots carry the same id the later put replaces the
     * earlier instance.
     */
    private Map<String, BaseOverlay> adInstances = new HashMap<>();
    /**
     * Static, created once inside getInstance next to instance; carries the delayed posts of
     * onAdClosed, startAutoRefresh and stopAutoRefresh.
     */
    private static OverlayConfig mainHandler;

    /**
     * Recomputed on every onAdClosed as c14 + 1 and used as the modulus for switchCount.
     */
    private int interval = 3;
    /**
     * Scene text remembered by setPendingKey; cancelScheduledAd clears it only on an exact match
     * and dispatchPending clears it after acting on it.
     */
    private String pendingKey;
    private String defaultLabel = StringDecoder.decode(new byte[]{}, "");
    /**
     * tryShow divides the full-screen frequency counter by retryLimit + 1, which is 3 with this
     * value.
     */
    private int retryLimit = 2;

    private int floatOneX = 0;
    private int floatOneY = 170;
    private FxGravity floatOneGravity = FxGravity.RIGHT_OR_TOP;
    /**
     * Float one margins are in dp; getFloatOneMargin converts them to pixels on every call.
     */
    private int floatOneMarginTop = 60;
    private int floatOneMarginLeft = 0;
    private int floatOneMarginBottom = 0;
    private int floatOneMarginRight = 0;

    private int floatTwoX = 0;
    private int floatTwoY = 200;
    private FxGravity floatTwoGravity = FxGravity.LEFT_OR_TOP;
    /**
     * Float two margins, also in dp and converted by getFloatTwoMargin on each call.
     */
    private int floatTwoMarginTop = 100;
    private int floatTwoMarginLeft = 0;
    private int floatTwoMarginBottom = 0;
    private int floatTwoMarginRight = 0;

    /**
     * Incremented by each showRewardAds that passes its switch, and reset to 0 by onAdClosed when
     * it reaches a multiple of interval.
     */
    private int switchCount;

    public static AdManager getInstance() {
        // Lazy creation with a second null check under the class lock, so only one AdManager and
        // one mainHandler get built even if two threads race here.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    // mainHandler is built in the same locked block, so it exists once any
                    // getInstance call has returned.
                    mainHandler = new OverlayConfig(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // uiRunner is static on BaseOverlay, so it is shared by every overlay; showNext and
        // showChain post their retries through it.
        BaseOverlay.uiRunner = new OverlayConfig(Looper.getMainLooper());
        this.activity = activity;
    }

    private static AdManager instance;

    public FxGravity getFloatOneGravity() {
        return floatOneGravity;
    }

    /**
     * 返回第一个浮窗指定边距（0 上、1 左、2 下、3 右）换算后的像素值，其他值返回 0
     */
    public int getFloatOneMargin(int side) {
        // Side 0 returns dpToPx of floatOneMarginTop (60 dp by default); any other side outside 0
        // to 3 converts 0 dp.
        switch (side) {
            case 0:
                return AppContext.dpToPx(App.getInstance(), floatOneMarginTop);
            case 1:
                return AppContext.dpToPx(App.getInstance(), floatOneMarginLeft);
            case 2:
                return AppContext.dpToPx(App.getInstance(), floatOneMarginBottom);
            case 3:
                return AppContext.dpToPx(App.getInstance(), floatOneMarginRight);
            default:
                return AppContext.dpToPx(App.getInstance(), 0.0F);
        }
    }

    public FxGravity getFloatTwoGravity() {
        return floatTwoGravity;
    }

    /**
     * 返回第二个浮窗指定边距（0 上、1 左、2 下、3 右）换算后的像素值，其他值返回 0
     */
    public int getFloatTwoMargin(int side) {
        // Same mapping for float two, whose top margin defaults to 100 dp.
        switch (side) {
            case 0:
                return AppContext.dpToPx(App.getInstance(), floatTwoMarginTop);
            case 1:
                return AppContext.dpToPx(App.getInstance(), floatTwoMarginLeft);
            case 2:
                return AppContext.dpToPx(App.getInstance(), floatTwoMarginBottom);
            case 3:
                return AppContext.dpToPx(App.getInstance(), floatTwoMarginRight);
            default:
                return AppContext.dpToPx(App.getInstance(), 0.0F);
        }
    }

    public Activity getActivity() {
        return activity;
    }


    public void attach(Activity activity, View rootView) {
        // Replaces the shared uiRunner, stores the views, then loads at once, so the layout behind
        // rootView must contain the topLeft, topRight, bottom, center and overlay ids.
        BaseOverlay.uiRunner = new OverlayConfig(Looper.getMainLooper());
        this.activity = activity;
        this.rootView = rootView;
        topLeftLayout = rootView.findViewById(R.id.topLeft);
        topRightLayout = rootView.findViewById(R.id.topRight);
        bottomLayout = rootView.findViewById(R.id.bottom);
        centerLayout = rootView.findViewById(R.id.center);
        loadAds();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 加载广告配置并初始化所有广告实例
     * <p>
     * 1. 优先使用本地缓存的广告配置，缓存无效时使用已加载的配置
     * 2. 若已初始化且广告位未变，则跳过初始化
     * 3. 构建各场景的展示顺序，并按场景创建对应的广告实例
     * 4. 以当前时间取模作为各场景轮换计数器的初始值
     * 5. 完成后标记 configLoaded = true
     */
    public void loadAds() {
        // Returning here leaves configLoaded, adSlots and the instances untouched.
        if (activity == null) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String merged = AppContext.getCachedAdJson();
        AdResponse resp = ConfigLoader.cachedConfig;
        // The cached JSON wins over ConfigLoader.cachedConfig only when it parses and its valid
        // flag is set; otherwise resp stays the loaded config.
        if (!TextUtils.isEmpty(merged)) {
            AdResponse cached = AppContext.fromJson(merged, AdResponse.class);
            if (cached != null && cached.valid) {
                Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                resp = cached;
            }
        }
        // When no valid response exists, adSlots keeps its previous value (empty at first) and
        // instances are still rebuilt from it below.
        if (resp != null && resp.valid) {
            if (configLoaded) {
                // Skipping is allowed only after a full load and only when the slot ids are
                // unchanged, so changed ids always force a rebuild.
                if (adSlots.isEqual(resp.adlist)) {
                    Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
            }
            adSlots = resp.adlist.check();
        }
        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        buildSequences();
        // The map is rebuilt from scratch, so ids dropped from adSlots no longer resolve in any
        // show, refresh or stop call.
        adInstances.clear();

        // Template holders use fixed ids from Constants instead of adSlots and go into
        // topRightLayout; banners below get 300000L where the other kinds get 600000L.
        TemplateAdHolder firstAd = new TemplateAdHolder(ConfigKeys.templateAdKey, Constants.templateAdId1, 600000L, topRightLayout);
        adInstances.put(Constants.templateAdId1, firstAd);
        TemplateAdHolder firstAd2 = new TemplateAdHolder(ConfigKeys.templateAdKey, Constants.templateAdId2, 600000L, topRightLayout);
        adInstances.put(Constants.templateAdId2, firstAd2);

        RewardVideoAdController rv1 = new RewardVideoAdController(ConfigKeys.rewardAdKey, adSlots.jl1, 600000L);
        adInstances.put(adSlots.jl1, rv1);
        RewardVideoAdController rv2 = new RewardVideoAdController(ConfigKeys.rewardAdKey, adSlots.jl2, 600000L);
        adInstances.put(adSlots.jl2, rv2);

        BannerAdLoader bn1 = new BannerAdLoader(ConfigKeys.bannerAdKey, adSlots.zbn1, 300000L, topLeftLayout);
        adInstances.put(adSlots.zbn1, bn1);
        BannerAdLoader bn2 = new BannerAdLoader(ConfigKeys.bannerAdKey, adSlots.zbn2, 300000L, topLeftLayout);
        adInstances.put(adSlots.zbn2, bn2);

        // Seeds the banner rotation counter with millis mod 100 (0 to 99) so the first banner
        // varies per load; for example millis ending in 37 stores 37, and rotate over two ids uses
        // offset 37 % 2 = 1, starting at zbn2.
        ConfigLoader.setCounter(ConfigKeys.bannerAdKey + ConfigKeys.sequenceCounterSuffix, (int)(System.currentTimeMillis()%100));
        // The three IdleAdView instances share both bottomLayout and this overlay container.
        FrameLayout overlay = rootView.findViewById(R.id.overlay);
        IdleAdView iw = new IdleAdView(ConfigKeys.nativeAdKey, adSlots.ysdt1, 600000L, bottomLayout, overlay);
        adInstances.put(adSlots.ysdt1, iw);
        IdleAdView iw2 = new IdleAdView(ConfigKeys.nativeAdKey, adSlots.ysdt2, 600000L, bottomLayout, overlay);
        adInstances.put(adSlots.ysdt2, iw2);
        IdleAdView iw3 = new IdleAdView(ConfigKeys.nativeAdKey, adSlots.ysdt3, 600000L, bottomLayout, overlay);
        adInstances.put(adSlots.ysdt3, iw3);

        // Native, full-screen and half-screen counters are seeded the same way; the template and
        // reward counters are not reseeded here.
        ConfigLoader.setCounter(ConfigKeys.nativeAdKey + ConfigKeys.sequenceCounterSuffix, (int)(System.currentTimeMillis()%100));

        CardAdView centerAd1 = new CardAdView(ConfigKeys.fullScreenAdKey, adSlots.qp1, 600000L, true);
        adInstances.put(adSlots.qp1, centerAd1);
        CardAdView centerAd2 = new CardAdView(ConfigKeys.fullScreenAdKey, adSlots.qp2, 600000L, true);
        adInstances.put(adSlots.qp2, centerAd2);

        ConfigLoader.setCounter(ConfigKeys.fullScreenAdKey + ConfigKeys.sequenceCounterSuffix, (int)(System.currentTimeMillis()%100));

        CardAdView halfScreenAd1 = new CardAdView(ConfigKeys.halfScreenAdKey, adSlots.bp1, 600000L, false);
        adInstances.put(adSlots.bp1, halfScreenAd1);
        CardAdView halfScreenAd2 = new CardAdView(ConfigKeys.halfScreenAdKey, adSlots.bp2, 600000L, false);
        adInstances.put(adSlots.bp2, halfScreenAd2);
        CardAdView halfScreenAd3 = new CardAdView(ConfigKeys.halfScreenAdKey, adSlots.bp3, 600000L, false);
        adInstances.put(adSlots.bp3, halfScreenAd3);
        CardAdView halfScreenAd4 = new CardAdView(ConfigKeys.halfScreenAdKey, adSlots.bp4, 600000L, false);
        adInstances.put(adSlots.bp4, halfScreenAd4);

        ConfigLoader.setCounter(ConfigKeys.halfScreenAdKey + ConfigKeys.sequenceCounterSuffix, (int)(System.currentTimeMillis()%100));
        // Set last, so any early return above leaves the previous flag in place.
        configLoaded = true;
    }

    /**
     * 构建各广告场景的展示顺序映射表
     * <p>
     * 每个场景包含若干序列，每个序列由主广告ID数组，以及需要先关闭并作为备选追加的广告ID数组组成
     */
    private void buildSequences() {
        String str = StringDecoder.decode(new byte[]{}, "");
        str = str + adSlots.toString();
        Logger.warn( str);
        // Template scene: sequence 0 is empty and would make showSequence return false, so only
        // index 1, which showGroup uses, shows the two template ids.
        String[][][] r = {
                {{}, {}},
                {{Constants.templateAdId1, Constants.templateAdId2}, {}}
        };
        // Reward scene: sequence 1 appends qp1 and qp2 as secondaries, so a reward show first
        // closes any showing full-screen card and can fall back to it.
        String[][][] i = {
                {{adSlots.jl1, adSlots.jl2}, {}},
                {{adSlots.jl1, adSlots.jl2}, {adSlots.qp1, adSlots.qp2}}
        };
        // Full-screen scene mirrors the reward scene, with jl1 and jl2 as the secondaries.
        String[][][] u = {
                {{adSlots.qp1, adSlots.qp2}, {}},
                {{adSlots.qp1, adSlots.qp2}, {adSlots.jl1, adSlots.jl2}}
        };
        // Banner scene only has ids in sequence 1.
        String[][][] p = {
                {{}, {}},
                {{adSlots.zbn1, adSlots.zbn2}, {}}
        };
        // Native scene has the same three ids in both sequences and no secondaries.
        String[][][] t = {
                {{adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3}, {}},
                {{adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3}, {}}
        };
        // Half-screen scene: sequence 1 appends the three ysdt ids, which are dismissed before a
        // half-screen card shows.
        String[][][] q = {
                {{adSlots.bp1, adSlots.bp2, adSlots.bp3, adSlots.bp4}, {}},
                {{adSlots.bp1, adSlots.bp2, adSlots.bp3, adSlots.bp4}, {adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3}}
        };

        // Exactly six scene keys are registered; any other key reaches the else branch of
        // showSequence and hideGroup and returns false.
        sequenceMap.clear();
        sequenceMap.put(ConfigKeys.templateAdKey, r);
        sequenceMap.put(ConfigKeys.bannerAdKey, p);
        sequenceMap.put(ConfigKeys.nativeAdKey, t);
        sequenceMap.put(ConfigKeys.rewardAdKey, i);
        sequenceMap.put(ConfigKeys.halfScreenAdKey, q);
        sequenceMap.put(ConfigKeys.fullScreenAdKey, u);
    }

    public void stopAll() {
        Logger.warn( StringDecoder.decode(new byte[]{}, ""));
        // Each instance that is showing is closed through onDismissed; hidden ones are left alone.
        for (String s : adInstances.keySet()) {
            BaseOverlay baseOverlay = adInstances.get(s);
            if (baseOverlay != null &&  baseOverlay.isShowing()) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + baseOverlay.placement);
                baseOverlay.onDismissed();
            }
        }
    }


    /**
     * 根据广告位标识刷新关联的广告实例
     * <p>
     * 遍历所有广告实例，对 placement 与 tag 相同且 isShowing() 的实例调用 onDismissed()
     *
     * @param tag 广告位标识字符串
     */
    public void refreshByTag(String tag) {
        Logger.info(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), tag));
        // A null or empty tag is logged and ignored.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        for (String key : adInstances.keySet()) {
            BaseOverlay overlay = adInstances.get(key);
            // Matches on the instance's placement rather than on the map key, so one tag can hit
            // several instances, and each matching one that is showing gets dismissed.
            if (overlay != null && overlay.placement != null && overlay.placement.equals(tag)) {
                Logger.info( StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + overlay.placement);
                if (overlay.isShowing()) {
                    overlay.onDismissed();
                }
            }
        }
    }


    /**
     * 根据标签和索引刷新对应的广告实例
     * <p>
     * 遍历所有广告实例，对 placement 等于 tag + index 且 isShowing() 的实例调用 onDismissed()
     *
     * @param tag   广告标签
     * @param index 广告索引
     */
    public void refreshByTagAndIndex(String tag, int index) {
        Logger.info(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), tag, index));
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        for (String key : adInstances.keySet()) {
            BaseOverlay overlay = adInstances.get(key);
            // The target is the concatenation, so tag "x" with index 2 matches placement "x2"
            // only.
            if (overlay != null && overlay.placement.equals(tag + index) && overlay.isShowing()) {
                overlay.onDismissed();
            }
        }
    }

    /**
     * 显示指定组的广告（使用序列索引 1）
     *
     * @param key 广告组标识符
     * @return 是否成功显示广告
     */
    public boolean showGroup(String key) {
        Logger.info(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        // Always uses sequence 1 and passes no listener, so callers learn only whether a show was
        // started.
        return showSequence(key, 1, null);
    }

    /**
     * 根据指定的key和索引显示广告序列
     * <p>
     * 1. 按该场景的计数器轮换主广告顺序，并追加需关闭的备选广告
     * 2. 对部分场景优先展示已就绪的广告，其余广告调用 showNext 处理
     * 3. 否则从头串行尝试展示整个列表
     *
     * @param key      广告场景标识
     * @param idx      广告索引，用于获取对应的广告序列
     * @param listener 广告回调监听器，用于获取广告展示结果
     * @return 是否成功显示广告
     */
    public boolean showSequence(String key, int idx, AdCallback listener){
        Logger.info(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key, idx));
        // The counter is read before the key is checked and only advanced further down, once a
        // show attempt goes ahead.
        int counter = ConfigLoader.getCounter(key + ConfigKeys.sequenceCounterSuffix);
        if (sequenceMap.containsKey(key)) {
            String[][][] seq = sequenceMap.get(key);
            if (seq == null||seq.length == 0) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + key);
                return false;
            }
            // The built tables hold sequences 0 and 1 only, so an idx of 2 or more returns false.
            if (idx >= seq.length) {
                Logger.info( String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), seq.length, idx));
                return false;
            }
            String[] base = seq[idx][0];
            List<String> ids = new ArrayList<>();
            // Rotating by the counter spreads shows across ids; for example the four bp ids with
            // counter 5 use offset 5 % 4 = 1 and give bp2, bp3, bp4, bp1.
            Collections.addAll(ids, rotate(base, counter));
            // Empty primaries, such as sequence 0 of the template or banner scene, stop here
            // without advancing the counter.
            if (ids.isEmpty()) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + key);
                return false;
            }
            Logger.info( StringDecoder.decode(new byte[]{}, "") + ids.size());
            // Secondaries go after the rotated primaries, so reward sequence 1 with counter 1
            // yields jl2, jl1, qp1, qp2.
            if (seq[idx].length > 1 && seq[idx][1].length > 0) {
                String [] dismissIds = seq[idx][1];
                if (dismissIds.length > 0) {
                    Collections.addAll(ids, dismissIds);
                    Logger.info( StringDecoder.decode(new byte[]{}, "") + ids.size());
                    for (String id : dismissIds) {
                        if (adInstances.containsKey(id)) {
                            BaseOverlay baseOverlay = adInstances.get(id);
                            if (baseOverlay != null && baseOverlay.isShowing()) {
                                    baseOverlay.onDismissed();
                            }
                        }
                    }
                }
            }
            // Advancing after each attempt makes the next call start one id later in the rotation.
            ConfigLoader.incrementCounter(key + ConfigKeys.sequenceCounterSuffix);
            Logger.info( StringDecoder.decode(new byte[]{}, "") + key);
            // true lets showChain move to the next id after an error; the four scenes below set it
            // to false.
            boolean retry = true;
            // For these scenes the first id in list order whose instance is ready and not showing
            // is picked for a direct show.
            if (ConfigKeys.fullScreenAdKey.equals(key) || ConfigKeys.rewardAdKey.equals(key)|| ConfigKeys.halfScreenAdKey.equals(key)|| ConfigKeys.nativeAdKey.equals(key)) {
                    String  adKey="";
                    for (String id : ids) {
                        if (!adInstances.containsKey(id)) {
                            continue;
                        }
                        BaseOverlay baseOverlay = adInstances.get(id);
                        if (baseOverlay != null) {
                            if (baseOverlay.isReady() && !baseOverlay.isShowing()) {
                                Logger.info( StringDecoder.decode(new byte[]{}, "") + baseOverlay.adId);
                                adKey = baseOverlay.adId;
                                break;
                            }
                        }
                    }
                    // temp drops the picked id, or the first id when none was ready, and showNext
                    // then starts loading the first remaining id, moving on only if that load
                    // fails.
                    List<String> temp = new ArrayList<>(ids);
                    retry=false;
                    if (TextUtils.isEmpty(adKey)) {
                            temp.remove(ids.get(0));
                        } else {
                            temp.remove(adKey);
                        }
                    String tempStr=joinTags(StringDecoder.decode(new byte[]{}, ""), temp);
                    showNext(0, tempStr);
                    // When nothing ready was found, or the pick stopped being ready, control falls
                    // through to showChain with retry false.
                    if(adInstances.containsKey(adKey)){
                        BaseOverlay baseOverlay = adInstances.get(adKey);
                        if (baseOverlay != null) {
                            if (baseOverlay.isReady()) {
                                Logger.info( StringDecoder.decode(new byte[]{}, "") + adKey);
                                baseOverlay.showWithListener(listener);
                                return true;
                            }
                        }
                    }
            }
            // Walks the whole joined list from index 0; for the other scenes this is the only show
            // path.
            return showChain(0, joinTags(StringDecoder.decode(new byte[]{}, ""), ids), listener, retry);
        } else {
            Logger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
            return false;
        }
    }

    /**
     * 用分隔符拼接字符串列表，分隔符为空时使用默认分隔符
     *
     * @param list 字符串列表
     * @return 拼接后的字符串，列表为空时返回空字符串
     */
    private String joinTags(String split, List<String> list) {
        // A null or empty list yields "", which showNext and showChain reject.
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Callers here join with the same separator that showNext and showChain split on; an id
        // containing that separator would split into wrong pieces.
        if(TextUtils.isEmpty(split)){
            split=StringDecoder.decode(new byte[]{}, "");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            sb.append(list.get(i));
            if (i < size - 1) {
                sb.append(split);
            }
        }
        return sb.toString();
    }

    /**
     * 判断主页场景下是否有已就绪的广告
     * <p>
     * 遍历主页基础广告 ID 列表，未就绪的广告实例会调用 preload()
     *
     * @return true：存在已就绪的广告；false：没有
     */
    public boolean isAnyShowing() {
        // Checks only the primary ids of reward sequence 0 (jl1 and jl2), and keeps looping after
        // a ready one so every unready instance gets preload called.
        if (sequenceMap.containsKey(ConfigKeys.rewardAdKey)) {
            String[][][] seq = sequenceMap.get(ConfigKeys.rewardAdKey);
            if (seq != null) {
                // Relies on buildSequences having filled sequence 0 for this key.
                String[] base = seq[0][0];
                boolean res = false;
                for (String id : base) {
                    if (adInstances.containsKey(id)) {
                        BaseOverlay ao = adInstances.get(id);
                        if (ao != null) {
                            if (ao.isReady()) {
                                res = true;
                            } else {
                                ao.preload();
                            }
                        }
                    }
                }
                return res;
            }
        }
        return false;
    }


    /**
     * 显示主页组的广告内容
     * 调用 showGroup 方法，传入主页组的标识符 rewardAdKey
     */
    public void showMainAds() {
        Logger.info( StringDecoder.decode(new byte[]{}, ""));
        // Shows reward sequence 1, which also dismisses and appends qp1 and qp2.
        showGroup(ConfigKeys.rewardAdKey);
    }

    /**
     * 对指定场景第一个序列中索引 idx 的广告，调用未就绪实例的 preload()
     *
     * @param key 广告序列的唯一标识
     * @param idx 广告在序列中的索引
     * @return 是否找到对应的广告列表
     */
    public boolean hideGroup(String key, int idx) {
        Logger.info( String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key, idx));
        // The counter is read but neither used nor advanced; hideGroup leaves the rotation
        // unchanged.
        ConfigLoader.getCounter(key + ConfigKeys.sequenceCounterSuffix);
        if (sequenceMap.containsKey(key)) {
            String[][][] seq = sequenceMap.get(key);
            if (seq == null||seq.length == 0) {
                Logger.warn( StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // base is sequence 0's pair, so idx 0 preloads its primaries and idx 1 walks its
            // secondaries, which are empty in every table built here yet still return true.
            String[][] base = seq[0];
            if (base.length == 0) {
                Logger.warn( StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            if (idx >= base.length) {
                Logger.info( String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), seq.length, idx));
                return false;
            }
            // Only instances that are not ready get preload; ready ones are left untouched.
            for (String id : base[idx]) {
                if (adInstances.containsKey(id)) {
                    BaseOverlay baseOverlay = adInstances.get(id);
                    if (baseOverlay != null) {
                        if (!baseOverlay.isReady()) {
                            baseOverlay.preload();
                        }
                    }
                }
            }
            return true;
        } else {
            Logger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
            return false;
        }
    }


    /**
     * 从指定索引开始依次对广告列表项调用 load(false, ...)，失败时延迟尝试下一个
     *
     * @param idx 当前广告列表项的索引
     * @param str 用分隔符拼接的广告列表字符串
     * @return 是否成功处理当前索引的广告
     */
    private boolean showNext(int idx, String str) {
        Logger.info( StringDecoder.decode(new byte[]{}, "") + idx + StringDecoder.decode(new byte[]{}, "") + str);
        if (str == null || str.isEmpty()) {
            Logger.info( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // Splits with the separator used by joinTags, so index idx follows the joined order.
        List<String> list = Arrays.asList(str.split(StringDecoder.decode(new byte[]{}, "")));
        if (idx >= list.size()) {
            return false;
        }

        String key = list.get(idx);
        if (key == null) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        BaseOverlay overlay = adInstances.get(key);
        if (overlay == null) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // A ready instance ends the chain with false and no load, so later ids in the list are not
        // loaded.
        if (overlay.isReady()) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // Only onError acts; success callbacks are empty because this path only loads in the
        // background and never shows.
        overlay.load(false, new AdCallback() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onError(int code, String reason) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + overlay.placement +
                        StringDecoder.decode(new byte[]{}, "") + (overlay.adId) + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + reason);
                // On failure the next index is tried 100 ms later on uiRunner; a failure at the
                // last index records the time in BaseOverlay.lastEventTimes under the placement.
                if (idx + 1 < list.size()) {
                    BaseOverlay.uiRunner.postDelayed(() -> showNextFrom(idx, str), 100);
                } else {
                    // 最后一个失败，记录事件时间
                    BaseOverlay.lastEventTimes.put(overlay.placement, System.currentTimeMillis());
                }
            }

            private void showNextFrom(int i, String s) {
                AdManager.this.showNext(i + 1, s);
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onLoaded() {

            }
        });

        // true means a load was started, not that it succeeded.
        return true;
    }
    /**
     * 将数组按偏移量循环移位
     *
     * @param base 原始广告ID数组
     * @param idx  偏移量，小于 0 时不移位
     * @return 移位后的数组
     */
    private String[] rotate(String[] base, int idx) {
        Logger.info( StringDecoder.decode(new byte[]{}, "") + idx);
        Logger.info( StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), base));
        // A negative offset, null or empty input returns the same array unshifted.
        if (idx < 0 || base == null || base.length == 0) {
            return base;
        }
        int n = base.length;
        String[] result = new String[n];
        for (int i = 0; i < n; i++) {
            // For n = 3 and idx = 4 the result is base[1], base[2], base[0], since each index
            // wraps modulo n.
            result[i] = base[(i + idx) % n];
        }
        Logger.info( StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), result));
        return result;
    }

    /**
     * 设置等待处理的广告 key 标识，由 dispatchPending 处理
     *
     * @param key 广告位标识字符串
     */
    public void setPendingKey(String key) {
        // Only dispatchPending acts on the stored key; storing a new one replaces any earlier key.
        this.pendingKey = key;
        Logger.info( StringDecoder.decode(new byte[]{}, "") + key);
    }

    /**
     * 取消等待处理的广告 key：仅当当前等待的正是该 key 时清空
     *
     * @param key 广告位标识字符串
     */
    public void cancelScheduledAd(String key) {
        if (key != null && key.equals(pendingKey)) {
            // Empty is treated as no pending key by the TextUtils.isEmpty check in
            // dispatchPending.
            pendingKey = "";
        }
    }

    /**
     * 展示首屏广告内容
     * <p>
     * 1. 配置有效且开关 c09 为关闭状态时跳过展示
     * 2. 开关开启时刷新并展示首屏广告组
     */
    public void showFirstAd() {
        // cachedConfig and its data are read before any validity check, so both must be non-null
        // when this runs.
        int interstitialAds = ConfigLoader.cachedConfig.data.c09;
        // The net rule is that the template group shows only when c09 is nonzero; this branch just
        // logs the valid-and-off case.
        if (ConfigLoader.isConfigValid() && interstitialAds == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (interstitialAds != 0) {
            // A showing template is closed before the group is shown again.
            refreshByTag(ConfigKeys.templateAdKey);
            showGroup(ConfigKeys.templateAdKey);
        }
    }

    /**
     * 根据开关 c02 控制广告展示
     * <p>
     * 1. 配置有效且开关关闭时跳过展示
     * 2. 开关开启时刷新 keyN、keyO、bannerAdKey 对应的广告，并展示 bannerAdKey 组
     */
    public void showHomeAds() {
        int tabsEnabled = ConfigLoader.cachedConfig.data.c02;
        // Same rule as showFirstAd, using c02.
        if (ConfigLoader.isConfigValid() && tabsEnabled == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (tabsEnabled != 0) {
            // Closes showing keyN, keyO and banner placements before the banner group shows.
            refreshByTag( ConfigKeys.keyN);
            refreshByTag( ConfigKeys.keyO);
            refreshByTag( ConfigKeys.bannerAdKey);
            showGroup(ConfigKeys.bannerAdKey);
        }
    }

    /**
     * 展示标签页广告内容
     * <p>
     * 1. 配置有效且开关 c02 关闭时跳过展示
     * 2. 开关开启时刷新 keyN、bannerAdKey、keyO 对应的广告，再调用 showHomeAds()
     */
    public void showTabAds() {
        int tabsEnabled = ConfigLoader.cachedConfig.data.c02;
        if (ConfigLoader.isConfigValid() && tabsEnabled == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (tabsEnabled != 0) {
            refreshByTag( ConfigKeys.keyN);
            refreshByTag( ConfigKeys.bannerAdKey);
            refreshByTag( ConfigKeys.keyO);
            // showHomeAds repeats the three refreshes and then shows the banner group.
            if (ConfigLoader.cachedConfig.data.c02 != 0) {
                AdManager.getInstance().showHomeAds();
            }
        }
    }


    /**
     * 刷新 keyN、bannerAdKey、keyO 对应的广告
     */
    public void showOtherAds() {
        // Closes these placements without checking any switch and shows nothing.
        refreshByTag( ConfigKeys.keyN);
        refreshByTag( ConfigKeys.bannerAdKey);
        refreshByTag( ConfigKeys.keyO);
    }


    /**
     * 展示插屏广告
     * <p>
     * 1. 配置有效且开关 c04 关闭时不展示广告
     * 2. 开关开启时刷新并展示 nativeAdKey 对应的广告组
     */
    public void showInterstitial() {
        int showInsert = ConfigLoader.cachedConfig.data.c04;
        if (ConfigLoader.isConfigValid() && showInsert == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Shows only when c04 is nonzero; a showing native card is closed first.
        if (showInsert != 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            refreshByTag(ConfigKeys.nativeAdKey);
            showGroup(ConfigKeys.nativeAdKey);
        }
    }

    /**
     * 展示奖励广告内容
     * <p>
     * 1. 配置有效且开关 c03 关闭时不展示广告
     * 2. 开关开启时刷新 nativeAdKey 对应的广告并展示 halfScreenAdKey 组
     * 3. 同时累加切换计数器，供 onAdClosed 判断
     */
    public void showRewardAds() {
        int rewardAds = ConfigLoader.cachedConfig.data.c03;
        if (ConfigLoader.isConfigValid() && rewardAds == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Shows only when c03 is nonzero; it closes showing native cards but shows the half-screen
        // group.
        if (rewardAds != 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            refreshByTag(ConfigKeys.nativeAdKey);
            showGroup(ConfigKeys.halfScreenAdKey);
            // Counted even when showGroup returned false, so onAdClosed counts requests rather
            // than completed shows.
            switchCount++;
        }
    }


    /**
     * 当广告关闭时调用的回调方法
     * <p>
     * 1. 更新切换间隔（interval = c14 + 1）
     * 2. 如果 c14 与切换次数均有效且切换次数满足间隔，则重置计数并延迟 500ms 展示 halfScreenAdKey 组
     * 3. 否则处理 pendingKey
     */
    public void onAdClosed() {
        Logger.warn( StringDecoder.decode(new byte[]{}, ""));
        // With c14 = 2, interval is 3.
        interval = ConfigLoader.cachedConfig.data.c14 + 1;
        // The product is positive only when c14 and switchCount are both positive; with c14 = 2
        // and switchCount = 3 the test passes, while c14 = 0 always goes to dispatchPending.
        if (ConfigLoader.cachedConfig.data.c14 * switchCount > 0 && switchCount % interval == 0) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""))
            ;
            switchCount = 0;
            // pendingKey is not dispatched on this path and waits for a later close or dispatch.
            mainHandler.postDelayed(() -> showHalfScreenAfterDelay(), 500);
        } else {
            Logger.warn( StringDecoder.decode(new byte[]{}, "") + pendingKey);
            dispatchPending();
        }
    }

    /**
     * 在 onAdClosed 延迟 500ms 后展示 halfScreenAdKey 组
     */
    private void showHalfScreenAfterDelay() {
        showGroup(ConfigKeys.halfScreenAdKey);
    }


    /**
     * 派发之前记录的 pendingKey 对应的广告展示
     * <p>
     * 1. 如果 pendingKey 不为空，则根据其包含的场景标识选择对应的展示方法
     * 2. 处理完成后，将 pendingKey 清空
     */
    public void dispatchPending() {
        Logger.warn( StringDecoder.decode(new byte[]{}, "") + pendingKey);
        if (!TextUtils.isEmpty(pendingKey)) {
            // Checks run in this order and the first substring match wins, so a key containing
            // both the half-screen and full-screen keys shows half-screen.
            if (pendingKey.contains( ConfigKeys.halfScreenAdKey)) {
                showGroup(ConfigKeys.halfScreenAdKey);
            } else if (pendingKey.contains( ConfigKeys.fullScreenAdKey)) {
                showGroup(ConfigKeys.fullScreenAdKey);
            } else if (pendingKey.contains( ConfigKeys.bannerAdKey)) {
                showHomeAds();
            } else if (pendingKey.contains( ConfigKeys.nativeAdKey)) {
                showGroup(ConfigKeys.nativeAdKey);
            } else if (pendingKey.contains( ConfigKeys.keyMsg)) {
                // The pattern variable binds only when the activity is a MainActivity; otherwise
                // the message step is skipped.
                if (activity instanceof MainActivity act) {
                    act.sendMsg( StringDecoder.decode(new byte[]{}, ""));
                }
            }
            // Cleared even when no branch matched, so an unknown key is dropped.
            pendingKey = "";
        }
    }

    /**
     * 退出时累加计数；开关 c11 开启且计数为奇数时展示广告
     *
     * @return 是否展示了广告
     */
    public boolean handleExit() {
        // Incremented before the read, so the first exit sees 1 and shows (if c11 is on), the
        // second sees 2 and does not.
        ConfigLoader.incrementCounter( StringDecoder.decode(new byte[]{}, ""));
        int counter = ConfigLoader.getCounter( StringDecoder.decode(new byte[]{}, ""));
        int videoAds = ConfigLoader.cachedConfig.data.c11;
        if (videoAds != 0) {
            if (counter % 2 == 1) {
                // c13 equal to 1 picks the reward group; any other value picks the full-screen
                // group.
                if (ConfigLoader.cachedConfig.data.c13 == 1) {
                    showGroup(ConfigKeys.rewardAdKey);
                } else {
                    showGroup(ConfigKeys.fullScreenAdKey);
                }
                // exitApp runs right after the show request in every branch, and the return value
                // only tells whether a show was requested.
                App.getInstance().exitApp(activity);
                return true;
            } else {
                App.getInstance().exitApp(activity);
                return false;
            }
        } else {
            App.getInstance().exitApp(activity);
            return false;
        }
    }


    /**
     * 开始自动刷新广告内容
     * <p>
     * 1. 开关 c05 为 1 时展示奖励广告
     * 2. 延迟 5 秒后刷新标签页和首屏广告
     *
     * @return 始终返回 true
     */
    public boolean startAutoRefresh() {
        Logger.debug( StringDecoder.decode(new byte[]{}, ""));
        // Only the exact value 1 triggers the reward step; other nonzero values do not.
        int autoSwitch = ConfigLoader.cachedConfig.data.c05;
        if (autoSwitch == 1) {
            showRewardAds();
        }
        // The tab and template shows run 5000 ms later on mainHandler, regardless of the reward
        // step.
        mainHandler.postDelayed(() -> refreshTabsAndBanners(), 5000);
        return true;
    }

    /**
     * 刷新标签页和首屏广告
     */
    private void refreshTabsAndBanners() {
        showTabAds();
        showFirstAd();
    }



    /**
     * 停止所有广告，延迟 1 秒后执行一次刷新
     *
     * @return 始终返回 true
     */
    public boolean stopAutoRefresh() {
        Logger.debug( StringDecoder.decode(new byte[]{}, ""));
        // Everything showing is closed first; one refresh tick follows 1000 ms later.
        stopAll();
        mainHandler.postDelayed(() -> onRefreshTick(), 1000);
        return true;
    }


    /**
     * 执行一次广告刷新逻辑
     * <p>
     * 1. 开关 c05 为 1 时展示奖励广告
     * 2. 刷新标签页广告与首屏广告
     */
    private void onRefreshTick() {
        // Same steps as startAutoRefresh, but the tab and template shows run immediately after the
        // reward step.
        int autoSwitch = ConfigLoader.cachedConfig.data.c05;
        if (autoSwitch == 1) {
            showRewardAds();
        }
        showTabAds();
        showFirstAd();
    }


    /**
     * 根据计数频率决定是否展示 fullScreenAdKey 组
     * <p>
     * 非重试时先累加计数；配置有效时，计数需为 retryLimit + 1 的正整数倍才继续。
     * 重试时只做判断（不满足时累加计数），满足条件直接返回 true，不展示广告。
     *
     * @param retry 是否为重试判断
     * @return 是否满足展示条件
     */
    public boolean tryShow(boolean retry) {
        // A normal call counts itself before testing; a retry call only looks ahead.
        if(!retry){
            ConfigLoader.incrementCounter(ConfigKeys.fullScreenAdKey + ConfigKeys.frequencyCounterSuffix);
        }
        if (ConfigLoader.isConfigValid()) {
            // div can only be 0 if retryLimit is -1; with 2 it is 3.
            int div = retryLimit + 1;
            if (div == 0) {
                Logger.debug( StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            int d = ConfigLoader.getCounter(ConfigKeys.fullScreenAdKey + ConfigKeys.frequencyCounterSuffix);
            // A retry tests the next count without storing it: stored 2 gives d = 3, which passes
            // and returns true with nothing incremented; stored 3 gives d = 4, fails and stores 4.
            if (retry) {
                d++;
            }
            // The product check rejects a count of 0 or below even though 0 % div is 0.
            if (d * div > 0 && d % div == 0) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + d + StringDecoder.decode(new byte[]{}, "") + div + StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.debug( StringDecoder.decode(new byte[]{}, "") + d + StringDecoder.decode(new byte[]{}, "") + div + StringDecoder.decode(new byte[]{}, "") + d % div);
                if(retry) {
                    ConfigLoader.incrementCounter(ConfigKeys.fullScreenAdKey + ConfigKeys.frequencyCounterSuffix);
                }
                return false;
            }
        }
        // When the config is invalid the frequency test is skipped, so a retry returns true and a
        // normal call shows straight away.
        if (retry) {
            return true;
        }
        Logger.debug( StringDecoder.decode(new byte[]{}, ""));
        // A normal call that passes shows the full-screen group; for example stored 2 is
        // incremented to 3, and 3 % 3 is 0.
        showGroup(ConfigKeys.fullScreenAdKey);
        return true;
    }

    /**
     * 串行显示一组广告
     * <p>
     * retry 为 true 时失败后延迟尝试下一个；否则改为展示列表中第一个已就绪的广告
     *
     * @param idx      当前广告索引
     * @param taglist  用分隔符拼接的广告标签字符串
     * @param listener 回调监听器
     * @param retry    失败后是否依次尝试下一个
     * @return 是否成功触发广告显示
     */
    private boolean showChain(int idx, String taglist, AdCallback listener, boolean retry) {
        Logger.info( StringDecoder.decode(new byte[]{}, "") + idx + StringDecoder.decode(new byte[]{}, "") + taglist);
        if (taglist == null || taglist.isEmpty()) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // Splits with the separator used by joinTags, keeping the joined order.
        List<String> list = Arrays.asList(taglist.split( StringDecoder.decode(new byte[]{}, "")));
        if (idx >= list.size()) {
            return false;
        }
        String key = list.get(idx);
        if (key == null) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        BaseOverlay overlay = adInstances.get(key);
        if (overlay == null) {
            Logger.warn( StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // The wrapper adds reporting and fallback and forwards each event to the caller's listener
        // when it is not null.
        overlay.showWithListener(new AdCallback() {
            @Override
            public void onShown() {
                Logger.info( StringDecoder.decode(new byte[]{}, "") + (overlay.placement) + StringDecoder.decode(new byte[]{}, "") + (overlay.adId) + StringDecoder.decode(new byte[]{}, "") + (overlay.tag));
                // Template placements are not reported to updateFloatingVisibility; every other
                // shown placement is reported with state 1 and its tag.
                if (!ConfigKeys.templateAdKey.equals(overlay.placement)) {
                    ConfigLoader.updateFloatingVisibility(overlay.placement, 1,  "", overlay.tag);
                }
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onLoaded() {
                Logger.info( StringDecoder.decode(new byte[]{}, "") + (overlay.placement) + StringDecoder.decode(new byte[]{}, "") + (overlay.adId));
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onDismissed() {
                Logger.info( StringDecoder.decode(new byte[]{}, "") + overlay.placement + StringDecoder.decode(new byte[]{}, "") + overlay.adId);
                // Each dismiss is logged with code 4 before the caller is told.
                ConfigLoader.logAction(overlay.placement, 4);
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onError(int code, String reason) {
                Logger.warn( StringDecoder.decode(new byte[]{}, "") + overlay.placement + StringDecoder.decode(new byte[]{}, "") + overlay.adId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + reason);
                // With retry, each failure moves to the next id after 100 ms; the last failure
                // records the time, logs code 2 with the reason, and only when a listener exists
                // posts dispatchPending and forwards the error.
                if (retry) {
                    if (idx + 1 < list.size()) {
                        BaseOverlay.uiRunner.postDelayed(() -> showChainNext(idx, taglist, listener, retry), 100);
                    } else {
                        BaseOverlay.lastEventTimes.put(overlay.placement, System.currentTimeMillis());
                        ConfigLoader.logActionWithLabel(overlay.placement, 2, code + StringDecoder.decode(new byte[]{}, "") + reason);
                        if (listener != null) {
                            BaseOverlay.uiRunner.post(() -> dispatchAfterError());
                            listener.onError(code, reason);
                        }
                    }
                }else{
                    // Without retry, the first ready instance anywhere in the list, the failed one
                    // included, gets the caller's listener directly, so its events skip this
                    // wrapper's reporting.
                    for (String key : list) {
                        if (adInstances.containsKey(key)) {
                            BaseOverlay overlay = adInstances.get(key);
                            if (overlay != null) {
                                if (overlay.isReady()) {
                                    overlay.showWithListener(listener);
                                    return;
                                }
                            }
                        }
                    }
                    // With nothing ready, the pending key is dispatched on uiRunner.
                    BaseOverlay.uiRunner.post(() -> dispatchAfterEmpty());
                }
            }

            private void showChainNext(int idx, String taglist, AdCallback listener, boolean retry) {
                AdManager.this.showChain(idx + 1, taglist, listener, retry);
            }

            private void dispatchAfterError() {
                AdManager.this.dispatchPending();
            }

            private void dispatchAfterEmpty() {
                AdManager.this.dispatchPending();
            }

            @Override
            public void onClicked() {
                Logger.info( StringDecoder.decode(new byte[]{}, "") + overlay.placement + StringDecoder.decode(new byte[]{}, "") + overlay.adId);
                // Each click is logged with code 3 before the caller is told.
                ConfigLoader.logAction(overlay.placement, 3);
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
        // true means a show was requested on the first id, not that it appeared.
        return true;
    }

}
