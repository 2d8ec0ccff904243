// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** The icon of a class of objects: wtcore/images/&lt;simple class name&gt;.gif. */
public class IconDelegate {

    private final Class<?> type;

    public IconDelegate(Class<?> type) {
        this.type = type;
    }

    public IconSelector getStandardIconSelector() {
        return new IconSelector("wtcore/images/" + type.getSimpleName().toLowerCase() + ".gif");
    }

    public IconSelector getOpenIconSelector() {
        return getStandardIconSelector();
    }

    public String getToolTip() {
        return type.getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2");
    }
}
