// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A link: its text and its URL. */
public class UrlDisplayComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private String link;
    private String labelForTheLink;

    public UrlDisplayComponent(String label) {
        setLabel(label);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLabelForTheLink() {
        return labelForTheLink;
    }

    public void setLabelForTheLink(String labelForTheLink) {
        this.labelForTheLink = labelForTheLink;
    }

    @Override
    public String getInternalValue() {
        return link;
    }

    @Override
    public String toString() {
        return (labelForTheLink == null ? "" : labelForTheLink + " ") + "<" + link + ">";
    }
}
