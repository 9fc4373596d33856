/*
 * Stand-in for the Mi game SDK (sign-in and billing), which is not rebuilt here: only the members
 * that com.xiaomi.XiaoMiWrapper calls.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethod, int gameConfig);

    void onMiSplashEnd();
}
