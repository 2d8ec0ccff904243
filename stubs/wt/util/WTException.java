// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/** The host's checked exception. */
public class WTException extends Exception implements LocalizableMessage {

    public WTException(String message) {
        super(message);
    }

    public WTException(Throwable cause) {
        super(cause);
    }

    public WTException(Throwable cause, String message) {
        super(message, cause);
    }

    private String resource;
    private String key;
    private Object[] params;

    /** A message given by its key in a resource bundle, with the parameters to format into it. */
    public WTException(String resource, String key, Object[] params) {
        super(key);
        this.resource = resource;
        this.key = key;
        this.params = params;
    }

    @Override
    public String getMessage() {
        return resource == null ? super.getMessage() : getLocalizedMessage(Locale.getDefault());
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        if (resource == null) {
            return getLocalizedMessage();
        }
        String text = ResourceBundle.getBundle(resource, locale).getString(key);
        return params == null ? text : new MessageFormat(text, locale).format(params);
    }
}
