/* Stand-in for the engine's native core (libengine), which is not rebuilt here: it prints each
 * event that EngineActive.nativeSendEvent hands to it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_engine_EngineActive_nativeSendEvent(JNIEnv *env, jobject self, jobject ev)
{
    jclass cls = (*env)->GetObjectClass(env, ev);
    int keyPad = (*env)->GetIntField(env, ev, (*env)->GetFieldID(env, cls, "mKeyPad", "I"));
    float x = (*env)->GetFloatField(env, ev, (*env)->GetFieldID(env, cls, "mX", "F"));
    float y = (*env)->GetFloatField(env, ev, (*env)->GetFieldID(env, cls, "mY", "F"));
    float z = (*env)->GetFloatField(env, ev, (*env)->GetFieldID(env, cls, "mZ", "F"));
    printf("engine: event keypad=%d x=%.2f y=%.2f z=%.2f\n", keyPad, x, y, z);
    fflush(stdout);
}
