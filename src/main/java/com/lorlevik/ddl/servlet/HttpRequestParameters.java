package com.lorlevik.ddl.servlet;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Editable snapshot of request parameters; setParameter changes the snapshot, never the request.
 * Parameters with no values are dropped.
 */
public class HttpRequestParameters
{
    protected HttpServletRequest mRequest;
    private HashMap<String, String[]> mParameters;

    // The constructor uses the parameter names and values from the request.
    public HttpRequestParameters( HttpServletRequest request )
    {
        mRequest = request;

        // Parameters are copied into a HashMap.
        if( mParameters == null )
        {
            mParameters = new HashMap<String, String[]>();
            final Enumeration parameterNames = mRequest.getParameterNames();
            while( parameterNames.hasMoreElements() )
            {
                final String name = (String) parameterNames.nextElement();
                final String[] values = mRequest.getParameterValues( name );
                if( values != null && values.length > 0 )
                {
                    mParameters.put( name, values );
                }
            }
        }
    }


    // The constructor uses the specified parameter names and values.
    public HttpRequestParameters( String[] parameterNames, String[][] parameterValues )
    {
        // Null arrays or a length mismatch throw IllegalArgumentException. Null or empty value
        // arrays are left out, and a repeated name keeps its last values.
        mParameters = new HashMap<String, String[]>();
        assure( parameterNames, "parameterNames" );
        assure( parameterValues, "parameterValues" );
        assure( parameterNames.length == parameterValues.length, "length mismatch" );
        for( int i = 0; i < parameterNames.length; i++ )
        {
            String name = parameterNames[i];
            String[] values = parameterValues[i];
            if( values != null && values.length > 0 )
            {
                mParameters.put( name, values );
            }
        }
    }


    /*
     * Returns a request parameter's first value as a string.
     * If the parameter is not found, null is returned.
     */
    public String getParameter( String name )
    {
        String value = null;
        // Return the desired value from mParameters if present,
        // otherwise from the underlying HttpServletRequest.

        if( mParameters != null )
        {
            // A null name throws instead of returning null.
            assure( name, "name" );

            // Return the first value corresponding to <name> from a HashMap.
            // Return null if there are no values.
            String[] values = mParameters.get( name );
            if( values != null && values.length > 0 )
            {
                value = values[0];
            }
        }
        else
        {
            value = mRequest.getParameter( name );
        }

        return value;
    }


    /**
     * Replaces all values with one value.toString(); a null value throws NullPointerException.
     */
    public void setParameter( String name, Object value )
    {
        // Set the value in a HashMap (if present).
        // Don't call the underlying HttpServletRequest's method.

        if( mParameters != null )
        {
            mParameters.put( name, new String[] { value.toString() } );
        }
        else
        {
            System.err.println( "HttpServletRequest.setParameter (name, value) is not supported." );
        }
    }


    /*
     * Returns an array of String objects containing all of the values the given request parameter has, or null if
     * the parameter does not exist.
     *
     * If the parameter has a single value, the array has a length of 1.
     */
    public String[] getParameterValues( String name )
    {
        String[] values = null;

        assure( name, "name" );
        if( mParameters != null )
        {
            // Return values corresponding to <name> from a HashMap.
            values = mParameters.get( name );
        }
        else
        {
            // Return values corresponding to <name> from HttpServletRequest.
            if( mRequest != null )
            {
                values = mRequest.getParameterValues( name );
            }
        }

        return values;
    }


    /*
     * Returns the parameter names.
     */
    public Enumeration getParameterNames()
    {
        Enumeration parameterNames = null;
        if( mParameters != null )
        {
            parameterNames = Collections.enumeration( mParameters.keySet() );
        }
        else
        {
            parameterNames = mRequest.getParameterNames();
        }
        return parameterNames;
    }


    /*
     * Returns the number of parameters.
     */
    public int size()
    {
        // Counts only parameters that have at least one value.
        return mParameters == null ? 0 : mParameters.size();
    }

    /*
     * Returns a copy of the parameter map.
     */
    public Map getParameterMap()
    {
        // Shallow copy: the value arrays are shared with this object.
        return (Map) mParameters.clone();
    }

    private static void assure( final Object value, final String message )
    {
        if( value == null )
        {
            throw new IllegalArgumentException( "null argument: " + message );
        }
    }


    /*
     * Throws a java.lang.IllegalArgumentException if the specified expression is
     * false.
     */
    private static void assure( final boolean assertion, final String name )
    {
        if( !assertion )
        {
            throw new IllegalArgumentException( name );
        }
    }


    /*
     * Returns a string representation of this HttpRequestParameters.
     */
    public String trace()
    {
        // Format: "[ a=1,2,],[ b=3,],".
        final StringBuffer buffer = new StringBuffer();
        for( String name : mParameters.keySet() )
        {
            buffer.append( "[ " + name + "=" );
            for( String value : mParameters.get( name ) )
            {
                buffer.append( value + "," );
            }
            buffer.append( "]," );
        }
        return buffer.toString();
    }
}
