/*
 * Adapts the MiCommplatform game-center SDK to the app's login, payment, exit and role-data
 * interfaces. onCreate(Application) initializes the SDK and crash reporting. onCreate(Activity)
 * requests permissions and notifies the SDK, and later calls use the stored activity. login and
 * pay keep their listeners in static fields that SDK callbacks report to. pay reuses role values
 * cached by submitExtendData and logs in first when no account is present.
 */
package com.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.base.GameActivityBase;
import com.draralia.utils.LQDeviceID;
import com.tencent.bugly.crashreport.CrashReport;
import com.valtano.ISubmitExtendData;
import com.valtano.exit.ExitManager;
import com.valtano.exit.IExitListener;
import com.valtano.exit.IExitable;
import com.valtano.login.ILogin;
import com.valtano.login.ILoginListener;
import com.valtano.login.ILogoutListener;
import com.valtano.login.LoginManager;
import com.valtano.login.ThirdPartyUserInfo;
import com.valtano.payment.BuyInfo;
import com.valtano.payment.IPayable;
import com.valtano.payment.IPaymentListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class XiaoMiWrapper implements ILogin, IPayable, IExitable, ISubmitExtendData {
	private static final String TAG = XiaoMiWrapper.class.getSimpleName();
	/**
	 * Static and set at class load from GameActivityBase, then replaced by onCreate(Activity);
	 * every SDK call and toast uses whichever activity was stored last.
	 */
	private static Activity mActivity = (Activity) GameActivityBase.getInstance();
	private static ILoginListener mLoginListener = null;
	private static IPaymentListener mPaymentListener = null;
	BuyInfo _buyinfo;

	public static MiAppInfo appInfo;

	public static ILoginListener getLoginListener() {
		return mLoginListener;
	}

	public XiaoMiWrapper() {
	}

	public static IPaymentListener getPaymentListener(){
		return mPaymentListener;
	}

	/**
	 * Role values default to "0" until submitExtendData parses them, and pay copies them into the
	 * order's extra bundle.
	 */
	private String mVip = "0";
	private String mRoleLv = "0";
	private String mRoleName = "0";
	private String mRoleId = "0";

	ThirdPartyUserInfo info = new ThirdPartyUserInfo();

	boolean bLogined = false;
	boolean bTouchLogin = false;

	@Override
	public void configDeveloperInfo(String paramStr) {

	}


	@Override
	public void onPause() {

	}
	@Override
	public void onResume(Activity activity) {

	}


	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
	}

	@Override
	public void onCreate(Activity activity) {
		mActivity = activity;

		((GameActivityBase)mActivity).updateCheckPermissions(new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE});

		MiCommplatform.getInstance().onMainActivityCreate(mActivity);

	}

	@Override
	public void onCreate(Application app) {
		appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		// Init success is only logged; no caller is notified when initialization finishes.
		MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {
			@Override
			public void onMiSplashEnd() {

			}

			@Override
			public void finishInitProcess(List<String> loginMethod, int gameConfig){
				Log.i(TAG, "Init success");
			}
		} );
		CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
	}

	@Override
	public void onDestroy() {
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void onTerminate() {

	}

	@Override
	public boolean login(ILoginListener listener) {
		Log.d(TAG,"startlogin");
		mLoginListener = listener;

		// The SDK reports asynchronously to loginListener, so login returns true before any result
		// is known.
		MiCommplatform.getInstance().miLogin(mActivity, loginListener);

		return true;
	}

	@Override
	public void logout(ILogoutListener listener) {
		// Reports a successful logout at once without calling the SDK.
		listener.onLogoutFinished(true, "");
	}


	@Override
	public void pay(BuyInfo buyinfo, IPaymentListener listener) {
		mPaymentListener = listener;
		_buyinfo = buyinfo;
		// If productPrice is fractional, the cast drops the fraction, so 6.99 becomes 6.
		int money = (int) buyinfo.productPrice;
		final MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(buyinfo.orderId);
		// The order id fills both the CP order id and the user info field.
		miBuyInfo.setCpUserInfo(buyinfo.orderId);
		miBuyInfo.setAmount(money);
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", "0");
		mBundle.putString("vip", mVip);
		mBundle.putString("lv", mRoleLv);
		mBundle.putString("partyName", "0");
		mBundle.putString("roleName", mRoleName);
		mBundle.putString("roleId", mRoleId);
		mBundle.putString("serverName", "1");
		miBuyInfo.setExtraInfo(mBundle);

		// With an account already present the order is paid at once. Otherwise the SDK login runs
		// first and, on code 0, binds the user through LoginManager and pays, without updating
		// info or calling the login listener.
		MiAccountInfo account = MiCommplatform.getInstance().getMiAccountInfo();
		if(account != null){
			miPay(miBuyInfo);
		}else{
			MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
				@Override
				public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
					if (code == 0) {

						LoginManager.bindUser(accountInfo.getSessionId(), LQDeviceID.getNewUUID(mActivity), accountInfo.getUid()+"", accountInfo.getNikename());
						miPay(miBuyInfo);
					} else if (-18006 == code) {
						Toast("正在执行，不要重复操作,请退出后重新进入");
					} else {
						Toast("登录失败,请重试");
					}
				}
			});
		}
	}

	private void miPay(final MiBuyInfo miBuyInfo){
		try {
			MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					// Case order does not matter: 0 reports 0, -18004 reports 2, and every other
					// code, listed or default, reports 1 with a matching toast.
					switch (code) {
						case 0: {
							Toast("购买成功");
							mPaymentListener.onPaymentFinished(0);
							break;
						}

						default: {
							Toast("购买失败");
							mPaymentListener.onPaymentFinished(1);
							break;
						}

						case -18003: {
							Toast("购买失败");
							mPaymentListener.onPaymentFinished(1);
							break;
						}

						case -102: {
							Toast("您还没有登陆，请先登陆");
							mPaymentListener.onPaymentFinished(1);
							break;
						}

						case -18006: {
							Toast("正在执行，不要重复操作");
							mPaymentListener.onPaymentFinished(1);
							break;
						}

						case -18004: {
							Toast("取消购买");
							mPaymentListener.onPaymentFinished(2);
							break;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Shared by every login call. Code 0 fills info and reports success. -18006 only shows a toast
	 * and does not notify the listener. Any other code signals status 1 through LoginManager,
	 * ignoring its exceptions, then shows a toast.
	 */
	private OnLoginProcessListener loginListener = new OnLoginProcessListener() {

		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			if (code == 0) {

				info.userName = accountInfo.getNikename();
				info.id = accountInfo.getUid() + "";
				info.key = accountInfo.getSessionId();
				info.newID = LQDeviceID.getNewUUID(mActivity);
				bLogined = true;

				mLoginListener.onLoginFinished(true, info);
				Toast("登录成功");

			} else if (-18006 == code) {
				Toast("正在执行，不要重复操作,请退出后重新进入");
			} else {
				try{
					LoginManager.onLoginStatusChanged(1);
				}catch (Exception e){

				}
				Toast("登录失败,请重试");
			}
		}
	};




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void changeAccount() {

	}

	@Override
	public boolean isCanExit() {
		// Exiting through the SDK is allowed only when it holds account info.
		MiAccountInfo account = MiCommplatform.getInstance().getMiAccountInfo();
		if(account == null){
			return false;
		}
		return true;
	}

	@Override
	public void onExit(final IExitListener listener) {
		// Without an account nothing happens. With one, the SDK exit dialog decides, and only
		// result 10001 calls ExitManager.exit.
		if(isCanExit()) {
			MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
				@Override
				public void onExit(final int code) {
					if (code == 10001) {
						ExitManager.exit(mActivity);
					}
				}
			});
		}
	}

	@Override
	public void submitExtendData(String exData) {
		try {
			JSONTokener jsonParser = new JSONTokener(exData);
			// Expects a JSON object with zoneId, submitType, roleId, roleName, roleLevel and vip.
			// A missing key or a non-object throws before the cached fields change, leaving the
			// previous values.
			JSONObject jsonExData = (JSONObject) jsonParser.nextValue();
			String serverID = jsonExData.getString("zoneId");
			String submitType = jsonExData.getString("submitType");
			String roleID = jsonExData.getString("roleId");
			String roleName = jsonExData.getString("roleName");
			String roleLevel = jsonExData.getString("roleLevel");
			String vip = jsonExData.getString("vip");


			mVip = vip;
			mRoleLv = roleLevel;
			mRoleName = roleName;
			mRoleId = roleID;

			Log.d(TAG, "submitExtendData:" + roleID + "-" + roleName+ "-"+ serverID +"-"+submitType);
			// Only login, createrole and levelup events are sent to the SDK, and the server and
			// zone fields are always sent as "1" rather than zoneId.
			if (submitType.equals("login")|| submitType.equals("createrole") || submitType.equals("levelup")) {
				RoleData roleData = new RoleData();
				roleData.setLevel(roleLevel);
				roleData.setRoleId(roleID);
				roleData.setRoleName(roleName);
				roleData.setServerId("1");
				roleData.setServerName("1");
				roleData.setZoneId("1");
				roleData.setZoneName("1");
				MiCommplatform.getInstance().submitRoleData(mActivity, roleData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Toast(final String message){
		if(mActivity!=null){
			// Posts to the UI thread so SDK callbacks on any thread can show toasts; with no
			// activity stored the message is dropped.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.widget.Toast.makeText(mActivity, message, android.widget.Toast.LENGTH_LONG).show();
				}
			});
		}
	}

}
