/*
 * Stand-in for the Mi game SDK (sign-in and billing), which is not rebuilt here: only the members
 * that com.xiaomi.XiaoMiWrapper calls.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/**
 * Each Init starts a fresh platform. Sign-in fails (not signed in) and payment answers unpaid until
 * a test's own call sets another result; the exit dialog answers 10001 (exit chosen).
 */
public class MiCommplatform {
    private static MiCommplatform sInstance;

    public MiAppInfo appInfo;
    public Activity mainActivity;
    public MiBuyInfo lastBuyInfo;
    public RoleData lastRoleData;

    private MiAccountInfo account;
    private int loginCode = -102;
    private MiAccountInfo loginAccount;
    private int payCode = -18003;
    private int exitCode = 10001;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        sInstance = new MiCommplatform();
        sInstance.appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /** Stand-in only: how the next sign-in answers, and the account that a success signs in. */
    public void setLoginResult(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    /** Stand-in only: how the next payment answers. */
    public void setPayResult(int code) {
        payCode = code;
    }

    /** Stand-in only: how the exit dialog answers. */
    public void setExitResult(int code) {
        exitCode = code;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (loginCode == 0) {
            account = loginAccount;
        }
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public MiAccountInfo getMiAccountInfo() {
        return account;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        lastRoleData = roleData;
    }
}
