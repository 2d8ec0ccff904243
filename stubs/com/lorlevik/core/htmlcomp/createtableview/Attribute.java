// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.createtableview;

import java.io.Serializable;
import java.util.Locale;

/** Columns a configurable table offers beyond its types' attributes. */
public class Attribute {

    protected Attribute() {
    }

    /** A column: its id and its label. */
    public abstract static class AbstractAttribute extends Attribute implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String id;
        private final String label;

        protected AbstractAttribute(String id, String label) {
            this.id = id;
            this.label = label;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return id + "=" + label;
        }
    }

    /** A text column. */
    public static class TextAttribute extends AbstractAttribute {

        private static final long serialVersionUID = 1L;

        public TextAttribute(String id, String label, Locale locale) {
            super(id, label);
        }
    }

    /** A yes/no column. */
    public static class BooleanAttribute extends AbstractAttribute {

        private static final long serialVersionUID = 1L;

        public BooleanAttribute(String id, String label, Locale locale) {
            super(id, label);
        }

        public BooleanAttribute(String id, String label, String description, Locale locale) {
            super(id, label);
        }
    }
}
