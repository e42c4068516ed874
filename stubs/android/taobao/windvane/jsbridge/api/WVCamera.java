/*
 * Stand-in for WindVane's camera plugin registry: takes the class the app names for uploading
 * photos; the camera plugin that would use it is not part of the stand-in.
 */
package android.taobao.windvane.jsbridge.api;

public class WVCamera {

    public static void registerUploadService(Class<?> service) {
    }
}
