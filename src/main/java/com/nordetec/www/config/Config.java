/*
 * Keeps one process-wide Config, created lazily on the first getInstance call, that holds the
 * application context set by init and a sparse table from int keys to strings. init must run
 * before getApplicationContext, which throws otherwise.
 */
package com.nordetec.www.config;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

/**
 * configs for application config
 */

public class Config {

    private Context applicationContext = null;

    /**
     * initialize applicationContext
     *
     * @param context context
     * @return Config
     */
    public Config init(Context context) {
        // Keeping the application context rather than the passed context means the singleton does
        // not hold on to an activity.
        applicationContext = context.getApplicationContext();
        return this;
    }

    public Context getApplicationContext() {
        if (null == applicationContext) {
            throw new NullPointerException("config is not init");
        }
        return applicationContext;
    }


    /**
     * getConfig returns null for a key that has no entry.
     */
    private SparseArrayCompat<String> configs = new SparseArrayCompat<>();

    public String getConfig(int configKey) {
        return configs.get(configKey);
    }

    public static Config getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and the JVM makes that creation thread-safe.
     */
    private static class Holder {
        private static Config INSTANCE = new Config();
    }
}
