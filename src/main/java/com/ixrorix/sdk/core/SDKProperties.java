/*
 * Lazily created holder for the four values read from assets/zy_config.properties; init must run
 * before the getters, which return null until then.
 */
package com.ixrorix.sdk.core;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 静态配置信息，从assets/zy_config.properties读取。
 * <p>
 * {@link #gameId}&{@link #gameKey}&{@link #mainActivityClass}&{@link #gameScreenOrientation}。
 */
public class SDKProperties {
    private static SDKProperties instance;
    private String gameId;
    private String gameKey;
    private String mainActivityClass;
    private String gameScreenOrientation;

    private SDKProperties() {
    }

    public static SDKProperties get() {
        if (instance == null) {
            instance = new SDKProperties();
        }
        return instance;
    }

    public void init(Context context) throws Exception {
        // A missing asset throws IOException out of init; the stream is closed in finally even
        // when load fails.
        InputStream is = context.getAssets().open("zy_config.properties");
        Properties properties = new Properties();
        try {
            properties.load(is);
        } finally {
            is.close();
        }
        // Values are trimmed of surrounding whitespace. A missing key makes getProperty return
        // null, and trim then throws NullPointerException; keys assigned before that one keep
        // their new values.
        this.gameId = properties.getProperty("gameId").trim();
        this.gameKey = properties.getProperty("gameKey").trim();
        this.mainActivityClass = properties.getProperty("mainActivityClass").trim();
        this.gameScreenOrientation = properties.getProperty("gameScreenOrientation").trim();

    }

    public String getGameId() {
        return gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getMainActivityClass() {
        return mainActivityClass;
    }

    public String getGameScreenOrientation() {
        return gameScreenOrientation;
    }
}
