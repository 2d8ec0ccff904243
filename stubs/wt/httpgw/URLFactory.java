// Stand-in for the host platform, written from this project's calls.
package wt.httpgw;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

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

    /** The link with the parameters added to its query (names and values URL-encoded), then as getHREF(link, relative). */
    public String getHREF(String link, Map<?, ?> parameters, boolean relative) {
        StringBuilder sb = new StringBuilder(link);
        if (parameters != null) {
            char sep = link.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<?, ?> e : parameters.entrySet()) {
                sb.append(sep).append(encode(String.valueOf(e.getKey())));
                if (e.getValue() != null) {
                    sb.append('=').append(encode(String.valueOf(e.getValue())));
                }
                sep = '&';
            }
        }
        return getHREF(sb.toString(), relative);
    }

    /** The parameters of a query string (URL-decoded), empty for none. */
    public HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> result = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return result;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
