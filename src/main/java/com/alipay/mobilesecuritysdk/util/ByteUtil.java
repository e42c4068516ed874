/*
 * Fills, copies and compares byte ranges after checking their bounds. A bad argument gives a false
 * result instead of an exception. The methods are independent static helpers with no shared state.
 */
package com.alipay.mobilesecuritysdk.util;

public class ByteUtil {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ByteUtil() {
    }

    /**
     * 用一个byte初始化某段数据
     * 
     * @param dstByteArray - 要初始化的数据
     * @param value - 填充的byte
     * @param offset - 起始偏移
     * @param length - 填充长度
     * @return 数据为null或长度不足时返回false
     */
    public static boolean initWithByte(byte[] dstByteArray, byte value, int offset,
                                       int length) {
        boolean result = false;
        byte mValue = 0;
        int length0 = 0, offset0 = 0;
        // Example: a 10-byte array with offset 4 and length 6 passes (10 >= 10), and indices 4 to
        // 9 are filled. Length 7 fails this check, so nothing is written and false is returned.
        if (dstByteArray != null && dstByteArray.length >= offset + length) {
            result = true;
            mValue = value;
            offset0 = offset;
            length0 = length;
            for (int i = 0; i < length0; i++) {
                dstByteArray[offset0 + i] = mValue;
            }
        }
        return result;
    }

    /**
     * 追加一段byte，超出目标数据长度的部分被忽略
     * 
     * @param dstByteArray - 目标数据
     * @param srcArray - 要添加进去的数据
     * @param offset - 在数据中的偏移
     * @return 任一数据为null时返回false
     */
    public static boolean appendByteArray(byte dstByteArray[], byte[] srcArray,
                                          int offset) {
        boolean result = false;
        if (dstByteArray != null && srcArray != null) {
            // True is returned whenever both arrays are non-null, even when the offset is past the
            // end and nothing is copied.
            result = true;
            if (offset < dstByteArray.length) {
                for (int i = 0; i < srcArray.length; i++) {
                    // Copying stops at the destination's end. With a 5-byte destination, offset 3
                    // and a 4-byte source, only source bytes 0 and 1 are written, to indices 3 and
                    // 4.
                    if (offset + i + 1 <= dstByteArray.length) {
                        dstByteArray[offset + i] = srcArray[i];
                    } else {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 比较两段byte数据是否一致
     */
    public static boolean isTheSame(byte[] srcArry, int scrOffset, byte[] desArry,
                                    int desOffset, int length) {
        boolean result = false;

        // A zero or negative length gives false, so two empty ranges never count as equal.
        if (srcArry != null && desArry != null && length > 0
                && srcArry.length >= scrOffset + length
                && desArry.length >= desOffset + length) {
            result = true;
            for (int i = 0; i < length; i++) {
                if (srcArry[scrOffset + i] != desArry[desOffset + i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
