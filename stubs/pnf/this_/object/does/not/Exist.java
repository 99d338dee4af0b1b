/*
 * Stand-in for the marker class that the original build injected into every method.
 * It does nothing: the calls only mark code paths.
 */
package pnf.this_.object.does.not;

public class Exist {

    public static boolean a() {
        return false;
    }

    public static void b(int i) {
    }

    public static boolean b(boolean b) {
        return false;
    }

    public static boolean check() {
        return false;
    }

    public static boolean isPresent() {
        return false;
    }

    public static void mark(int i) {
    }

    public static void touch(int i) {
    }
}
