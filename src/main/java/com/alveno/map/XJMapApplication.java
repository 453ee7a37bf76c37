package com.alveno.map;

import android.app.Application;

/**
 * The app's start: initialises XJMapSDK (and through it the Parse client) from the settings in
 * res/values/config.xml before the map opens.
 */
public class XJMapApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XJMapSDK.init(this, new XJMapSDK.App(getString(R.string.ipsmap_app_scheme)),
                new XJMapSDK.Config(getString(R.string.ipsmap_parse_server_url), getString(R.string.ipsmap_parse_app_id),
                        getString(R.string.ipsmap_parse_client_key)));
    }
}
