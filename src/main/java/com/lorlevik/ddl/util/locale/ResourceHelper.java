package com.lorlevik.ddl.util.locale;

import com.lorlevik.ddl.util.LocaleUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localization Helper.
 * 
 * This class holds a resource bundle for the purpose of one context.
 */
public class ResourceHelper {
  private String mRbname;
  private ResourceBundle mRB;
  /**
   * U+FFFF is a Unicode noncharacter and is used to hide apostrophes from MessageFormat. Any
   * U+FFFF already in the text or in the arguments comes out as an apostrophe.
   */
  private static final char SUBSTITUTION_CHAR = '\uffff';

  /**
   * Creates new ResourceHelper object from the specified ResourceBundle
   */
  public ResourceHelper(String rbname) {
    mRbname = rbname;
    // The bundle is resolved once, for LocaleUtil's locale at construction time, and later locale
    // changes do not affect it. A missing bundle makes the constructor throw
    // MissingResourceException.
    mRB = ResourceBundle.getBundle(rbname, LocaleUtil.getLocale());
  }

  /**
   * Returns the ResourceBundle when not localized.
   */
  public ResourceBundle getBundle() {
    return mRB;
  }

  /**
   * Returns the ResourceBundle with localization when specified. This methods attempts to return a localized version of the
   * ResourceBundle. If the specified locale param is null, then the default ResourceBundle is returned.
   */
  public ResourceBundle getBundle(Locale locale) {
    // A null locale selects the bundle chosen at construction.
    ResourceBundle rbundle = (locale == null) ? mRB : ResourceBundle.getBundle(mRbname, locale);
    if (rbundle == null) {
      rbundle = mRB;
    }
    return rbundle;
  }

  /**
   * Returns the message text specified by the key.
   */
  public String get(String key) {
    return mRB.getString(key);
  }


  /**
   * Returns the message text specified by the key.
   */
  public String get(Locale locale, String key) {
    return getBundle(locale).getString(key);
  }


  /**
   * This method masks all apostrophes within the text except those quoting braces, so that the message format class
   * keeps them as literal text.
   */
  private static final String preFormatMessage(String msgFormat) {
    // Without masking, MessageFormat treats an apostrophe as a quote. "Can't open {0}" would then
    // format as "Cant open {0}", losing the apostrophe and leaving the placeholder unfilled.
    StringBuffer preFormatMess = new StringBuffer(64);

    // Mask all apostrophes preceding quoted braces
    while (msgFormat.indexOf("'{'") >= 0) {
      // Each quoted brace is copied unmasked, so it still formats as a literal brace. Apostrophes
      // in the text before it are masked.
      int ndxPreBrace = msgFormat.indexOf("'{'");
      preFormatMess.append(msgFormat.substring(0, ndxPreBrace).replace('\'', SUBSTITUTION_CHAR));
      preFormatMess.append("'{'");
      msgFormat = msgFormat.substring(ndxPreBrace + 3);
    }
    // This loop runs on what remains after the last quoted opening brace.
    while (msgFormat.indexOf("'}'") >= 0) {
      int ndxPreBrace = msgFormat.indexOf("'}'");
      preFormatMess.append(msgFormat.substring(0, ndxPreBrace).replace('\'', SUBSTITUTION_CHAR));
      preFormatMess.append("'}'");
      msgFormat = msgFormat.substring(ndxPreBrace + 3);
    }

    // Mask all remaining apostrophes
    preFormatMess.append(msgFormat.replace('\'', SUBSTITUTION_CHAR));

    return preFormatMess.toString();
  }


  /**
   * This method restores the masked apostrophes within the formatted text.
   */
  private static final String postFormatMessage(String postFormatMess) {
    // Runs on the formatted output, so masked apostrophes come back as plain apostrophes.
    return postFormatMess.replace(SUBSTITUTION_CHAR, '\'');
  }


  /**
   * Returns string using the specified message and arguments.
   */
  public static String formatLocalizedMessage(String message, Object[] args) {
    return formatLocalizedMessage(message, args, null);
  }

  /**
   * Returns string using the specified message , arguments and locale.
   */
  public static String formatLocalizedMessage(String message, Object[] args, Locale locale) {

    // With null arguments the text is returned untouched, masking included. An empty array still
    // formats, and unmatched placeholders stay as "{0}".
    if (args != null) {
      String masked = preFormatMessage(message);
      MessageFormat msgFormat = new MessageFormat(masked);
      // With a null locale, MessageFormat keeps its default locale. The pattern is applied again
      // after the locale is set, so its number and date formats take that locale.
      if (locale != null) {
        msgFormat.setLocale(locale);
        msgFormat.applyPattern(masked);
      }
      message = postFormatMessage(msgFormat.format(args));
    }
    return message;
  }


  /**
   * Formats the specified message and arguments and returns the localized result obtained from the specified locale.
   */
  public String format(Locale locale, String key, Object[] args) {
    // The text comes from the bundle for the given locale, or from the bundle chosen at
    // construction when the locale is null. The locale also reaches MessageFormat.
    return formatLocalizedMessage(get(locale, key), args, locale);
  }

  /**
   * Formats the specified message and arguments and returns the localized result obtained form the default locale.
   */
  public String format(String key, Object[] args) {
    return formatLocalizedMessage(get(key), args);
  }

  /**
   * @see #format(String,Object[])
   */
  public String format(String key, Object arg1) {
    // A single null argument still yields a non-null array, so the text is formatted and {0}
    // prints as "null".
    return format(key, new Object[] {arg1});
  }

  /**
   * @see #format(Locale,String,Object[])
   */
  public String format(Locale locale, String key, Object arg1) {
    return format(locale, key, new Object[] {arg1});
  }

  /**
   * @see #format(String,Object[])
   */
  public String format(String key, Object arg1, Object arg2) {
    return format(key, new Object[] {arg1, arg2});
  }

  /**
   * @see #format(Locale,String,Object[])
   */
  public String format(Locale locale, String key, Object arg1, Object arg2) {
    return format(locale, key, new Object[] {arg1, arg2});
  }


  /**
   * @see #format(String,Object[])
   */
  public String format(String key, Object arg1, Object arg2, Object arg3) {
    return format(key, new Object[] {arg1, arg2, arg3});
  }

  /**
   * @see #format(Locale,String,Object[])
   */
  public String format(Locale locale, String key, Object arg1, Object arg2, Object arg3) {
    return format(locale, key, new Object[] {arg1, arg2, arg3});
  }


  /**
   * @see #format(String,Object[])
   */
  public String format(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
    return format(key, new Object[] {arg1, arg2, arg3, arg4});
  }

  /**
   * @see #format(Locale,String,Object[])
   */
  public String format(Locale locale, String key, Object arg1, Object arg2, Object arg3, Object arg4) {
    return format(locale, key, new Object[] {arg1, arg2, arg3, arg4});
  }


}
