// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.util;

import java.util.Locale;

/** Texts by key. */
public interface ClientMessageSource {

    String getMessage(String key);

    String getMessage(String key, Object[] arguments, Locale locale);
}
