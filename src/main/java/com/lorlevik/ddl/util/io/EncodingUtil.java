package com.lorlevik.ddl.util.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for dealing with file encoding.
 */
public class EncodingUtil
{
    /**
     * U+FEFF, the byte order mark once a stream has been decoded to characters.
     */
    private final static char BOM_CHAR = (char) 0xfeff;
    
    private final static byte[] UTF8_BOM = new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf};
    private final static byte[] UTF16BE_BOM = new byte[] {(byte)0xfe, (byte)0xff};
    private final static byte[] UTF16LE_BOM = new byte[] {(byte)0xff, (byte)0xfe};
    
    /**
     * Tests if the specified integer, taken as a character, is the Unicode byte order mark.
     */
    public static boolean isByteOrderMark(int pChar)
    {
    	// The int is narrowed to a char first. The end-of-stream value -1 becomes 0xFFFF, which is
    	// not a byte order mark.
    	return isByteOrderMark((char) pChar);
    }
    
    /**
     * Tests if the specified character is the Unicode byte order mark.
     */
    public static boolean isByteOrderMark(char pChar)
    {
    	return BOM_CHAR == pChar;
    }
    
    /**
     * Gets the encoding of the specified file.  If the the encoding cannot be
     * determined from the file, defaults to UTF-8.
     * @param pFilename
     * @return The encoding.
     * @throws IOException 
     */
    public static String getEncoding(String pFilename) throws IOException
    {
        return getEncoding(new File(pFilename));
    }
    
    /**
     * Gets the encoding of the specified file.  If the the encoding cannot be
     * determined from the file, defaults to UTF-8.
     * @param pFile
     * @return The encoding.
     * @throws IOException 
     */
    public static String getEncoding(File pFile) throws IOException
    {
        String enc;

        InputStream in = new FileInputStream(pFile);
        enc = getEncoding(in);
        in.close();
        
        return enc;
    }

    /**
     * Gets the encoding of the specified open stream.  If the the encoding
     * cannot be determined from the stream, defaults to UTF-8.
     * @param pInputStream
     * @return The encoding.
     * @throws IOException 
     */
    public static String getEncoding(InputStream pInputStream) throws IOException
    {
        InputStream orig = pInputStream.markSupported() ? pInputStream : new BufferedInputStream(pInputStream);
        // Three bytes cover the longest marker checked, the UTF-8 one.
        byte[] buf = new byte[3];
        // The mark limit matches the peek length, so reset() returns the stream to its first byte.
        // Only a stream that supports mark is left unread for the caller.
        orig.mark(buf.length);
        orig.read(buf, 0, buf.length);
        orig.reset();
        
        return getEncoding(buf);
    }

    /**
     * Gets the encoding from the specified byte array.
     * @param pBuf
     * @return The encoding, or UTF-8 if it cannot be determined.
     */
    public static String getEncoding(byte[] pBuf)
    {
        // UTF-8 is the result when no marker matches, including for null or short input.
        String enc = "UTF-8";
        
        // The UTF-8 check comes first because it needs three matching bytes, while the UTF-16
        // checks need only two.
        if (isByteOrderMarkUTF8(pBuf))
        {
            enc = "UTF-8";
        }
        else if (isByteOrderMarkUTF16BE(pBuf))
        {
            enc = "UTF-16BE";
        }
        else if (isByteOrderMarkUTF16LE(pBuf))
        {
            enc = "UTF-16LE";
        }
        
        return enc;
    }

    /**
     * Tests if the BOM bytes represent the UTF-8 encoding.
     */
    private static boolean isByteOrderMarkUTF8(byte[] pBuf)
    {
        // The length check precedes indexing, so arrays shorter than the marker return false
        // instead of throwing.
        return pBuf != null && UTF8_BOM.length <= pBuf.length &&
        		UTF8_BOM[0] == pBuf[0] && UTF8_BOM[1] == pBuf[1] &&
        		UTF8_BOM[2] == pBuf[2];
    }

    /**
     * Tests if the BOM bytes represent the UTF-16BE encoding.
     */
    private static boolean isByteOrderMarkUTF16BE(byte[] pBuf)
    {
        return pBuf != null && UTF16BE_BOM.length <= pBuf.length &&
        		UTF16BE_BOM[0] == pBuf[0] && UTF16BE_BOM[1] == pBuf[1];
    }
    
    /**
     * Tests if the BOM bytes represent the UTF-16LE encoding.
     */
    private static boolean isByteOrderMarkUTF16LE(byte[] pBuf)
    {
        return pBuf != null && UTF16LE_BOM.length <= pBuf.length &&
        		UTF16LE_BOM[0] == pBuf[0] && UTF16LE_BOM[1] == pBuf[1];
    }
 }
