/*
 * Stand-in for the Mi game SDK (sign-in and billing), which is not rebuilt here: only the members
 * that com.xiaomi.XiaoMiWrapper calls.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
