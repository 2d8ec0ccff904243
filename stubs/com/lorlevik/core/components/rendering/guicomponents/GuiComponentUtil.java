// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

/** Settings shared by components. */
public class GuiComponentUtil {

    /** What separates the parts of a multi-part value. */
    public enum Delimiter {
        SPACE(" "), COMMA(",");

        private final String value;

        Delimiter(String value) {
            this.value = value;
        }

        public String stringVal() {
            return value;
        }
    }

    /** Whether an input shows the attribute's default value. */
    public enum DefaultValueDisplayMode {
        NONE, PREPOPULATE
    }

    protected GuiComponentUtil() {
    }
}
