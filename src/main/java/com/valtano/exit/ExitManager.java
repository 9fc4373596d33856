package com.valtano.exit;

import android.app.Activity;
import android.os.Process;

public class ExitManager {
    /**
     * Finishes the activity and ends the app's process.
     */
    public static void exit(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
