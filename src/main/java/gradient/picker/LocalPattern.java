package gradient.picker;

/**
 * A background pattern or its icon: a drawable of the app (resourceId) or a downloaded file (path).
 */
public class LocalPattern {
    public boolean fromFile;
    public int resourceId;
    public String path;

    public LocalPattern(int resourceId) {
        this.resourceId = resourceId;
        this.fromFile = false;
    }

    public LocalPattern(String path) {
        this.path = path;
        this.fromFile = true;
    }
}
