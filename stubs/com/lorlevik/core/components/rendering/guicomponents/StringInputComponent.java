// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

/** The input of a text attribute. */
public class StringInputComponent extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    private final boolean multiLine;

    public StringInputComponent(String label, int maxLength, boolean multiLine) {
        super(label);
        setMaxLength(maxLength);
        this.multiLine = multiLine;
    }
}
