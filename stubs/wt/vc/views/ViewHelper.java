// Stand-in for the host platform, written from this project's calls.
package wt.vc.views;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.util.WTException;

/** Views by name: Design and Manufacturing exist; others can be added. */
public class ViewHelper {

    /** The views. */
    public static final class Service {

        public synchronized View getView(String name) throws WTException, ViewException {
            // This stub stores Design and Manufacturing when no view exists yet; the platform's
            // getView only finds views that were set up beforehand.
            if (all() == 0) {
                addView("Design");
                addView("Manufacturing");
            }
            for (Persistable p : StandardPersistenceManager.all()) {
                if (p instanceof View && ((View) p).getName().equals(name)) {
                    return (View) p;
                }
            }
            throw new ViewException("No view " + name);
        }

        public synchronized View addView(String name) throws WTException {
            return (View) PersistenceHelper.manager.store(View.newView(name));
        }

        private int all() {
            int n = 0;
            for (Persistable p : StandardPersistenceManager.all()) {
                if (p instanceof View) {
                    n++;
                }
            }
            return n;
        }
    }

    public static final Service service = new Service();

    protected ViewHelper() {
    }
}
