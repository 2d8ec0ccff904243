// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering;

import java.util.Locale;

/** What drawing needs to know: the locale. */
public class RenderingContext {

    private final Locale locale;

    public RenderingContext(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
