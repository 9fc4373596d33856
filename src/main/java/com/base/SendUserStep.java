package com.base;

import android.net.Uri;

import com.draralia.http.LQHttp;

/**
 * Reports this device's start-up step to the game's stats server.
 */
public class SendUserStep {
    /** The stats server's step address. */
    public static String STEP_URL = "http://localhost:8080/userstep";

    public static void sendStep(String uuid) {
        new LQHttp().Post(STEP_URL, "step=start&deviceid=" + Uri.encode(uuid), null);
    }
}
