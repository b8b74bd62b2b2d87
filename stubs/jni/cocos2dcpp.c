/*
 * Stand-in for the game's native library cocos2dcpp (the Cocos2d-x engine and the game are not
 * rebuilt): each native that StickHero calls logs its name and arguments through android.util.Log
 * under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, message));
}

static void log_int(JNIEnv *env, const char *name, jint value)
{
	char message[64];
	snprintf(message, sizeof message, "%s %d", name, (int) value);
	log_call(env, message);
}

JNIEXPORT void JNICALL Java_cn_garrevio_stickhero_StickHero_quitGame(JNIEnv *env, jobject self, jint game, jint ad)
{
	char message[64];
	snprintf(message, sizeof message, "quitGame %d %d", (int) game, (int) ad);
	log_call(env, message);
}

JNIEXPORT void JNICALL Java_cn_garrevio_stickhero_StickHero_SavePic(JNIEnv *env, jobject self)
{
	log_call(env, "SavePic");
}

JNIEXPORT void JNICALL Java_cn_garrevio_stickhero_StickHero_buyNewGift(JNIEnv *env, jobject self, jint count)
{
	log_int(env, "buyNewGift", count);
}

JNIEXPORT void JNICALL Java_cn_garrevio_stickhero_StickHero_buyBell(JNIEnv *env, jobject self, jint count)
{
	log_int(env, "buyBell", count);
}
