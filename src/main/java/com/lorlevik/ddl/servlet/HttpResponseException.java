/*
 * Carries the status code, URL and server message of a chained HTTP request that failed, reading
 * the error body into the message when it is built. getMessage gives fixed English text, while
 * getLocalizedMessage picks a resource bundle format depending on whether a message exists and
 * fills in URL, code and message.
 */
package com.lorlevik.ddl.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class HttpResponseException extends Exception
{
    
    private static final String RESOURCE_BUNDLE =
        "com.lorlevik.ddl.servlet.HttpResponseExceptionRB";

    private static final ResourceBundle RB =
        ResourceBundle.getBundle( RESOURCE_BUNDLE );

    private int responseCode;

    private String urlString;

    private String responseMessage;
    
    /**
     * If reading the status message throws, the message stays null and the body is not read;
     * otherwise a non-empty body is appended after a blank line.
     */
    public HttpResponseException( int responseCode, HttpURLConnection urlConn )
    {
        this.responseCode = responseCode;

        this.urlString = urlConn.getURL().toString();

        try
        {
            this.responseMessage = urlConn.getResponseMessage();
            String bodyString = getResponseBody( urlConn );
            if( bodyString != null )
            {
                this.responseMessage += "\n\n" + bodyString;
            }
        }
        catch( IOException ioe )
        {
        }
    }

    /**
     * Reads the error stream, or the normal input stream when there is none, in 256-byte chunks. A
     * read failure keeps whatever bytes arrived before it. Returns the bytes decoded as UTF-8, or
     * null when nothing was read.
     */
    private String getResponseBody( HttpURLConnection urlConn )
    {
        ByteArrayOutputStream bytesBuffer = new ByteArrayOutputStream( 256 );
        
        byte[] buf = new byte[256];
        try
        {
            InputStream inStr = urlConn.getErrorStream();
            if( inStr == null )
            {
                inStr = urlConn.getInputStream();
            }
            try
            {
                while( true )
                {
                    int n;
                    if( ( n = inStr.read( buf ) ) != -1 )
                    {
                        bytesBuffer.write( buf, 0, n );
                    }
                    else
                    {
                        break;
                    }
                }
            }
            finally
            {
                if( inStr != null )
                {
                    inStr.close();
                }
            }
        }
        catch( IOException ioe )
        {
        }
        
        byte[] bytes = bytesBuffer.toByteArray();
        String result = null;
        try
        {
            if( bytes.length > 0 )
            {
                result = new String( bytes, 0, bytes.length, "UTF8" );
            }
        }
        catch( UnsupportedEncodingException uee )
        {
        }

        return result;
    }
        
    public String getLocalizedMessage()
    {
        String messageFormatKey;
        String responseMessage = getResponseMessage();
        // A null message selects the format that omits it.
        if( responseMessage != null )
        {
            messageFormatKey = "ErrorCodeAndMessageFormat";
        }
        else
        {
            messageFormatKey = "ErrorCodeFormat";
        }
        String format = RB.getString( messageFormatKey );
        // Arguments are URL, code and message in that order, matching placeholders 0 to 2 of the
        // bundle format.
        return MessageFormat.format( format, urlString, getResponseCode(), responseMessage );
    }

    public String getMessage()
    {
        String message =
            "Connection to " + urlString + " returned error code " + getResponseCode();
        if ( responseMessage != null )
        {
            message += " and error message: " + getResponseMessage();
        }
        return message;
    }

    public int getResponseCode()
    {
        return responseCode;
    }
    
    public String getURLString()
    {
        return urlString;
    }
    
    public String getResponseMessage()
    {
        return responseMessage;
    }
}
