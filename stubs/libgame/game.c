/*
 * Stand-in for the native game library (the game's C++ side with its engine): each native method
 * of the Java code, reporting its name and arguments through android.util.Log (tag "libgame").
 * The build serves it as the update server's libgame.so.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libgame"), (*env)->NewStringUTF(env, text));
}

static void report_strings(JNIEnv *env, const char *name, jstring first, jstring second)
{
	char text[512];
	const char *a = (*env)->GetStringUTFChars(env, first, NULL);
	const char *b = (*env)->GetStringUTFChars(env, second, NULL);
	snprintf(text, sizeof text, "%s(%s, %s)", name, a, b);
	(*env)->ReleaseStringUTFChars(env, first, a);
	(*env)->ReleaseStringUTFChars(env, second, b);
	report(env, text);
}

static jint report_codes(JNIEnv *env, const char *name, int count, jlong a, jlong b, jlong c, jlong d)
{
	char text[256];
	if (count == 1)
		snprintf(text, sizeof text, "%s(%lld)", name, (long long)a);
	else if (count == 2)
		snprintf(text, sizeof text, "%s(%lld, %lld)", name, (long long)a, (long long)b);
	else
		snprintf(text, sizeof text, "%s(%lld, %lld, %lld, %lld)", name, (long long)a, (long long)b, (long long)c, (long long)d);
	report(env, text);
	return 0;
}

/* XinGalvaFen */
JNIEXPORT void JNICALL Java_com_galvafen_dntg_XinGalvaFen_loginCallBack(JNIEnv *env, jobject self, jstring openId, jstring name)
{
	report_strings(env, "loginCallBack", openId, name);
}

JNIEXPORT void JNICALL Java_com_galvafen_dntg_XinGalvaFen_changeAccountCallBack(JNIEnv *env, jobject self, jstring openId, jstring name)
{
	report_strings(env, "changeAccountCallBack", openId, name);
}

JNIEXPORT void JNICALL Java_com_galvafen_dntg_XinGalvaFen_logoutCallBack(JNIEnv *env, jobject self)
{
	report(env, "logoutCallBack()");
}

JNIEXPORT void JNICALL Java_com_galvafen_dntg_XinGalvaFen_exitCallBack(JNIEnv *env, jobject self)
{
	report(env, "exitCallBack()");
}

/* AppManager */
JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_AppManager_check_1response(JNIEnv *env, jclass cls, jint code, jlong length)
{
	return report_codes(env, "AppManager.check_response", 2, code, length, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_AppManager_download_1response(JNIEnv *env, jclass cls, jint code)
{
	return report_codes(env, "AppManager.download_response", 1, code, 0, 0, 0);
}

/* DataManager */
JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_DataManager_check_1response(JNIEnv *env, jclass cls, jint code, jlong length)
{
	return report_codes(env, "DataManager.check_response", 2, code, length, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_DataManager_download_1response(JNIEnv *env, jclass cls, jint code)
{
	return report_codes(env, "DataManager.download_response", 1, code, 0, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_DataManager_unzip_1response(JNIEnv *env, jclass cls, jint code, jint step, jlong size, jlong unzipped)
{
	return report_codes(env, "DataManager.unzip_response", 4, code, step, size, unzipped);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_DataManager_delete_1directory_1response(JNIEnv *env, jclass cls, jint code)
{
	return report_codes(env, "DataManager.delete_directory_response", 1, code, 0, 0, 0);
}

/* ServerConfigManager */
JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_ServerConfigManager_get_1server_1config_1infor_1response(JNIEnv *env, jclass cls, jint code, jlong length)
{
	return report_codes(env, "ServerConfigManager.get_server_config_infor_response", 2, code, length, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_wellefen_android_manager_ServerConfigManager_download_1server_1config_1response(JNIEnv *env, jclass cls, jint code)
{
	return report_codes(env, "ServerConfigManager.download_server_config_response", 1, code, 0, 0, 0);
}
