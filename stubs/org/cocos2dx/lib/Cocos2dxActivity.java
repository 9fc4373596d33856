/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. As the engine does, it
 * loads the game's native library (here the small stand-in built from stubs/jni/game.c) in onCreate.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
    }

    /** Stand-in only: the cpl id that the game's native library was last handed. */
    public static native String nativeGetKeptCplID();
}
