/*
 * Stand-in for the Mi game SDK (sign-in and billing), which is not rebuilt here: only the members
 * that com.xiaomi.XiaoMiWrapper calls.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
