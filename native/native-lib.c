/* Stand-in for the app's "native-lib". The real library returns the passphrase of the hidden
 * config URL; this one returns no secret, so the config fetch finds no URL and the launcher
 * takes its own failure path. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_seldanor_movieneed_daityaghne_1logic_Daityaghne_1Splash_stringFromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
