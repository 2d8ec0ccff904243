// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.util.Locale;

/** The host's checked exception. */
public class WTException extends Exception implements LocalizableMessage {

    public WTException() {
        super();
    }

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
    private LocalizableMessage localizableMessage;

    /** A message that is rendered in the locale asked for. */
    public WTException(LocalizableMessage message) {
        super();
        this.localizableMessage = message;
    }

    /** A message given by its key in a resource bundle, caused by the throwable. */
    public WTException(Throwable cause, String resource, String key, Object[] params) {
        super(key, cause);
        this.resource = resource;
        this.key = key;
        this.params = params;
    }

    /** A message given by its key in a resource bundle, with the parameters to format into it. */
    public WTException(String resource, String key, Object[] params) {
        super(key);
        this.resource = resource;
        this.key = key;
        this.params = params;
    }

    /** The throwable this exception wraps, null when none. */
    public Throwable getNestedThrowable() {
        return getCause();
    }

    @Override
    public String getMessage() {
        return resource == null && localizableMessage == null ? super.getMessage()
                : getLocalizedMessage(Locale.getDefault());
    }

    /**
     * The message in the locale; with includeNested, followed by the messages of the nested
     * throwables.
     */
    public String getLocalizedMessage(Locale locale, boolean includeNested) throws WTException {
        StringBuilder sb = new StringBuilder(String.valueOf(getLocalizedMessage(locale)));
        for (Throwable t = getCause(); includeNested && t != null; t = t.getCause()) {
            String nested = t instanceof LocalizableMessage ? ((LocalizableMessage) t).getLocalizedMessage(locale)
                    : t.getLocalizedMessage();
            sb.append(System.lineSeparator()).append(nested == null ? t.toString() : nested);
        }
        return sb.toString();
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        if (localizableMessage != null) {
            return localizableMessage.getLocalizedMessage(locale);
        }
        if (resource == null) {
            return getLocalizedMessage();
        }
        return WTMessage.getLocalizedMessage(resource, key, params, locale);
    }
}
