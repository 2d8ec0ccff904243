/*
 * Declares the message keys for this package's I/O messages. Each string constant is a lookup key,
 * and its annotation holds the English text; XMLFileFilter reads XML_FILTER_DESC through
 * Resources.inst.
 */
package com.lorlevik.ddl.util.io;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.ddl.util.io.ioResource")
public final class ioResource extends WTListResourceBundle {

  @RBEntry("The suffix cannot be null.")
  public static final String SUFFIX_IS_NULL = "suffixIsNull";

  @RBEntry("{0} Files")
  public static final String SUFFIX_DEFAULT_DESCRIPTION = "suffixDefaultDescription";

  @RBEntry("The prefix cannot be null.")
  public static final String PREFIX_IS_NULL = "prefixIsNull";

  @RBEntry("{0} Files")
  public static final String PREFIX_DEFAULT_DESCRIPTION = "prefixDefaultDescription";

  // For the XMLFileFilter
  @RBEntry("XML files (*.xml)")
  public static final String XML_FILTER_DESC = "filter_desc";

  @RBEntry("Cannot load a null file!")
  public static final String CANNOT_LOAD_NULL_FILE = "iniCannotLoadNullFile";

  /**
   * When formatted by ResourceHelper.formatLocalizedMessage, the apostrophes are masked before
   * MessageFormat runs, so {0} is still substituted and the quotes stay, e.g. "a.ini" gives Ini
   * file 'a.ini' was not found.
   */
  @RBEntry("Ini file '{0}' was not found.")
  public static final String INI_FILE_NOT_FOUND = "iniFileNotFound";

  @RBEntry("The InputStream is null.")
  public static final String NULL_INPUT_STREAM = "iniInputStreamIsNull";

  @RBEntry("Section '{0}' appears more than once.")
  public static final String DUPLICATE_SECTION = "iniDuplicateSection";

  @RBEntry("No current section.")
  public static final String NO_CURRENT_SECTION = "iniNoCurrentSection";

}
