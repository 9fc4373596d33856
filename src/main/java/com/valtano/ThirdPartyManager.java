/*
 * A lazily created singleton forwards the Application's and the activity's lifecycle calls to one
 * XiaoMiWrapper, held as an ILogin. It keeps the Application from onCreate so that isOAIDChannel
 * can read the manifest. beforeActivityOnCreate, onStart, onNewIntent and
 * onRequestPermissionsResult do nothing.
 */
package com.valtano;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valtano.login.ILogin;
import com.xiaomi.XiaoMiWrapper;

/**
 * Forwards the Application's and GameActivityBase's callbacks to this channel's SDK wrapper.
 */
public class ThirdPartyManager {
    private static ThirdPartyManager sInstance;

    /**
     * Built together with the manager, so the wrapper exists before either onCreate reaches it.
     */
    private final ILogin mSdk = new XiaoMiWrapper();
    private Application mApp;

    public static synchronized ThirdPartyManager getInstance() {
        // Because the method is synchronized, concurrent first calls still share one instance.
        if (sInstance == null) {
            sInstance = new ThirdPartyManager();
        }
        return sInstance;
    }

    public void onCreate(Application app) {
        // isOAIDChannel reads through mApp, so this call must come before it.
        mApp = app;
        mSdk.onCreate(app);
    }

    public void onTerminate() {
        mSdk.onTerminate();
    }

    public void beforeActivityOnCreate(Intent intent) {
    }

    public void onCreate(Activity activity) {
        mSdk.onCreate(activity);
    }

    public void onStart() {
    }

    public void onPause() {
        mSdk.onPause();
    }

    public void onResume(Activity activity) {
        mSdk.onResume(activity);
    }

    public void onStop() {
        mSdk.onStop();
    }

    public void onRestart() {
        mSdk.onRestart();
    }

    public void onDestroy() {
        mSdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The channel build's setting: the manifest's meta-data OAID_CHANNEL, false when absent.
     */
    public boolean isOAIDChannel() {
        try {
            Bundle meta = mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getBoolean gives false for a missing key, so a missing meta-data bundle and a
            // missing key both answer false.
            return meta != null && meta.getBoolean("OAID_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
