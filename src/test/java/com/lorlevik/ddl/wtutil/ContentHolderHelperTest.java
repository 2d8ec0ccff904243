/*
 * Exercises ContentHolderHelper and IBAHelper on stored objects. A content holder is given
 * content, read back, replaced, copied to a second holder and emptied, and a Managed part's
 * attribute container is read back as value views. Each object goes through
 * PersistenceHelper.manager.store first, and the returned instance is the one used afterwards.
 */
package com.lorlevik.ddl.wtutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.enterprise.Managed;
import wt.fc.PersistenceHelper;
import wt.fc.WTObject;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.litevalue.AbstractValueView;
import wt.util.WTException;

class ContentHolderHelperTest {

    /**
     * Minimal content holder with no fields of its own, so the checks rest only on what WTObject
     * and ContentHolder provide.
     */
    static class Document extends WTObject implements ContentHolder {
        private static final long serialVersionUID = 1L;
    }

    /**
     * A Managed subclass with nothing added, used only as the holder of soft attributes.
     */
    static class Part extends Managed {
        private static final long serialVersionUID = 1L;
    }

    @Test
    void storesReadsReplacesCopiesAndDeletesContent() throws Exception {
        Document doc = (Document) PersistenceHelper.manager.store(new Document());
        // A newly stored holder has no content yet, and reading it gives null rather than an
        // exception.
        assertNull(ContentHolderHelper.getContentObject(doc, 16));

        ContentHolderHelper.updateContents(doc, "first");
        assertEquals("first", ContentHolderHelper.getContentObject(doc, 16));
        // A second update replaces the primary item instead of adding another one, which the count
        // of exactly one primary item confirms.
        ContentHolderHelper.updateContents(doc, "second");
        assertEquals("second", ContentHolderHelper.getContentObject(doc, 16));
        assertEquals(1, ContentHelper.service.getContentsByRole(doc, ContentRoleType.PRIMARY).size());

        Document copy = (Document) PersistenceHelper.manager.store(new Document());
        ContentHolderHelper.copyContents(doc, copy, ContentRoleType.PRIMARY, "copy", 16);
        assertArrayEquals(ContentHolderHelper.getContentBytes(doc, 16), ContentHolderHelper.getContentBytes(copy, 16));
        Document empty = (Document) PersistenceHelper.manager.store(new Document());
        // Copying from a holder with no content throws WTException, and the next assertion shows
        // the target keeps the bytes it had from the earlier copy.
        assertThrows(WTException.class, () -> ContentHolderHelper.copyContents(empty, copy, ContentRoleType.PRIMARY, "copy", 16));
        assertArrayEquals(ContentHolderHelper.getContentBytes(doc, 16), ContentHolderHelper.getContentBytes(copy, 16));

        // Takes the single primary item counted above so that it can be deleted by itself.
        ContentItem item = (ContentItem) ContentHelper.service.getContentsByRole(doc, ContentRoleType.PRIMARY).nextElement();
        ContentHolderHelper.deleteContents(doc, item);
        // After the delete, reading bytes gives null, just as for a holder that never had content.
        assertNull(ContentHolderHelper.getContentBytes(doc, 16));
    }

    @Test
    void readsTheSoftAttributesOfAHolder() throws Exception {
        Part part = (Part) PersistenceHelper.manager.store(new Part());
        DefaultAttributeContainer container = new DefaultAttributeContainer();
        // One value, weight 12, goes into a fresh container that is attached to the part before
        // the read.
        container.addAttributeValue(new AbstractValueView("weight", 12));
        part.setAttributeContainer(container);

        AbstractValueView[] values = IBAHelper.getIBAValues(part, Locale.ENGLISH);
        assertEquals(1, values.length);
        // The single view is expected to print in name=value form.
        assertEquals("weight=12", values[0].toString());
    }
}
