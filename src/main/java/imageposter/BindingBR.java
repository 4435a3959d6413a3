package imageposter;

/**
 * Ids of the data binding variables of the poster layouts (the module's BR).
 */
public class BindingBR {
    public static final int _all = 0;
    public static final int editorViewModel = 1;
    public static final int imageViewModel = 2;
    public static final int item = 3;
}
