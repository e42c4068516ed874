package dorsarix.palm.android.utils;

/**
 * 提示文字中号码与标点的位置
 */
public class HexUtil {

    /**
     * 第一个数字的位置，没有返回-1
     */
    public static int getFirstNumPosition(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 号码之后第一个标点（如“，”）的位置，没有返回-1
     */
    public static int getSymbolPosition(String text) {
        int start = getFirstNumPosition(text);
        for (int i = Math.max(start, 0); start >= 0 && text != null && i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type == Character.OTHER_PUNCTUATION || type == Character.START_PUNCTUATION
                    || type == Character.END_PUNCTUATION || type == Character.DASH_PUNCTUATION) {
                return i;
            }
        }
        return -1;
    }
}
