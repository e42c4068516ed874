/*
 * Stand-in for the dexposed hooking engine's callback. Hooking a method needs a native engine inside the
 * VM, which this build can't have: the callbacks are kept but never called (see XposedBridge).
 */
package com.taobao.android.dexposed;

public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** The arguments and result of one hooked call. */
    public static class MethodHookParam {
        public Object[] args;
        private Object result;

        public Object getResult() {
            return result;
        }
    }

    /** Removes a hook. */
    public class Unhook {
        private final java.lang.reflect.Member hookMethod;

        Unhook(java.lang.reflect.Member hookMethod) {
            this.hookMethod = hookMethod;
        }

        public void unhook() {
            XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this);
        }
    }
}
