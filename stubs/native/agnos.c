/*
 * Stand-in for the native payment kernel libagnos, which is not in this tree: it implements the
 * JNI functions of ca.dalrerix.agnos.impl.NativeCore over a little state and runs no transaction,
 * so it has no card data to export.
 */
#include <jni.h>

static jobject dev;
static jint pollingMode;

/* 0 on success; 1 when the kernel is already initialised. */
JNIEXPORT jint JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_initNative(JNIEnv *env, jobject self, jobject d, jobject context) {
    if (dev != NULL)
        return 1;
    dev = (*env)->NewGlobalRef(env, d);
    return 0;
}

JNIEXPORT void JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_destroyNative(JNIEnv *env, jobject self) {
    if (dev != NULL)
        (*env)->DeleteGlobalRef(env, dev);
    dev = NULL;
}

/* The stand-in has no key entry to switch. */
JNIEXPORT void JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_setKeyInNative(JNIEnv *env, jobject self, jboolean enabled) {
}

/* Sets the polling mode and returns the previous one. */
JNIEXPORT jint JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_technoPollingNative(JNIEnv *env, jobject self, jint mode) {
    jint previous = pollingMode;
    pollingMode = mode;
    return previous;
}

static jbyteArray none(JNIEnv *env) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jbyteArray JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_exportCardDataNative(JNIEnv *env, jobject self) {
    return none(env);
}

JNIEXPORT jbyteArray JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_exportKcvNative(JNIEnv *env, jobject self) {
    return none(env);
}

JNIEXPORT jbyteArray JNICALL Java_ca_dalrerix_agnos_impl_NativeCore_exportHashedPanNative(JNIEnv *env, jobject self) {
    return none(env);
}
