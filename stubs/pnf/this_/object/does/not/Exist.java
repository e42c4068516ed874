/*
 * Stand-in for the decompiler's marker class: the code calls these statics as no-op markers.
 */
package pnf.this_.object.does.not;

public class Exist {
    public static boolean a() { return false; }
    public static void b(int flag) { }
    public static boolean check() { return false; }
    public static void consume(int flag) { }
    public static void record(int flag) { }
    public static boolean isActive() { return false; }
    public static void touch(int flag) { }
}
