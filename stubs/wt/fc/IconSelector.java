// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** Names an icon image. */
public class IconSelector {

    private final String iconKey;

    public IconSelector(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getIconKey() {
        return iconKey;
    }
}
