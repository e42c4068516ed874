/*
 * Provides a static state field and no-op hooks: isEnabled always returns false and setState
 * discards its argument.
 */
package app.test.dexcrash;

import com.system.TestA;

public class DexCrashTest {
    public static int state;

    public static boolean isEnabled() {
        return false;
    }

    public static void setState(int stateVal) {
    }

    public void testdex2jarcrash(String test, @TestA String test2) {
    }
}
