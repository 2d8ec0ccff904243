// Stand-in for the host platform, written from this project's calls.
package wt.templateutil.processor;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import wt.util.WTProperties;

/**
 * The base of the processors of the host's HTML templates: a template's script calls the
 * processor's methods, which write into the page for the template's context object.
 */
public class DefaultTemplateProcessor {

    /** The host's code base URL (wt.server.codebase). */
    protected static final String CODEBASE = codebase();

    private Object contextObj;

    private static String codebase() {
        try {
            String codebase = WTProperties.getLocalProperties().getProperty("wt.server.codebase");
            return codebase == null ? "" : codebase;
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The object the page is about. */
    public Object getContextObj() {
        return contextObj;
    }

    public void setContextObj(Object contextObj) {
        this.contextObj = contextObj;
    }

    /** A writer into the page, in UTF-8. */
    public PrintWriter getPrintWriter(OutputStream output, Locale locale) {
        return new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
    }
}
