// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** Text shown as it is (hyperlinks made from URLs in it unless turned off). */
public class TextDisplayComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    /** A line break. */
    public static final TextDisplayComponent BR = new TextDisplayComponent("", "\n");

    /** A non-breaking space. */
    public static final TextDisplayComponent NBSP = new TextDisplayComponent("", " ");

    private String value;
    private boolean checkXSS;
    private boolean createHyperlinks = true;

    public TextDisplayComponent(String label) {
        setLabel(label);
    }

    public TextDisplayComponent(String label, String value) {
        setLabel(label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCheckXSS(boolean checkXSS) {
        this.checkXSS = checkXSS;
    }

    public void setCreateHyperlinks(boolean createHyperlinks) {
        this.createHyperlinks = createHyperlinks;
    }

    @Override
    public String getInternalValue() {
        return value == null ? null : checkXSS ? wt.util.HTMLEncoder.encodeForHTMLContent(value) : value;
    }
}
