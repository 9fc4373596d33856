/*
 * Robolectric tests of the startup path. Each test starts a local HTTP server that records every
 * request, points SendUserStep at it and launches the app through AppStart. It then answers
 * permission requests, steps the lifecycle, and checks toasts, recorded requests and the ids
 * handed to the native side. Storage permission is granted only during launch, so the startup
 * request asks for phone state alone and later storage checks have to ask.
 */
package com.base;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draralia.http.ILQRespond;
import com.draralia.http.LQHttp;
import com.draralia.utils.LQDeviceID;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 7: the app launched from its manifest, permissions answered as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Each request the server saw, as "METHOD URI body". Server threads add to it and tests poll
     * it with a timeout, hence a blocking queue.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer statsServer;
    private ActivityController<GameActivityBase> controller;
    private GameActivityBase activity;

    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, and url reads the real port back.
        statsServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        statsServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] answer = ("answer to " + exchange.getRequestMethod()).getBytes("UTF-8");
            // The /error path answers 500 so that LQHttp's failure path can be checked; every
            // other path gets 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/error") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        statsServer.start();
        // Set before launch so that the startup step report reaches this server.
        SendUserStep.STEP_URL = url("/step");
        // Storage is granted for the launch and denied right after, so requestDownloadPermission
        // later has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        controller = (ActivityController<GameActivityBase>) AppStart.launch();
        activity = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // A delay of zero frees each test's port at once.
        statsServer.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + statsServer.getAddress().getPort() + path;
    }

    /**
     * Tries up to 100 times: each time it sleeps 20 ms for the HTTP thread, then runs main-looper
     * tasks due within 100 ms of simulated time. It returns even if done never holds, which leaves
     * the failure to the assertion that follows.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void launchStartsTheSdksAndRequestsOnlyMissingPermissions() {
        // The launch initialised the Mi platform with this app id and key, and crash reporting
        // with this id.
        assertEquals("YOUR_MI_APP_ID", MiCommplatform.getInstance().appInfo.appId);
        assertEquals("YOUR_MI_APP_KEY", MiCommplatform.getInstance().appInfo.appKey);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // Storage was granted during launch, so only phone state is asked for.
        assertArrayEquals(new String[] {READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedStartupReportsTheStepAndHandsTheIdToTheNativeSide() throws Exception {
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // The IMEIs are set before the grant, because the granted path reads them after the
        // answer.
        shadowOf(phone).setImei(0, "861111");
        shadowOf(phone).setImei(1, "862222");
        AppStart.answer(activity, true);
        // The two IMEIs are joined as "861111,862222", and Uri.encode turns the comma into %2C in
        // the POST body.
        assertEquals("POST /step step=start&deviceid=861111%2C862222", received.poll(5, SECONDS));
        assertEquals("861111,862222", LQDeviceID.nativeGetLocalDeviceID());
    }

    @Test
    public void deniedStartupToastsAndStillGoesOn() throws Exception {
        // With no IMEI readable, the joined id is empty, yet the step is still posted with an
        // empty deviceid.
        AppStart.answer(activity, false);
        assertEquals("游戏缺少必要的权限！请及时打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        assertEquals("POST /step step=start&deviceid=", received.poll(5, SECONDS));
        assertEquals("", LQDeviceID.nativeGetLocalDeviceID());
    }

    @Test
    public void lifecycleReachesTheChannelWrapper() {
        // The activity's creation reached the platform through ThirdPartyManager and the wrapper,
        // and destroy clears it again.
        assertSame(activity, MiCommplatform.getInstance().mainActivity);
        controller.pause().stop();
        // The wrapper's onStop shows only as a log line under its tag.
        assertTrue(ShadowLog.getLogsForTag("XiaoMiWrapper").stream().anyMatch(log -> log.msg.equals("onStop()")));
        controller.destroy();
        assertEquals(null, MiCommplatform.getInstance().mainActivity);
    }

    @Test
    public void storageCheckRunsTheUpdateOnceGranted() {
        // Answering the startup request first makes the next recorded request the storage one.
        AppStart.answer(activity, true);
        AtomicInteger runs = new AtomicInteger();
        activity.requestDownloadPermission(runs::incrementAndGet);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The update waits for the answer. Once storage is granted it runs once, and a later check
        // runs it straight away.
        assertEquals(0, runs.get());
        AppStart.answer(activity, true);
        assertEquals(1, runs.get());
        activity.requestDownloadPermission(runs::incrementAndGet);
        assertEquals(2, runs.get());
    }

    @Test
    public void deniedStorageAsksAgainOrSendsToSettingsAndChecksOnReturn() {
        AppStart.answer(activity, true);
        AtomicInteger runs = new AtomicInteger();
        // When the rationale should show, a denial toasts and asks again, which gives a new
        // request object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.requestDownloadPermission(runs::incrementAndGet);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        AppStart.answer(activity, false);
        assertEquals("游戏缺少手机存储权限！不能正常更新", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // Without the rationale, a denial asks nothing new and shows a dialog whose positive
        // button opens this app's details settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        AppStart.answer(activity, false);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cymezo.buyu3.mi", settings.getDataString());

        // Resuming after settings checks once more and asks once; a second resume asks nothing,
        // and the update never ran.
        controller.pause().resume();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        controller.pause().resume();
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, runs.get());
    }

    @Test
    public void shareCheckRespondsOnceAfterTheCheck() {
        AppStart.answer(activity, true);
        AtomicInteger responds = new AtomicInteger();
        // The callback waits for the answer, fires once, and is not fired again by a later
        // checkAndRequestPermission.
        activity.requestSharePermissions(responds::incrementAndGet);
        assertEquals(0, responds.get());
        AppStart.answer(activity, true);
        assertEquals(1, responds.get());
        activity.checkAndRequestPermission();
        assertEquals(1, responds.get());
    }

    @Test
    public void httpAnswersOnTheUiThreadAndAnErrorAnswersNull() throws Exception {
        List<String> answers = new ArrayList<>();
        // Each answer records whether it ran on the main looper, followed by its body.
        ILQRespond respond = body -> answers.add((Looper.myLooper() == Looper.getMainLooper()) + " " + body);
        new LQHttp().Post(url("/post"), "a=1&b=2", respond);
        assertEquals("POST /post a=1&b=2", received.poll(5, SECONDS));
        // Waiting here keeps the answers in request order.
        idleUntil(() -> answers.size() == 1);
        new LQHttp().Get(url("/get"), "a=1", respond);
        assertEquals("GET /get ", received.poll(5, SECONDS));
        idleUntil(() -> answers.size() == 2);
        new LQHttp().Post(url("/error"), "a=1", respond);
        assertEquals("POST /error a=1", received.poll(5, SECONDS));
        idleUntil(() -> answers.size() == 3);
        // The 500 answer reaches the callback as null, still on the main thread.
        assertEquals("[true answer to POST, true answer to GET, true null]", answers.toString());
    }

    @Test
    public void deviceIdsFallBackAndJoinForTheNativeSide() {
        // An ANDROID_ID equal to this value, or no ANDROID_ID at all, makes getNewUUID fall back
        // to getUUID; another value such as a1b2c3 is used as it is.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(LQDeviceID.getUUID(), LQDeviceID.getNewUUID(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(LQDeviceID.getUUID(), LQDeviceID.getNewUUID(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", LQDeviceID.getNewUUID(activity));

        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei(0, "861111");
        AppStart.answer(activity, true);
        LQDeviceID.updateOAID(activity, "oaid9");
        // The kept id joins IMEI 1, IMEI 2 (null here, since it was never set), the Android id and
        // the OAID with "|". A null OAID leaves the last field empty.
        assertEquals("861111|null|a1b2c3|oaid9", Cocos2dxActivity.nativeGetKeptCplID());
        LQDeviceID.updateOAID(activity, null);
        assertEquals("861111|null|a1b2c3|", Cocos2dxActivity.nativeGetKeptCplID());
    }
}
