/*
 * Checks that each line of the aapt output file R.txt has a field of the same type and name in at
 * least one of the committed R classes, with the same value, unless it is on the by-name-only
 * list. Fields are found by reflection on each R class's nested type class. Plain ids are compared
 * after Integer.decode, and styleable arrays element by element, so the first mismatch or
 * unmatched name fails the test.
 */
package dorsarix.palm.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Each resource that aapt writes keeps the id that the committed R classes give it. */
public class ResourceIdsTest {

    /**
     * Every R class that has the field is checked, so an id that several R classes share must
     * agree in all of them.
     */
    private static final String[] R_CLASSES = {
            "dorsarix.palm.android.R",
            "com.ali.user.mobile.security.ui.R",
            "com.alibaba.wireless.security.nocaptchasdk.R",
            "com.alibaba.wireless.security.avmpsdk.R",
    };
    /** Resources that the code reads only by name (ResourceUtil.getViewId, ResUtils.getDrawableId) and that no R class names. */
    private static final List<String> BY_NAME_ONLY = Arrays.asList("id.registNewUser", "drawable.mini_icon_fail");

    @Test
    public void aaptIdsMatchCommittedR() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8);
        // An empty file would otherwise pass with nothing checked.
        assertTrue(lines.size() > 0);
        for (String line : lines) {
            // "int type name 0x7f..." or "int[] styleable name { 0x.., 0x.. }"
            String[] parts = line.split(" ", 4);
            // Splitting with limit 4 keeps a styleable's braced list whole in parts[3]; for
            // example "int[] styleable X { 0x1, 0x2 }" gives the value "{ 0x1, 0x2 }".
            String type = parts[1], name = parts[2], value = parts[3].trim();
            boolean found = false;
            for (String rName : R_CLASSES) {
                Field field = field(rName, type, name);
                if (field == null) {
                    continue;
                }
                found = true;
                if (parts[0].equals("int[]")) {
                    // Drops the braces; "{ }" leaves an empty string and so an empty array, not
                    // one blank item that Integer.decode would reject.
                    String inner = value.substring(1, value.length() - 1).trim();
                    String[] items = inner.isEmpty() ? new String[0] : inner.split("\\s*,\\s*");
                    int[] expected = new int[items.length];
                    for (int i = 0; i < items.length; i++) {
                        // Integer.decode reads the 0x prefix, so a value like 0x7f010000 parses
                        // without a radix.
                        expected[i] = Integer.decode(items[i]);
                    }
                    assertArrayEquals(rName + "." + type + "." + name, (int[]) field.get(null), expected);
                } else {
                    assertEquals(rName + "." + type + "." + name, Integer.decode(value).intValue(), field.getInt(null));
                }
            }
            assertTrue("no committed R field for " + type + "." + name, found || BY_NAME_ONLY.contains(type + "." + name));
        }
    }

    /**
     * Looks up, for example, "dorsarix.palm.android.R$id". A missing nested class or field gives
     * null, and the caller then tries the next R class.
     */
    private static Field field(String rName, String type, String name) {
        try {
            return Class.forName(rName + "$" + type).getField(name);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            return null;
        }
    }
}
