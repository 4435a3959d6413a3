/*
 * Holds one remotely listed pattern: its image url, title, label and tags, stored as given in
 * public fields.
 */
package gradient.picker;

public class OnlinePattern {
    public String url;
    public String title;
    public String label;
    public String[] tags;

    public OnlinePattern(String url, String title, String label, String[] tags){
        this.url = url;
        this.title = title;
        this.tags = tags;
        this.label = label;

    }
}
