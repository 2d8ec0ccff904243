package com.lorlevik.ddl.util.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Limits length of stored text
 */
public class LimitedPlainDocument extends PlainDocument
{
  /**
   * Length for WTPart name
   */
  public static final int WTPART_NAME_LIMIT = 60;
  /**
   * Length for WTPart number
   */
  public static final int WTPART_NUMBER_LIMIT = 32;
  public static final int EPMDOCUMENT_NAME_LIMIT = 200;
  public static final int EPMDOCUMENT_NUMBER_LIMIT = 200;
  /**
   * Length for file name
   */
  public static final int PROE_FILENAME_LIMIT = 31;
  
  
  
  /**
   * A limit of 0 rejects every non-empty insert.
   */
  private int limit = 0;
  /**
   * Constructor
   * @param maxLength
   */
  public LimitedPlainDocument(final int maxLength)
  {
    super();
    limit = maxLength;
  }
  
  /**
   * Lowering the limit does not trim text already stored; only later inserts are checked.
   */
  public final void setLimit(final int maxLength)
  {
    this.limit = maxLength;
  }
  
  public final int getLimit()
  {
    return this.limit;
  }
  
  /**
   * Inserts the text only if the resulting length stays within the limit.
   */
  public void insertString(final int offset, final String str,
    final AttributeSet attrSet) throws BadLocationException
  {
    // An insert that would exceed the limit is dropped whole, not truncated. For example, pasting
    // 10 characters into 55 stored with a limit of 60 inserts nothing.
    if (str == null || getLength() + str.length() > getLimit())
    {
      return;
    }
    super.insertString(offset, str, attrSet);
  }
}
