/*
 * Stand-in for WindVane's camera plugin registry: keeps the class the app names for uploading
 * photos (the camera plugin itself is not part of the stand-in).
 */
package android.taobao.windvane.jsbridge.api;

public class WVCamera {

    private static Class<?> uploadService;

    public static void registerUploadService(Class<?> service) {
        uploadService = service;
    }
}
