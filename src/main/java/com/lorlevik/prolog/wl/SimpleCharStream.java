package com.lorlevik.prolog.wl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Character source of WLParserTokenManager, read as UTF-8. It remembers the characters of the
 * current token with their line and column, so the scanner can back up inside the token and take
 * its image and position.
 */
public class SimpleCharStream {
  private Reader mReader;
  private char[] mBuffer = new char[1024];
  private int[] mLines = new int[1024];
  private int[] mColumns = new int[1024];
  /** Characters held in the buffer; the current token starts at index 0. */
  private int mAvail = 0;
  /** Index of the character last returned by readChar. */
  private int mPos = -1;
  private int mLine;
  private int mColumn;
  private boolean mPrevLineEnd = false;
  private char mPrevChar = 0;

  public SimpleCharStream(InputStream in, int startLine, int startColumn) {
    mReader = new InputStreamReader(in, StandardCharsets.UTF_8);
    mLine = startLine;
    mColumn = startColumn - 1;
  }

  public char BeginToken() throws IOException {
    // Drop the characters before the new token, so the buffer holds one token and what was
    // backed up.
    int start = mPos + 1;
    System.arraycopy(mBuffer, start, mBuffer, 0, mAvail - start);
    System.arraycopy(mLines, start, mLines, 0, mAvail - start);
    System.arraycopy(mColumns, start, mColumns, 0, mAvail - start);
    mAvail -= start;
    mPos = -1;
    return readChar();
  }

  public char readChar() throws IOException {
    if (mPos + 1 < mAvail) return mBuffer[++mPos];
    int c = mReader.read();
    if (c < 0) throw new IOException("end of input");
    if (mAvail == mBuffer.length) {
      int n = mAvail * 2;
      mBuffer = Arrays.copyOf(mBuffer, n);
      mLines = Arrays.copyOf(mLines, n);
      mColumns = Arrays.copyOf(mColumns, n);
    }
    char ch = (char) c;
    // A line starts after "\n", or after an "\r" not followed by "\n".
    if (mPrevLineEnd && !(mPrevChar == '\r' && ch == '\n')) {
      mLine++;
      mColumn = 0;
    }
    mColumn++;
    mPrevLineEnd = (ch == '\n' || ch == '\r');
    mPrevChar = ch;
    mBuffer[mAvail] = ch;
    mLines[mAvail] = mLine;
    mColumns[mAvail] = mColumn;
    mAvail++;
    return mBuffer[++mPos];
  }

  public void backup(int amount) {
    mPos -= amount;
  }

  public String GetImage() {
    return new String(mBuffer, 0, mPos + 1);
  }

  /**
   * The token starts at index 0; at the end of input that is just past the last character.
   */
  public int getBeginLine() {
    return (mAvail == 0) ? mLine : mLines[0];
  }

  public int getBeginColumn() {
    return (mAvail == 0) ? mColumn + 1 : mColumns[0];
  }

  public int getEndLine() {
    return mLines[Math.max(mPos, 0)];
  }

  public int getEndColumn() {
    return mColumns[Math.max(mPos, 0)];
  }

}
