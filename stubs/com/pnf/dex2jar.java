/*
 * Stand-in for the decompiler's marker class: the code calls these statics as no-op markers.
 */
package com.pnf;

public class dex2jar {
    public static boolean a() { return false; }
    public static void b(int flag) { }
    public static boolean check() { return false; }
    public static void mark(int flag) { }
    public static boolean isActive() { return false; }
    public static void record(int flag) { }
    public static void setActive(int flag) { }
    public static boolean isFlagSet() { return false; }
    public static void setFlag(int flag) { }
}
