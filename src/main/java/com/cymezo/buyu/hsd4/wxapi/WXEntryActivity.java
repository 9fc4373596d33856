/*
 * Empty subclass that lets Umeng's WeChat callback activity run here.
 */
package com.cymezo.buyu.hsd4.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{}
