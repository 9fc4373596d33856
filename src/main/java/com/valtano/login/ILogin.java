package com.valtano.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * A channel's sign-in, and the lifecycle that ThirdPartyManager forwards to the channel's SDK.
 */
public interface ILogin {
    void configDeveloperInfo(String paramStr);

    void onCreate(Application app);

    void onCreate(Activity activity);

    void onPause();

    void onResume(Activity activity);

    void onStop();

    void onDestroy();

    void onTerminate();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    boolean login(ILoginListener listener);

    void logout(ILogoutListener listener);

    void changeAccount();
}
