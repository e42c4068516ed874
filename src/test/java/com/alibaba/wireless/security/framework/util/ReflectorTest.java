/*
 * Tests Reflector's access to private fields and methods across a class and its superclass, using
 * the nested Base and Target classes. It also tests that FileLocker takes and releases a lock
 * file, and that a lock file it cannot create still lets lock() report true.
 */
package com.alibaba.wireless.security.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ReflectorTest {

    static class Base {
        /**
         * Declared only on Base, so reading it through a Target shows that the lookup climbs to
         * the superclass.
         */
        private String secret = "base";
    }

    static class Target extends Base {
        private int count;

        private int add(int n) {
            count += n;
            return count;
        }
    }

    @Test
    public void privateMembersAreReachedAcrossTheHierarchyWithBoxing() {
        Target target = new Target();

        assertEquals("base", Reflector.wrap(target).getField("secret"));
        // count is set to 40, so add(2) returns 42. The argument is passed as a boxed Integer and
        // still matches add(int).
        Reflector.wrap(target).setField("count", 40);
        assertEquals(Integer.valueOf(42), Reflector.wrap(target).call("add", Integer.valueOf(2)).get());
    }

    @Test(expected = ReflectionException.class)
    public void aMissingMemberThrows() {
        // Neither Target nor Base has a member named missing, so the call throws
        // ReflectionException.
        Reflector.wrap(new Target()).callNoArgs("missing");
    }

    @Test
    public void theFileLockIsTakenAndReleasedAndAMissingFileDoesNotBlock() throws Exception {
        File dir = Files.createTempDirectory("lock").toFile();
        // The locker gets a null first argument and a path in a fresh temp directory; lock and
        // unlock both return true.
        FileLocker locker = new FileLocker(null, new File(dir, "a.lock").getPath());
        assertTrue(locker.lock());
        assertTrue(locker.unlock());

        // The parent directories of this path do not exist, yet lock still returns true, so the
        // caller is not blocked.
        FileLocker unlockable = new FileLocker(null, new File(dir, "no/such/dir/b.lock").getPath());
        assertTrue(unlockable.lock());
    }
}
