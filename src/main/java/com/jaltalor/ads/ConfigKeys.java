/*
 * Holds string constants shared across the ad code. Each one is resolved once through
 * StringDecoder.decode when the class is first initialized, so every later read returns the same
 * value without decoding again. ConfigLoader compares fullScreenAdKey and rewardAdKey against an
 * event type to decide when the floating view is hidden. It passes floatingViewId to FloatingX to
 * find that view.
 */
package com.jaltalor.ads;

import com.StringDecoder;

/**
 * Every field is static final and set in a static initializer, so a value cannot be reassigned at
 * runtime; changing one means changing the decode arguments it is built from.
 */
public class ConfigKeys {

    public static final String keyA =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyB =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyC =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyD =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyE =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyF =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyG =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyH =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyI =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyJ =
            StringDecoder.decode(new byte[]{},"");

    /**
     * ConfigLoader.updateFloatingVisibility matches this and fullScreenAdKey with String.equals,
     * so only an exact, case-sensitive event type can hide the floating view.
     */
    public static final String rewardAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String fullScreenAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyK =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyL =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyM =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyN =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyO =
            StringDecoder.decode(new byte[]{},"");

    public static final String bannerAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyQ =
            StringDecoder.decode(new byte[]{},"");

    public static final String templateAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyS =
            StringDecoder.decode(new byte[]{},"");

    public static final String nativeAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String halfScreenAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String sequenceCounterSuffix =
            StringDecoder.decode(new byte[]{},"");

    public static final String frequencyCounterSuffix =
            StringDecoder.decode(new byte[]{},"");

    /**
     * Used as the FloatingX id in isInstalled and control; if no view is installed under this id,
     * the visibility toggle in ConfigLoader does nothing.
     */
    public static final String floatingViewId =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyX =
            StringDecoder.decode(new byte[]{},"");

    public static final String altFloatingViewId =
            StringDecoder.decode(new byte[]{},"");

    public static final String popupAdKey =
            StringDecoder.decode(new byte[]{},"");

    public static final String keyMsg =
            StringDecoder.decode(new byte[]{},"");
}
