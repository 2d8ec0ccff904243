// Stand-in for the host platform, written from this project's calls.
package wt.httpgw;

import java.net.URI;

import wt.util.WTException;
import wt.util.WTProperties;

/** Resolves links against the host's code base URL ({@code wt.server.codebase}). */
public class URLFactory {

    private final String base;

    public URLFactory() throws WTException {
        try {
            base = WTProperties.getLocalProperties().getProperty("wt.server.codebase");
        } catch (java.io.IOException e) {
            throw new WTException(e);
        }
    }

    public String getHREF(String link, boolean relative) {
        if (base == null || relative || URI.create(link).isAbsolute()) {
            return link;
        }
        return URI.create(base.endsWith("/") ? base : base + "/").resolve(link).toString();
    }
}
