/*
 * Stand-in for the game's native library, which is not rebuilt here. It implements LQDeviceID's
 * natives: it keeps the device id and the cpl id it is handed, and reports the device type named by
 * the environment variable LQ_DEVICE_TYPE (0 when unset).
 */
#include <jni.h>
#include <stdlib.h>

static jstring device_id;
static jstring cpl_id;

static void keep(JNIEnv *env, jstring *slot, jstring value) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

JNIEXPORT jint JNICALL Java_com_draralia_utils_LQDeviceID_nativeUpdateDeviceID(JNIEnv *env, jclass c, jstring id) {
    keep(env, &device_id, id);
    return 0;
}

JNIEXPORT void JNICALL Java_com_draralia_utils_LQDeviceID_nativeUpdateCplID(JNIEnv *env, jclass c, jstring id) {
    keep(env, &cpl_id, id);
}

JNIEXPORT jstring JNICALL Java_com_draralia_utils_LQDeviceID_nativeGetLocalDeviceID(JNIEnv *env, jclass c) {
    return device_id;
}

JNIEXPORT jint JNICALL Java_com_draralia_utils_LQDeviceID_nativeUseDeviceType(JNIEnv *env, jclass c) {
    const char *type = getenv("LQ_DEVICE_TYPE");
    return type ? atoi(type) : 0;
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeGetKeptCplID(JNIEnv *env, jclass c) {
    return cpl_id;
}
