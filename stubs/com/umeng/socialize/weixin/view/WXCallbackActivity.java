/*
 * Stand-in for Umeng's WeChat callback activity (share and sign-in SDK), which is not rebuilt here:
 * it takes WeChat's intent and finishes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
