/*
 * Robolectric tests of XiaoMiWrapper on a launched app. Each launch runs Init, so every test gets
 * a fresh MiCommplatform singleton. The test scripts the platform's sign-in, pay and exit answers,
 * calls a wrapper of its own as the game would, and checks listener calls, toasts, LoginManager
 * state and what the platform received. This wrapper is separate from the one ThirdPartyManager
 * holds, but both reach the same platform instance.
 */
package com.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.base.AppStart;
import com.draralia.utils.LQDeviceID;
import com.valtano.exit.IExitListener;
import com.valtano.login.LoginManager;
import com.valtano.login.ThirdPartyUserInfo;
import com.valtano.payment.BuyInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 13: the Mi channel as the game calls it, on the launched app. */
@RunWith(RobolectricTestRunner.class)
public class MiChannelTest {
    /**
     * The account that every successful sign-in returns: uid 42, a session key and a name.
     */
    private static final MiAccountInfo ACCOUNT = new MiAccountInfo(42L, "session-1", "Fisher");

    private Activity activity;
    private MiCommplatform platform;
    private final XiaoMiWrapper wrapper = new XiaoMiWrapper();
    /**
     * Each ThirdPartyUserInfo that a login listener received, in order.
     */
    private final List<ThirdPartyUserInfo> logins = new ArrayList<>();
    /**
     * Each result code that a payment listener received, in order.
     */
    private final List<Integer> payments = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // After launch, sign-in answers -102 and payment -18003 until a test sets other results.
        activity = AppStart.launch().get();
        platform = MiCommplatform.getInstance();
    }

    private void signIn() {
        // Scripting success before the login makes miLogin keep ACCOUNT as the signed-in account.
        platform.setLoginResult(0, ACCOUNT);
        wrapper.login((ok, info) -> logins.add(info));
    }

    private void pay(double price) {
        BuyInfo buy = new BuyInfo();
        buy.orderId = "order-1";
        buy.productPrice = price;
        wrapper.pay(buy, payments::add);
    }

    @Test
    public void loginReportsTheAccountOrTheFailure() {
        // -18006 gives the still-running toast and does not call the listener.
        platform.setLoginResult(-18006, null);
        wrapper.login((ok, info) -> logins.add(info));
        assertEquals("正在执行，不要重复操作,请退出后重新进入", ShadowToast.getTextOfLatestToast());
        // Resetting the status here shows that the -102 failure itself sets it to 1.
        LoginManager.onLoginStatusChanged(0);
        platform.setLoginResult(-102, null);
        wrapper.login((ok, info) -> logins.add(info));
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LoginManager.loginStatus);
        assertTrue(logins.isEmpty());

        signIn();
        ThirdPartyUserInfo info = logins.get(0);
        assertEquals("Fisher", info.userName);
        // The numeric uid 42 arrives as the text "42", and newID is this device's id from
        // getNewUUID.
        assertEquals("42", info.id);
        assertEquals("session-1", info.key);
        assertEquals(LQDeviceID.getNewUUID(activity), info.newID);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAlwaysSucceeds() {
        List<String> results = new ArrayList<>();
        wrapper.logout((ok, msg) -> results.add(ok + ":" + msg));
        // One listener call: true with an empty message.
        assertEquals("[true:]", results.toString());
    }

    @Test
    public void paySignedInMapsTheSdkResult() {
        signIn();
        platform.setPayResult(0);
        pay(6);
        platform.setPayResult(-18004);
        pay(6);
        platform.setPayResult(-18003);
        pay(6);
        // The SDK codes map to listener results: 0 gives 0, -18004 gives 2, and -18003 gives 1
        // along with the failure toast.
        assertEquals("[0, 2, 1]", payments.toString());
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNotSignedInSignsInBindsThenPays() {
        // A pay while signed out signs in first; when that fails, miUniPay is never called and no
        // result is reported.
        platform.setLoginResult(-102, null);
        pay(6);
        assertTrue(payments.isEmpty());
        assertNull(platform.lastBuyInfo);
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());

        // A successful sign-in binds the account in LoginManager, and the payment then goes
        // through.
        platform.setLoginResult(0, ACCOUNT);
        platform.setPayResult(0);
        pay(6);
        ThirdPartyUserInfo bound = LoginManager.boundUser;
        assertEquals("session-1|42|Fisher", bound.key + "|" + bound.id + "|" + bound.userName);
        assertEquals(LQDeviceID.getNewUUID(activity), bound.newID);
        assertEquals("[0]", payments.toString());
    }

    @Test
    public void exitNeedsAnAccountAndTheExitCode() {
        IExitListener listener = new IExitListener() {};
        // With no signed-in account, exit does nothing. Code 10002 keeps the app running, and only
        // 10001 finishes the activity and kills the process.
        wrapper.onExit(listener);
        assertFalse(activity.isFinishing());
        signIn();
        platform.setExitResult(10002);
        wrapper.onExit(listener);
        assertFalse(activity.isFinishing());
        platform.setExitResult(10001);
        wrapper.onExit(listener);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleDataReachesTheSdkAndTheNextPay() {
        wrapper.submitExtendData("{\"zoneId\":\"7\",\"submitType\":\"login\",\"roleId\":\"r1\","
                + "\"roleName\":\"Fisher\",\"roleLevel\":\"12\",\"vip\":\"3\"}");
        RoleData role = platform.lastRoleData;
        // The role's id, name and level pass through, but the zone reaching the platform is 1, not
        // the JSON's 7.
        assertEquals("r1|Fisher|12|1", role.roleId + "|" + role.roleName + "|" + role.level + "|" + role.zoneId);
        // A JSON missing a key (vip) keeps nothing.
        wrapper.submitExtendData("{\"zoneId\":\"7\",\"submitType\":\"levelup\",\"roleId\":\"r2\","
                + "\"roleName\":\"Other\",\"roleLevel\":\"13\"}");
        assertSame(role, platform.lastRoleData);

        signIn();
        pay(6.9);
        // A price of 6.9 reaches the platform as the amount 6. The kept role data fills the pay's
        // extra bundle with vip 3, lv 12, the role name and roleId r1.
        assertEquals(6, platform.lastBuyInfo.amount);
        assertEquals("order-1", platform.lastBuyInfo.cpOrderId);
        Bundle extra = platform.lastBuyInfo.extraInfo;
        assertEquals("3|12|Fisher|r1", extra.getString("vip") + "|" + extra.getString("lv") + "|"
                + extra.getString("roleName") + "|" + extra.getString("roleId"));
    }

    @Test
    public void weChatEntriesAreDeclaredAndFinish() throws Exception {
        // For each package, a WXEntryActivity must resolve from the manifest and finish as soon as
        // it is set up.
        String[] packages = {"com.cymezo.buyu.cpl", "com.cymezo.buyu.dianyou.mm", "com.cymezo.buyu.hsd2",
                "com.cymezo.buyu.hsd3", "com.cymezo.buyu.hsd4", "com.cymezo.buyu.hsd5",
                "com.cymezo.buyu.pinduoduo", "com.melvilia.xiaomalibuyu"};
        for (String name : packages) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name + ".wxapi.WXEntryActivity");
            assertTrue(name, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
            Class<? extends Activity> entry = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            assertTrue(name, Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        }
    }
}
