package com.base;

import android.app.Application;

import com.valtano.ThirdPartyManager;

/**
 * The manifest's Application: hands the app to ThirdPartyManager, which starts the channel's SDK.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameActivityBase.app = this;
        ThirdPartyManager.getInstance().onCreate(this);
    }

    @Override
    public void onTerminate() {
        ThirdPartyManager.getInstance().onTerminate();
        super.onTerminate();
    }
}
