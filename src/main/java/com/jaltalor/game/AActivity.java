/*
 * Puts a native overlay over the inherited player view and runs the splash, a "continue" button,
 * two floating windows, dialogs, a popup with ads and looping background music around it.
 * App.PACK_TYPE chooses the start-up path: 2 attaches ads and uses a timed splash, 1 uses a longer
 * timed splash, and any other value skips the splash. Delayed steps are all posted through
 * uiHandler, so they run in the order and after the delays given. Lifecycle callbacks share flags
 * with these steps: onStop marks the overlay for re-attaching, showSplash zeroes splashDelay, and
 * onPause/onResume stop and restart music around savedPosition.
 */
package com.jaltalor.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.StringDecoder;
import com.jaltalor.util.OverlayConfig;
import com.jaltalor.util.Logger;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.ConfigKeys;

import game.res.R;

import java.io.IOException;

public class AActivity extends UActivity {

    protected OverlayConfig uiHandler;
    protected RelativeLayout popupLayout;
    protected View rootView;
    protected View hintView;
    protected ImageView splashImage;
    protected ImageView continueButton;
    protected ImageView bannerImage;
    protected ImageView floatingIcon;

    // 延迟时间
    protected long popupHideDelay = 10000;
    /**
     * Milliseconds before the splash is dismissed. showSplash sets it to 0, which onResume then
     * reads as "splash already finished".
     */
    protected long splashDelay = 3000;

    protected boolean paused = false;

    protected MediaPlayer mediaPlayer;
    /**
     * When true, onResume starts music and onPause stops it.
     */
    protected boolean musicOn = false;

    /**
     * Set by onStop and cleared by onResume after the overlay has been re-added to the player.
     */
    private boolean needsReattach = false;
    private Dialog privacyDialog;
    private Dialog countdownDialog;
    private Dialog loadingDialog;

