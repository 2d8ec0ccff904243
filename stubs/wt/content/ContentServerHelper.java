// Stand-in for the host platform, written from this project's calls.
package wt.content;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Writes, reads and deletes content items, keeping their bytes in memory. */
public class ContentServerHelper {

    /** Content writing. */
    public static final class Service {

        /** Stores the item with the stream's bytes for the holder. */
        public ApplicationData updateContent(ContentHolder holder, ApplicationData data, InputStream in)
                throws WTException, WTPropertyVetoException, IOException {
            data.setHolderReference(ObjectReference.newObjectReference(holder));
            data.setBytes(in.readAllBytes());
            return (ApplicationData) PersistenceHelper.manager.save(data);
        }

        public void deleteContent(ContentHolder holder, ContentItem item) throws WTException, WTPropertyVetoException {
            if (PersistenceHelper.isPersistent(item)) {
                PersistenceHelper.manager.delete(item);
            }
        }

        public InputStream findContentStream(ApplicationData data) throws WTException {
            byte[] bytes = data.getBytes();
            return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
        }

        public void skipDownloadEvents() {
        }
    }

    public static final Service service = new Service();

    protected ContentServerHelper() {
    }
}
