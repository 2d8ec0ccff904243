// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/** A message given by its key in a resource bundle, formatted with its parameters. */
public class WTMessage implements LocalizableMessage, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final String resource;
    private final String key;
    private final Object[] params;

    public WTMessage(String resource, String key, Object[] params) {
        this.resource = resource;
        this.key = key;
        this.params = params;
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        return getLocalizedMessage(resource, key, params, locale);
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    public static String getLocalizedMessage(String resource, String key) {
        return getLocalizedMessage(resource, key, null, Locale.getDefault());
    }

    public static String getLocalizedMessage(String resource, String key, Object[] params) {
        return getLocalizedMessage(resource, key, params, Locale.getDefault());
    }

    public static String getLocalizedMessage(String resource, String key, Object[] params, Locale locale) {
        String text = ResourceBundle.getBundle(resource, locale).getString(key);
        if (params == null) {
            return text;
        }
        Object[] args = params.clone();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof LocalizableMessage) {
                args[i] = ((LocalizableMessage) args[i]).getLocalizedMessage(locale);
            }
        }
        return new MessageFormat(text, locale).format(args);
    }
}