    /**
     * Makes showSplash start the ad auto-refresh at most once per activity instance.
     */
    private boolean notified = false;
    /**
     * Playback position in milliseconds. stopMusic stores it and the prepared listener seeks back
     * to it.
     */
    private int savedPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every delayed step below (splash, popup hide, player resume, popup ad) is scheduled
        // through this object.
        uiHandler = new OverlayConfig(Looper.getMainLooper());
        // Registered before setupLayout, because setupLayout calls AdManager and passes this
        // activity to it.
        AdManager.getInstance().setActivity(this);
        setupLayout();

    }

    private void setupLayout() {
        // Inflated without a parent. It only becomes visible when it is added to the player
        // further down.
        rootView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.overlay_root, null);
        // initAd 
        if(App.PACK_TYPE == 2){
            // For type 2, AdManager receives the overlay root, not just the activity.
            AdManager.getInstance().attach(this, rootView);
        }else{
            AdManager.getInstance().init(this);
        }

        // 加载各个UI组件
        hintView = rootView.findViewById(R.id.hint_view);
        splashImage = rootView.findViewById(R.id.splash_image);
        continueButton = rootView.findViewById(R.id.continue_button);
        continueButton.setImageResource(R.drawable.continue_icon);
        splashImage.setImageResource(R.drawable.splash);
        bannerImage = rootView.findViewById(R.id.banner_image);
        popupLayout = rootView.findViewById(R.id.popup_layout);
        // 初始化监听事件
        continueButton.setOnClickListener(this::onButtonClick);
        // 将内容视图添加到UnityPlayer
        mUnityPlayer.addViewToPlayer(rootView, false);

        // Type 2 hides the splash after splashDelay (3000 ms) through showSplash, which also
        // starts auto-refresh. Type 1 waits 5000 ms and calls onSplashTimeout, which never zeroes
        // splashDelay or starts auto-refresh. Any other type shows the continue button at once.
        if(App.PACK_TYPE == 2){
            splashImage.setVisibility(View.VISIBLE);
            uiHandler.runDelayed(this::showSplash, splashDelay);
        }
        else if(App.PACK_TYPE == 1){
            splashImage.setVisibility(View.VISIBLE);
            uiHandler.runDelayed(this::onSplashTimeout, splashDelay + 2000);
        }else{
            showSplash();
            hideFloatingIcon();
        }

        // Both windows are configured on every create, but each is installed only for types 1 and
        // 2.
        setupFloatingWindow();
        setupFloatingWindowAlt();
    }

    private void onButtonClick(View v) {
        showCountdownDialog();
    }

    private void onSplashTimeout() {
        splashImage.setVisibility(View.GONE);
        showPopup();
    }

    private void setupFloatingWindow() {
        AdManager ad = AdManager.getInstance();
        // The tag identifies this window for the isInstalled and control lookups in onResume.
        // AdManager supplies the gravity and the four margins, with indices 0–3 in setMargins
        // order. Edge adsorption keeps a 30-unit border on the left and right.
        com.petterp.floatingx.assist.helper.AppHelper config = com.petterp.floatingx.assist.helper.AppHelper.builder()
                .setContext(this.getApplicationContext())
                .setTag(ConfigKeys.floatingViewId)
                .setEnableLog(false)
                .setGravity(ad.getFloatOneGravity())
                .setMargins(
                        ad.getFloatOneMargin(0),
                        ad.getFloatOneMargin(1),
                        ad.getFloatOneMargin(2),
                        ad.getFloatOneMargin(3)
                )
                .setLayout(R.layout.floating_main).enableEdgeAdsorption()
                .setBorderMargin(30.0f, 0.0f, 30.0f, 0.0f).build();
        if (App.PACK_TYPE == 2) {
            com.petterp.floatingx.FloatingX.install(config);
        } else if (App.PACK_TYPE == 1) {
            com.petterp.floatingx.FloatingX.install(config);
        }
    }

    private void setupFloatingWindowAlt() {
        AdManager ad = AdManager.getInstance();
        // Same setup as the first window, but with its own tag, layout, AdManager gravity and
        // margins, and a zero border margin.
        com.petterp.floatingx.assist.helper.AppHelper config = com.petterp.floatingx.assist.helper.AppHelper.builder()
                .setContext(this.getApplicationContext())
                .setTag(ConfigKeys.altFloatingViewId)
                .setEnableLog(false)
                .setGravity(ad.getFloatTwoGravity())
                .setMargins(
                        ad.getFloatTwoMargin(0),
                        ad.getFloatTwoMargin(1),
                        ad.getFloatTwoMargin(2),
                        ad.getFloatTwoMargin(3)
                )
                .setLayout(R.layout.floating_alt).enableEdgeAdsorption()
                .setBorderMargin(0.0f, 0.0f, 0.0f, 0.0f).build();
        if (App.PACK_TYPE == 2) {
            com.petterp.floatingx.FloatingX.install(config);
        }else if (App.PACK_TYPE == 1) {
            com.petterp.floatingx.FloatingX.install(config);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (App.PACK_TYPE == 2 || App.PACK_TYPE == 1) {
            // The floating view is shown and its icon listener is bound again on every resume.
            // floatingIcon is assigned only here, so hideFloatingIcon and switchToFloatingIcon do
            // nothing to it before this runs.
            if (com.petterp.floatingx.FloatingX.isInstalled(ConfigKeys.floatingViewId)) {
                View floatingView = com.petterp.floatingx.FloatingX.control(ConfigKeys.floatingViewId).getView();
                if (floatingView != null) {
                    floatingView.setVisibility(View.VISIBLE);
                    floatingIcon = floatingView.findViewById(R.id.floating_icon);
                    floatingIcon.setOnClickListener(this::onFloatingClick);
                }
            }
        }
        // Removes the overlay and adds it again only after the activity has been stopped, so a
        // plain pause/resume skips this step.
        if (needsReattach) {
            mUnityPlayer.removeViewFromPlayer(rootView);
            mUnityPlayer.addViewToPlayer(rootView, false);
            needsReattach = false;
        }
        // splashDelay is 0 only after showSplash has run, so any splash still visible on return is
        // hidden.
        if (splashImage != null && splashDelay == 0 && splashImage.getVisibility() == View.VISIBLE) {
            splashImage.setVisibility(View.GONE);
        }

        if (musicOn) {
            startMusic();
        }
        paused = false;
    }

    private void onFloatingClick(View v) {
        showPrivacyDialog();
    }

    @Override
    protected void onPause() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        if (musicOn) {
            stopMusic();
        }

        // Cleared again at the end of onResume.
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        needsReattach = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed only if it exists and is showing, so that no dialog window
        // outlives the destroyed activity.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled and consumed here. The matching key-up falls
        // through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.log(StringDecoder.decode(new byte[]{}, ""));
            if (App.PACK_TYPE == 2) {
                AdManager.getInstance().handleExit();
            } else if (App.PACK_TYPE == 1) {
                App.getInstance().handleBack(this);
            } else {
                // Any pack type other than 1 or 2 ends the whole process on back.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void showPrivacyDialog() {
        // Returns early so repeated floating-icon taps don't stack several privacy dialogs.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }

        privacyDialog = new Dialog(this, R.style.dialog_theme);
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(R.layout.dialog_privacy);

        TextView privacyText = privacyDialog.findViewById(R.id.privacy_text);
        Button confirmBtn = privacyDialog.findViewById(R.id.confirm_button);

        String text = getResources().getString(R.string.privacy_text);
        String link1 = getResources().getString(R.string.privacy_link_first);
        // Both link phrases must occur inside privacy_text. Otherwise indexOf returns -1 and the
        // setSpan calls below throw IndexOutOfBoundsException.
        int start1 = text.indexOf(link1);
        String link2 = getResources().getString(R.string.privacy_link_second);
        int start2 = text.indexOf(link2);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.privacy_text));

        // Each link range gets two spans over the same characters: a color span and a clickable
        // span. The color is needed because ExternalLinkSpan draws no link style.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), start1, start1 + link1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ExternalLinkSpan(getResources().getString(R.string.privacy_url_first)), start1, start1 + link1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), start2, start2 + link2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ExternalLinkSpan(getResources().getString(R.string.privacy_url_second)), start2, start2 + link2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyText.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        confirmBtn.setOnClickListener(this::onPrivacyConfirm);

        privacyDialog.show();
        confirmBtn.requestFocus();
    }

    /**
     * Clickable text that starts WActivity and passes its url as an intent extra.
     */
    class ExternalLinkSpan extends ClickableSpan {
        String url;

        public ExternalLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(AActivity.this, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            AActivity.this.startActivity(intent);
        }

        /**
         * Left empty on purpose, so the link keeps only the color from the ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Skip the default underline and link color
        }
    }

    private void onPrivacyConfirm(View v) {
        privacyDialog.dismiss();
    }

    private void showCountdownDialog() {
        // Guards against a second countdown dialog while one is open.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            return;
        }
        countdownDialog = new Dialog(this, R.style.dialog_theme);
        countdownDialog.setCancelable(false);
        countdownDialog.setContentView(R.layout.dialog_countdown);

        TextView message = countdownDialog.findViewById(R.id.countdown_message);
        // The number 12 is substituted into the countdown_message format string.
        message.setText(String.format(getResources().getString(R.string.countdown_message), 12));

        Button okBtn = countdownDialog.findViewById(R.id.confirm_button);
        okBtn.setOnClickListener(this::onCountdownConfirm);

        countdownDialog.show();
        okBtn.requestFocus();

        // The player is resumed one second after the dialog opens, whether or not the user has
        // pressed OK.
        uiHandler.runDelayed(this::resumeUnityPlayer, 1000);
    }

    private void onCountdownConfirm(View v) {
        countdownDialog.dismiss();
    }

    private void resumeUnityPlayer() {
        mUnityPlayer.resume();
    }

    /**
     * Reached from the type-2 splash timer and directly for other types. Zeroing splashDelay is
     * what the onResume check relies on.
     */
    protected void showSplash() {
        splashDelay = 0;
        splashImage.setVisibility(View.GONE);
        showPopup();
        if (!notified) {
            notified = true;
            AdManager.getInstance().startAutoRefresh();
        }
    }

    private void showPopup() {
        continueButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.continue_label).setVisibility(View.VISIBLE);
        // After popupHideDelay (10000 ms) the continue button and its label give way to the
        // floating icon.
        uiHandler.runDelayed(this::switchToFloatingIcon, popupHideDelay);
    }

    protected void hideFloatingIcon() {
        if (floatingIcon != null) {
            floatingIcon.setVisibility(View.GONE);
        }
    }

    protected void switchToFloatingIcon() {
        if (continueButton != null) {
            continueButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.continue_label).setVisibility(View.GONE);
        }
        if (floatingIcon != null) {
            floatingIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void startMusic() {
        // Any earlier player is stopped and released first, so only one MediaPlayer plays at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();

        AssetManager am = getAssets();
        // The asset descriptor is closed by try-with-resources once the data source has been set.
        try (AssetFileDescriptor file = am.openFd(StringDecoder.decode(new byte[]{}, ""))) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }

        //准备资源完毕后，立刻播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaPlayer != null) {
                    // A saved position past the end restarts the track. For example, 90000 ms
                    // saved on a 60000 ms track seeks to 0.
                    if (savedPosition >= mediaPlayer.getDuration()) {
                        savedPosition = 0;
                    }
                    mediaPlayer.seekTo(savedPosition);
                    mediaPlayer.start();
                }
            }
        });

        //设置循环播放
        mediaPlayer.setLooping(true);

        //异步准备资源
        mediaPlayer.prepareAsync();
    }

    /**
     * The position is recorded only while playing, so stopping a paused or unprepared player keeps
     * the previously saved value.
     */
    protected void stopMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                savedPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void showPopupWithAutoHide() {
        if (popupLayout != null) {
            // Returning early while the popup is visible keeps repeated calls from scheduling
            // extra popup ads.
            if (popupLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            popupLayout.setVisibility(View.VISIBLE);
            // The popup ad appears one second after the popup, and the button listeners are bound
            // only when the popup is shown.
            uiHandler.runDelayed(AActivity::showPopupAd, 1000);
            View restartBtn = popupLayout.findViewById(R.id.restart_button);
            restartBtn.setOnClickListener(this::onRestartClick);
            View exitBtn = popupLayout.findViewById(R.id.exit_button);
            exitBtn.setOnClickListener(this::onExitClick);
        }
    }

    private static void showPopupAd() {
        // If tryShow(true) succeeds, tryShow(false) is called as well. Otherwise an interstitial
        // is shown. Both branches set popupAdKey as pending, and the restart and exit handlers
        // cancel it.
        if (AdManager.getInstance().tryShow(true)) {
            AdManager.getInstance().tryShow(false);
            AdManager.getInstance().setPendingKey(ConfigKeys.popupAdKey);
        } else {
            AdManager.getInstance().showInterstitial();
            AdManager.getInstance().setPendingKey(ConfigKeys.popupAdKey);
        }
    }

    private void onRestartClick(View v) {
        // Sends code 101 to the game, hides the popup and cancels the pending popup ad. Pausing
        // and then resuming the player restarts its run state.
        App.getInstance().notifyUnity(101);
        hidePopup();
        AdManager.getInstance().cancelScheduledAd(ConfigKeys.popupAdKey);
        AdManager.getInstance().showTabAds();
        mUnityPlayer.pause();
        mUnityPlayer.resume();
    }

    private void onExitClick(View v) {
        // Sends code 100. Unlike restart, it shows the main ads after the popup is hidden and
        // leaves the player running without a pause/resume.
        App.getInstance().notifyUnity(100);
        AdManager.getInstance().cancelScheduledAd(ConfigKeys.popupAdKey);
        AdManager.getInstance().showTabAds();
        hidePopup();

        AdManager.getInstance().showMainAds();
    }

    protected void hidePopup() {
        if (popupLayout != null) {
            popupLayout.setVisibility(View.GONE);
        }

    }
}
