/*
 * Stand-in for librimeberta, the game's native engine and renderer, which is not in this
 * repository and is not rebuilt here. It holds only MainActivity's four native methods: each
 * writes what it received to Android's log (tag "rimeberta"), and saveScreenShot writes a JPEG
 * of the display's size in one solid colour, since there is no renderer to capture.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <jpeglib.h>

static int width, height;

static void logi(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "rimeberta"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_net_velnonor_plus_rimebertalite_MainActivity_setDisplayInfo(JNIEnv *env, jobject self, jint w, jint h, jfloat dpi)
{
	char msg[64];
	width = w;
	height = h;
	snprintf(msg, sizeof msg, "display %dx%d dpi %g", w, h, dpi);
	logi(env, msg);
}

JNIEXPORT void JNICALL Java_net_velnonor_plus_rimebertalite_MainActivity_setPath(JNIEnv *env, jobject self, jstring resourcePath, jstring savePath, jstring obbPath)
{
	const char *resource = (*env)->GetStringUTFChars(env, resourcePath, NULL);
	const char *save = (*env)->GetStringUTFChars(env, savePath, NULL);
	const char *obb = (*env)->GetStringUTFChars(env, obbPath, NULL);
	char msg[4096];
	snprintf(msg, sizeof msg, "path [%s] save [%s] obb [%s]", resource, save, obb);
	logi(env, msg);
	(*env)->ReleaseStringUTFChars(env, resourcePath, resource);
	(*env)->ReleaseStringUTFChars(env, savePath, save);
	(*env)->ReleaseStringUTFChars(env, obbPath, obb);
}

JNIEXPORT void JNICALL Java_net_velnonor_plus_rimebertalite_MainActivity_setLanguage(JNIEnv *env, jobject self, jint language)
{
	char msg[32];
	snprintf(msg, sizeof msg, "language %d", language);
	logi(env, msg);
}

JNIEXPORT void JNICALL Java_net_velnonor_plus_rimebertalite_MainActivity_saveScreenShot(JNIEnv *env, jobject self, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	char msg[4096];
	struct jpeg_compress_struct cinfo;
	struct jpeg_error_mgr jerr;
	JSAMPLE *row = malloc(width * 3);
	FILE *f = fopen(p, "wb");

	snprintf(msg, sizeof msg, "screenshot [%s]", p);
	logi(env, msg);
	if (f != NULL && row != NULL && width > 0 && height > 0) {
		for (int x = 0; x < width; x++) {
			row[x * 3] = 0x20;
			row[x * 3 + 1] = 0x40;
			row[x * 3 + 2] = 0x80;
		}
		cinfo.err = jpeg_std_error(&jerr);
		jpeg_create_compress(&cinfo);
		jpeg_stdio_dest(&cinfo, f);
		cinfo.image_width = width;
		cinfo.image_height = height;
		cinfo.input_components = 3;
		cinfo.in_color_space = JCS_RGB;
		jpeg_set_defaults(&cinfo);
		jpeg_start_compress(&cinfo, TRUE);
		while (cinfo.next_scanline < cinfo.image_height)
			jpeg_write_scanlines(&cinfo, &row, 1);
		jpeg_finish_compress(&cinfo);
		jpeg_destroy_compress(&cinfo);
	}
	if (f != NULL)
		fclose(f);
	free(row);
	(*env)->ReleaseStringUTFChars(env, path, p);
}
