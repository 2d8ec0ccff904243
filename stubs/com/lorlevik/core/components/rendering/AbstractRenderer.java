// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering;

import java.io.PrintWriter;
import java.io.Serializable;

/** Draws components of one kind as HTML. */
public abstract class AbstractRenderer<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The names of form fields as the command bean's maps key them. */
    public static class HTMLName {

        /** {@code <prefix><component id>}, with {@code ___<row>} added for a table row. */
        public static String getLookupKeyForNmCommandBeanMaps(String prefix, String componentId, String columnName,
                String row) {
            return prefix + (columnName != null ? columnName : componentId) + (row == null ? "" : "___" + row);
        }
    }

    protected abstract boolean isValidForObject(Object object);

    protected abstract void renderObject(T object, PrintWriter out, RenderingContext context) throws RenderingException;

    @SuppressWarnings("unchecked")
    public void render(Object object, PrintWriter out, RenderingContext context) throws RenderingException {
        if (!isValidForObject(object)) {
            throw new RenderingException(getClass().getName() + " cannot draw " + object, null);
        }
        renderObject((T) object, out, context);
    }

    protected void write(PrintWriter out, String text) {
        out.write(text);
    }
}
