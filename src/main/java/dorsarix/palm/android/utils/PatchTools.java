package dorsarix.palm.android.utils;

/**
 * PatchTools提供bspatch功能，在本地对差分包打补丁，生成新版本App
 * 
 */
public class PatchTools {

	static {
        // Loads the native library when the class is first used; bspatch cannot run without it.
        System.loadLibrary("patchtools");
    }
	
	/**
	 * 在本地对差分包进行打补丁操作
	 * @param oldfile 	本地old版本安装文件
	 * @param newfile 	本地new版本安装文件
	 * @param patchfile 差分包文件
	 * @return 执行bspatch的返回码
	 */
    public static native int bspatch(String oldfile, String newfile, String patchfile);
}
