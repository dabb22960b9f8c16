/*
 * Stand-in for the game's native library libhellocpp (the Cocos2d-x C++ game, not rebuilt here).
 * It has one JNI function for each static native method of com.talralin.mf.HelloCpp: each hands
 * its name and arguments as one line to Cocos2dxActivity.onNativeCall, which prints it on Java's
 * standard output (so it keeps its order among the Java lines); without that class it prints the
 * line itself.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line) {
    jclass c = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "onNativeCall", "(Ljava/lang/String;)V") : NULL;
    if (m) {
        jstring s = (*env)->NewStringUTF(env, line);
        (*env)->CallStaticVoidMethod(env, c, m, s);
    } else {
        printf("[native] %s\n", line);
        fflush(stdout);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

#define B(b) ((b) ? "true" : "false")
#define FN(name) JNIEXPORT void JNICALL Java_com_talralin_mf_HelloCpp_##name

static void bs(JNIEnv *env, const char *name, jboolean b, jstring s) {
    char line[4096];
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(line, sizeof line, "%s(%s, %s)", name, B(b), c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    report(env, line);
}

static void one(JNIEnv *env, const char *name, const char *fmt, long long v) {
    char arg[64], line[256];
    snprintf(arg, sizeof arg, fmt, v);
    snprintf(line, sizeof line, "%s(%s)", name, arg);
    report(env, line);
}

static void str(JNIEnv *env, const char *name, jstring s, const char *rest) {
    char line[4096];
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(line, sizeof line, "%s(%s%s)", name, c ? c : "null", rest);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    report(env, line);
}

FN(nativeInitMusic)(JNIEnv *env, jclass cls, jboolean on) { report(env, on ? "nativeInitMusic(true)" : "nativeInitMusic(false)"); }
FN(nativeAlertDialogCallback)(JNIEnv *env, jclass cls, jboolean b) { report(env, b ? "nativeAlertDialogCallback(true)" : "nativeAlertDialogCallback(false)"); }
FN(nativeSetIsPushAd)(JNIEnv *env, jclass cls, jboolean b) { report(env, b ? "nativeSetIsPushAd(true)" : "nativeSetIsPushAd(false)"); }
FN(onVerifyCodeCallback)(JNIEnv *env, jclass cls, jboolean b) { report(env, b ? "onVerifyCodeCallback(true)" : "onVerifyCodeCallback(false)"); }
FN(onVerifyMailCallBack)(JNIEnv *env, jclass cls, jboolean b) { report(env, b ? "onVerifyMailCallBack(true)" : "onVerifyMailCallBack(false)"); }
FN(onSubmitScoreCallback)(JNIEnv *env, jclass cls, jboolean b) { report(env, b ? "onSubmitScoreCallback(true)" : "onSubmitScoreCallback(false)"); }
FN(clickLaterCallback)(JNIEnv *env, jclass cls) { report(env, "clickLaterCallback()"); }
FN(getHLTimeBack)(JNIEnv *env, jclass cls, jlong v) { one(env, "getHLTimeBack", "%lld", v); }
FN(getFreeMoneyCallback)(JNIEnv *env, jclass cls, jint n) { one(env, "getFreeMoneyCallback", "%lld", n); }
FN(showBuyAdsBack)(JNIEnv *env, jclass cls, jint n) { one(env, "showBuyAdsBack", "%lld", n); }
FN(onSubmitNameCallback)(JNIEnv *env, jclass cls, jint n) { one(env, "onSubmitNameCallback", "%lld", n); }
FN(localSetUUID)(JNIEnv *env, jclass cls, jstring s) { str(env, "localSetUUID", s, ""); }
FN(FBInviteCallBack)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "FBInviteCallBack", b, s); }
FN(FBLoginCallBack)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "FBLoginCallBack", b, s); }
FN(FBShareCallBack)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "FBShareCallBack", b, s); }
FN(onGetRankCallback)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "onGetRankCallback", b, s); }
FN(onCheckNotiveCallback)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "onCheckNotiveCallback", b, s); }
FN(onGetMailCallback)(JNIEnv *env, jclass cls, jboolean b, jstring s) { bs(env, "onGetMailCallback", b, s); }

FN(nativePayCallback)(JNIEnv *env, jclass cls, jboolean b, jint type) {
    char line[128];
    snprintf(line, sizeof line, "nativePayCallback(%s, %d)", B(b), (int) type);
    report(env, line);
}

FN(onGetSalesCallback)(JNIEnv *env, jclass cls, jint type, jboolean b, jstring s) {
    char head[64];
    snprintf(head, sizeof head, "onGetSalesCallback(%d, %s, ", (int) type, B(b));
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char line[4096];
    snprintf(line, sizeof line, "%s%s)", head, c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    report(env, line);
}

FN(transInprtStr)(JNIEnv *env, jclass cls, jstring s, jint type) {
    char rest[32];
    snprintf(rest, sizeof rest, ", %d", (int) type);
    str(env, "transInprtStr", s, rest);
}
