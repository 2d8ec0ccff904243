// Stand-in for the host platform, written from this project's calls.
package wt.util;

/** Encodes text for the place in a page or a response where it is written; null stays null. */
public final class HTMLEncoder {

    private HTMLEncoder() {
    }

    /** Escapes {@code & < > " '} as character references. */
    public static String encodeForHTMLContent(String text) {
        return encodeMarkup(text);
    }

    /** Escapes {@code & < > " '} as character references, for a quoted attribute value. */
    public static String encodeForHTMLAttribute(String text) {
        return encodeMarkup(text);
    }

    /**
     * Escapes the text for a quoted JavaScript string: backslash and quotes with a backslash,
     * control characters and {@code < > &} as {@code \xHH}.
     */
    public static String encodeForJavascript(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (char ch : text.toCharArray()) {
            if (ch == '\\' || ch == '\'' || ch == '"') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&') {
                sb.append(String.format("\\x%02X", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Drops CR and LF, so the value cannot end the header line. */
    public static String encodeForHTTPResponseHeader(String value) {
        return value == null ? null : value.replace("\r", "").replace("\n", "");
    }

    private static String encodeMarkup(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
