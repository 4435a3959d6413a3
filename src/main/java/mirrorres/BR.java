package mirrorres;

/**
 * Ids of the data binding variables of the mirror layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int mirrorItem = 1;
    public static final int option = 2;
    public static final int themeModel = 3;
}
