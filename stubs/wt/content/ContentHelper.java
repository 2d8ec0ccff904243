// Stand-in for the host platform, written from this project's calls.
package wt.content;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.StandardPersistenceManager;
import wt.util.WTException;

/** Reads the content items of holders from the store. */
public class ContentHelper {

    /** Content reading. */
    public static final class Service {

        /** The holder, ready to have its content read (content is always at hand here). */
        public ContentHolder getContents(ContentHolder holder) throws WTException {
            return holder;
        }

        /** The holder's items in the role. */
        public QueryResult getContentsByRole(ContentHolder holder, ContentRoleType role) throws WTException {
            List<ContentItem> items = new ArrayList<>();
            for (ContentItem item : itemsOf(holder)) {
                if (role.equals(item.getRole())) {
                    items.add(item);
                }
            }
            return new QueryResult(new ObjectVector(items));
        }
    }

    public static final Service service = new Service();

    protected ContentHelper() {
    }

    /** The holder's primary item, null if none. */
    public static ContentItem getPrimary(FormatContentHolder holder) throws WTException {
        for (ContentItem item : itemsOf(holder)) {
            if (ContentRoleType.PRIMARY.equals(item.getRole())) {
                return item;
            }
        }
        return null;
    }

    static List<ContentItem> itemsOf(ContentHolder holder) {
        List<ContentItem> items = new ArrayList<>();
        if (holder == null || PersistenceHelper.getObjectIdentifier(holder) == null) {
            return items;
        }
        long id = PersistenceHelper.getObjectIdentifier(holder).getId();
        for (Persistable p : StandardPersistenceManager.all()) {
            if (p instanceof ContentItem) {
                ContentItem item = (ContentItem) p;
                if (item.getHolderReference() != null && item.getHolderReference().getKey() != null
                        && item.getHolderReference().getKey().getId() == id) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
