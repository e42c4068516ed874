/*
 * Stand-in for WindVane's photo upload service class, which the app hands to WVCamera by name.
 */
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
