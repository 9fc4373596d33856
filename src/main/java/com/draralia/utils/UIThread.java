/*
 * Posts runnables to the main looper after a delay. init must run before runDelayed, because the
 * handler stays null until then.
 */
package com.draralia.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThread {
    private static Handler sHandler;

    public static void init() {
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }
}
