/*
 * Tests one dimension value against a set of values, passing when the value is in the set or, in
 * the other mode, when it is absent from the set.
 */
package com.alibaba.mtl.appmonitor.sampling;

import android.text.TextUtils;

import com.pnf.dex2jar;

import java.util.Set;

public class DimensionFilter {
    private String name;
    private Mode mode;
    private Set<String> values;

    private enum Mode {
        IN,
        NOT_IN;

        // 0 means the value must not be in the set, anything else means it must be
        public static Mode fromInt(int i) {
            return i == 0 ? NOT_IN : IN;
        }
    }

    public DimensionFilter(String str, Set<String> set, int i) {
        this.name = str;
        this.values = set;
        this.mode = Mode.fromInt(i);
    }

    public boolean matches(String str) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A missing or empty value fails in both modes, so a NOT_IN filter does not pass an event
        // that lacks the dimension.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean contains = this.values.contains(str);
        return this.mode == Mode.IN ? contains : !contains;
    }

    public String getName() {
        return this.name;
    }
}
