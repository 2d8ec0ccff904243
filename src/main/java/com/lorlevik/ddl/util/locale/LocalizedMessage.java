package com.lorlevik.ddl.util.locale;

import java.util.Locale;

import wt.util.LocalizableMessage;

/**
 * An interface for all localized message components. Provides common methods for display and diagnostics.
 */
public interface LocalizedMessage extends LocalizableMessage {

  /**
   * Returns the message text for the given locale, not the default locale.
   */
  @Override
  public String getLocalizedMessage(Locale locale);
}
