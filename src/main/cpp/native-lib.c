/*
 * native-lib: the native side of EraseActivity.
 *
 * createMask2(patch, mask, r, g, b) marks, in the ALPHA_8 bitmap mask, the pixels of the ARGB
 * patch whose colour is exactly (r, g, b): alpha 255 there, 0 elsewhere. EraseActivity copies a
 * square of a label mask around the touch into the patch and passes the label colour under the
 * touch, so the result covers the touched region inside the square. Both bitmaps must have the
 * same size. The pixels are read and written through Bitmap.getPixels and Bitmap.setPixels.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT void JNICALL
Java_com_elvalia_background_1eraser_EraseActivity_createMask2(JNIEnv *env, jobject thiz,
                                                             jobject patch, jobject mask,
                                                             jint r, jint g, jint b)
{
    (void) thiz;
    if (patch == NULL || mask == NULL) {
        return;
    }
    jclass bitmapClass = (*env)->GetObjectClass(env, patch);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL || setPixels == NULL) {
        return;
    }

    jint width = (*env)->CallIntMethod(env, patch, getWidth);
    jint height = (*env)->CallIntMethod(env, patch, getHeight);
    jint maskWidth = (*env)->CallIntMethod(env, mask, getWidth);
    jint maskHeight = (*env)->CallIntMethod(env, mask, getHeight);
    if (width <= 0 || height <= 0 || width != maskWidth || height != maskHeight) {
        return;
    }

    jsize count = width * height;
    jintArray array = (*env)->NewIntArray(env, count);
    if (array == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, patch, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, array);
        return;
    }

    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    if (pixels == NULL) {
        (*env)->DeleteLocalRef(env, array);
        return;
    }
    jint target = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    for (jsize i = 0; i < count; i++) {
        jint color = pixels[i];
        /* Fully transparent pixels lie outside the source image and never match. */
        int opaque = ((unsigned int) color >> 24) != 0;
        pixels[i] = (opaque && (color & 0xFFFFFF) == target) ? (jint) 0xFF000000 : 0;
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);

    (*env)->CallVoidMethod(env, mask, setPixels, array, 0, width, 0, 0, width, height);
    (*env)->DeleteLocalRef(env, array);
}
