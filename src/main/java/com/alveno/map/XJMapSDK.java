package com.alveno.map;

import android.content.Context;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.BuildingData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Entry point of the map SDK: the host app calls init once before the map opens.
 */
public final class XJMapSDK {
    public static Context context;
    public static App app;
    static Config config;

    /**
     * Null until init has run.
     */
    public static Config getConfig() {
        return config;
    }

    /**
     * Keeps the application context, the host app and the server settings, and connects the Parse
     * client to the server. Parse allows this only once per process.
     */
    public static void init(Context context, App app, Config config) {
        XJMapSDK.context = context.getApplicationContext();
        XJMapSDK.app = app;
        XJMapSDK.config = config;
        ParseObject.registerSubclass(BuildingData.class);
        ParseObject.registerSubclass(AndroidLSRData.class);
        ParseObject.registerSubclass(LocationRegionIconData.class);
        ParseObject.registerSubclass(LocationRegionTagData.class);
        Parse.initialize(new Parse.Configuration.Builder(XJMapSDK.context)
                .applicationId(config.getAppId())
                .clientKey(config.getClientKey())
                .server(config.getServerUrl())
                .build());
    }

    /**
     * The host app; its URL scheme goes into shared links so they open it again.
     */
    public static final class App {
        private final String scheme;

        public App(String scheme) {
            this.scheme = scheme;
        }

        public String getScheme() {
            return scheme;
        }
    }

    /**
     * Parse server settings.
     */
    public static final class Config {
        private final String serverUrl;
        private final String appId;
        private final String clientKey;

        public Config(String serverUrl, String appId, String clientKey) {
            this.serverUrl = serverUrl;
            this.appId = appId;
            this.clientKey = clientKey;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getAppId() {
            return appId;
        }

        public String getClientKey() {
            return clientKey;
        }
    }
}
