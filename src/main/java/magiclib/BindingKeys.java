package magiclib;

/**
 * Ids of the data binding variables of the magic layouts (the module's BR).
 */
public class BindingKeys {
    public static final int _all = 0;
    public static final int itemViewState = 1;
    public static final int viewState = 2;
}
