package com.lorlevik.ddl.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Special LineNumberReader keeping track of the column position inside the current line.
 * The position is reset to 0 at the begin of a new line and proceeds from there on a
 * character basis. A second counter is used to save and restore the position on
 * mark and reset.
 */
public class PositionReader extends java.io.LineNumberReader {

    /**
     * Column in the current line, counted in chars since the last line terminator.
     */
    private int mPos= 0;
    private int mMarkedPos= 0;

    public
    PositionReader (Reader in) {
        super(in);
    }

    public
    PositionReader (Reader in, int size) {
        super(in, size);
    }

    public int
    read (char cbuf[], int off, int len)
        throws java.io.IOException
    {
		DebugTools.abort(getClass().getName() + ".read (char, int, int): not implemented");
		return 0;
    }

	public String
	readLine ()
		throws java.io.IOException
	{
		// readLine() consumes the whole line, so the column restarts at the next line.
		mPos = 0;
		return super.readLine();
	}

    public int
    read ()
        throws IOException
    {
        int ch;
        synchronized (lock) {
            ch= super.read();
            switch (ch) {
                // LineNumberReader.read() folds \r and \r\n into a single '\n', so this one case
                // covers every line terminator.
                case '\n':
                    mPos= 0;
                    break;
                default:
                    ++mPos;
                    break;
            }
        }
        return ch;
    }

    public int
    getPosition ()
    {
        return mPos;
    }

    public void
    mark (int readAheadLimit)
        throws IOException
    {
        synchronized (lock) {
            // Mark and column are saved together under the stream lock, so reset() restores a
            // matching pair.
            super.mark(readAheadLimit);
            mMarkedPos= mPos;
        }
    }

    public void
    reset ()
        throws IOException
    {
        synchronized (lock) {
            super.reset();
            mPos= mMarkedPos;
        }
    }

    public long
    skip (long n)
        throws java.io.IOException
    {
		DebugTools.abort(getClass().getName() + ".skip (long): not implemented");
		return 0;
    }

} // PositionReader

// end of file
