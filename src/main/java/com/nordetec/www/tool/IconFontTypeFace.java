/*
 * Loads iconfont.ttf once through Config's application context. Config must be initialised first,
 * and synchronized keeps concurrent first calls to one load.
 */
package com.nordetec.www.tool;

import android.graphics.Typeface;

import com.nordetec.www.config.Config;

/**
 * The icon font in assets, loaded once.
 */
public class IconFontTypeFace {

    private static Typeface sTypeface;

    public static synchronized Typeface getTypeface() {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(Config.getInstance().getApplicationContext().getAssets(), "iconfont.ttf");
        }
        return sTypeface;
    }
}
