// Stand-in for the host platform, written from this project's calls.
package wt.folder;

/** A top-level folder: path /&lt;name&gt;. */
public class Cabinet extends AbstractFolder {

    private static final long serialVersionUID = 1L;

    public static Cabinet newCabinet(String name) {
        Cabinet c = new Cabinet();
        c.setName(name);
        return c;
    }

    @Override
    public String getFolderPath() {
        return "/" + getName();
    }
}
