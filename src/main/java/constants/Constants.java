/*
 * Three int constants with the values 14, 16 and 22, each assigned once in a static initializer.
 */
package constants;

public class Constants {
    public static final int sixteen;
    public static final int fourteen;
    public static final int twentyTwo;

    static {
        fourteen = 14;
        sixteen = 16;
        twentyTwo = 22;
    }
}
