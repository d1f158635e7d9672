/*
 * Stand-in for the game's native library cocos2dcpp (the cocos2d-x engine and game code), which
 * can't be had: DevilsComing's native methods only print their name and index to stderr.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_ralsator_devils_bbx_DevilsComing_nativeCancelExit(JNIEnv *env, jclass cls) {
	fprintf(stderr, "nativeCancelExit\n");
}

JNIEXPORT void JNICALL Java_com_ralsator_devils_bbx_DevilsComing_nativePayFail(JNIEnv *env, jclass cls, jint index) {
	fprintf(stderr, "nativePayFail %d\n", index);
}

JNIEXPORT void JNICALL Java_com_ralsator_devils_bbx_DevilsComing_nativePaySuccess(JNIEnv *env, jclass cls, jint index) {
	fprintf(stderr, "nativePaySuccess %d\n", index);
}
