package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.draralia.utils.LQDeviceID;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the system's part of launching the app from its manifest, answers the startup
 * permission request as a user would (-Danswer=grant, the default, or deny), and prints what came
 * back. The phone's IMEIs are -Dimei1 and -Dimei2, the stats server -DstepUrl; the environment
 * variable LQ_DEVICE_TYPE is the native side's device type. Run, as the README says:
 * mvn -q test -Dtest=AppStart [-Danswer=deny] [-Dimei1=...] [-Dimei2=...] [-DstepUrl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Resolves the manifest's launcher activity and starts the app through it. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Answers the last permission request as a user would, through the system's result. */
    public static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent asked = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            asked = started;
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        SendUserStep.STEP_URL = System.getProperty("stepUrl", SendUserStep.STEP_URL);
        ShadowLog.stream = System.out;
        Activity activity = launch().get();
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        shadowOf(phone).setImei(0, System.getProperty("imei1"));
        shadowOf(phone).setImei(1, System.getProperty("imei2"));
        System.out.println("started: " + activity.getClass().getName());
        System.out.println("permissions requested: "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answer(activity, !"deny".equals(System.getProperty("answer")));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("device id handed to the native side: " + LQDeviceID.nativeGetLocalDeviceID());
    }
}
