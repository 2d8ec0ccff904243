/*
 * Forwards a servlet request to another URL and returns the reply as URLData, as a base for
 * servlets that chain requests. getChainedConnection builds a query string or form body from
 * parallel name and value arrays, and looks up a lazily created Cache for GET requests. It reads
 * XSL stylesheets straight from the local codebase directory when the target is a file: URL or
 * sits on the same host, port and context path. Otherwise it opens a URLConnection, copies
 * filtered client headers onto it and posts the body. The no-argument init must run before any
 * header check, since it fills the hop-by-hop table. init(Properties) sets the switches and cache
 * settings that the cache reads when it is first built.
 */
package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.xml.URLConverter;
import com.lorlevik.ddl.xml.XSL2StylesheetConverter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.EncodingConverter;
import wt.util.HTMLEncoder;
import wt.util.WTProperties;

public abstract class GenericChainingServlet extends HttpServlet
{
    private final static Logger logger = LogR.getLogger(GenericChainingServlet.class.getName());
    
    /**
     * Init property key that turns the direct disk read of stylesheets on or off; read in
     * init(Properties).
     */
    private static final String LOCAL_XSL_FETCH_ENABLED = "localXSLFetch.enabled";

    public static final String GET_METHOD = "GET";

    public static final String POST_METHOD = "POST";
    
    public static final String HEAD_METHOD = "HEAD";
    
    public static final String IF_MODIFIED_SINCE_HEADER_KEY = "If-Modified-Since";

    public static final String ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language";
    
    public static final String CONTENT_LENGTH_HEADER_KEY = "Content-Length";

    public static final String CONTENT_TYPE_HEADER_KEY = "Content-Type";

    public static final String URL_ENCODED_FORM_MIME_TYPE = "application/x-www-form-urlencoded";

    public static final String CACHE_IMPL_CLASS_PROP = "cacheImplementation";

    /**
     * Init properties whose keys start with this prefix are handed to the cache with the prefix
     * removed, e.g. "cache.size" becomes "size".
     */
    public static final String CACHE_PROPERTIES_PREFIX = "cache.";

    /**
     * This key also starts with CACHE_PROPERTIES_PREFIX, so besides setting cachingEnabled it
     * reaches the cache properties as "enabled".
     */
    public static final String CACHING_ENABLED = "cache.enabled";

    /* Headers that are never copied between the client and the chained request: */
    protected static final String[] hopByHopHeaders = {
            "Connection", "Keep-Alive", "Proxy-Authenticate",
            "Proxy-Authorization", "Transfer-Encoding", "Upgrade",
            "Date", "Expires", "Last-modified", "If-modified-since",
            "Query-String", "Server-Port", "Request-Method", "Script-Name",
            "Server-Name", "Server-Protocol", "Host", "URI",
	    "If-None-Match", "ETag" };

    /**
     * Filled by init() with each header name lowercased and with underscores turned into hyphens,
     * used as both key and value; isHopByHopHeader normalizes its argument the same way before the
     * lookup.
     */
    protected Hashtable<String, String> hopByHopHeadersHT;
    
    /**
     * Volatile, which the unlocked first read in getCache relies on to see a cache only after it
     * has been fully built.
     */
    private volatile Cache cache;

    /**
     * Default implementation, replaced by the cacheImplementation init property or
     * setCacheImplClassname; a null or empty name makes createCache return null, so nothing is
     * cached.
     */
    private String cacheImplClassname = "com.lorlevik.ddl.servlet.DefaultCache";

    /**
     * Set only by init(Properties) and passed to Cache.init when the cache is created, so it must
     * be filled before the first getCache call to have any effect.
     */
    private Properties cacheProperties;
    
    /**
     * Default on; only stylesheet requests use the cache, see getChainedConnection.
     */
    private boolean cachingEnabled = true;

    private boolean localXSLFetchEnabled = true;
    
    public synchronized void init()
        throws ServletException
    {
        super.init();
        hopByHopHeadersHT =
	    new Hashtable<String, String>( hopByHopHeaders.length );
        for( int j = 0; j < hopByHopHeaders.length; j++ )
        {
            // Same normalization as isHopByHopHeader, e.g. "If-modified-since" is stored as
            // "if-modified-since".
            String s = hopByHopHeaders[ j ].replace( '_', '-' ).toLowerCase();
            hopByHopHeadersHT.put( s, s );
        }
    }

    /**
     * Does nothing when given null. Boolean.valueOf yields true only for "true" in any case, so a
     * value such as "yes" or "1" turns the switch off.
     */
    protected void init( Properties initProperties )
    {
        if( initProperties != null )
        {
            String value = initProperties.getProperty( CACHING_ENABLED );
            if( value != null )
            {
                cachingEnabled = Boolean.valueOf( value ).booleanValue();
            }

            value = initProperties.getProperty( CACHE_IMPL_CLASS_PROP );
            if( value != null )
            {
        	setCacheImplClassname( value );
            }
            if (logger.isDebugEnabled()) logger.debug( "init(): cacheImplementation = " + cacheImplClassname );
            
            // Each call replaces the cache properties as a whole instead of adding to the earlier
            // set.
            cacheProperties = new Properties();
            for( Enumeration keys = initProperties.propertyNames(); keys.hasMoreElements(); )
            {
                String key = (String)keys.nextElement();
                if( !key.startsWith( CACHE_PROPERTIES_PREFIX ) )
                {
                    continue;
                }
                // Strips the prefix, e.g. "cache.enabled" becomes "enabled".
                String cacheKey = key.substring( CACHE_PROPERTIES_PREFIX.length() );
                value = initProperties.getProperty( key );
                cacheProperties.put( cacheKey, value );
            }

            value = initProperties.getProperty( LOCAL_XSL_FETCH_ENABLED );
            if( value != null )
            {
            	localXSLFetchEnabled = Boolean.valueOf( value ).booleanValue();
            }
            logger.debug( LOCAL_XSL_FETCH_ENABLED );
            if (logger.isDebugEnabled()) logger.debug( Boolean.valueOf(localXSLFetchEnabled) );
        }
    }

    /**
     * Returns URLData read from disk for a stylesheet, or null when local fetch is off, the
     * converter is not an XSL2StylesheetConverter, the URL points elsewhere, or the read fails;
     * null sends the caller to the network. When the cached entry's last-modified value equals the
     * file's, the cached object itself is returned, which the caller detects by identity.
     */
    private URLData getLocalResource( HttpServletRequest request,
				      String urlString,
				      URLConverter converter,
				      URLData cachedData,
				      boolean bodyMustBeNull)
    {
        URLData res = null;
        logger.debug( "<getLocalResource>" );
        try
        {
            if( localXSLFetchEnabled && ( converter instanceof XSL2StylesheetConverter ) )
            {
            	logger.debug( "XSL. Check if same server, port & webapp..." );
                URL url = new URL( urlString );
                if( bodyMustBeNull && !"file".equals( url.getProtocol() ) && (
                		 !url.getHost().equals( request.getServerName() )
                      || ( url.getPort() != request.getServerPort() //if specified, port must match
                          &&
                          !( ( url.getPort() == -1 ) //no port . . .
                             &&
                             ( url.getDefaultPort() == request.getServerPort() ) ) //. . . but default must match
                         )
                      || !url.getPath().startsWith( request.getContextPath() ) ) )
                {
            	    logger.debug( "Mismatch." );
            	    if (logger.isDebugEnabled()) {
                        logger.debug( url.getHost() );
                        logger.debug( request.getServerName() );
                        logger.debug( url.getPort() );
                        logger.debug( request.getServerPort() );
                        logger.debug( url.getPath() );
                        logger.debug( request.getContextPath() );
            	    }
                }
                else
                {
                    logger.debug( "matched server, port & webapp." );
                    try
                    {
                        // Maps the URL to a file under the codebase directory; see getLocalURL.
                        URL theURL = getLocalURL( url, request );
                        URLConnection urlConn = theURL.openConnection();
                        logger.debug( theURL );
                        boolean useCachedData = false;
                        if( cachedData != null )
                        {
                            // Any difference in timestamp, newer or older, discards the cached
                            // entry and rereads the file.
                            if( cachedData.lastModified != urlConn.getLastModified() )
                            {
                                logger.debug( "Cache entry is stale." );
                                if (logger.isDebugEnabled()) {
                                    logger.debug( cachedData.lastModified );
                                    logger.debug( urlConn.getLastModified() );
                                }
                            }
                            else
                            {
                                logger.debug( "Reusing cached entry." );
                                useCachedData = true;
                            }
                        }
                        else
                        {
                            logger.debug( "Not in cache. Try local fetch." );
                        }
                       	// Uses the incoming client request's method, not the method given for the
                       	// chained request.
                       	boolean isHead = request.getMethod().equalsIgnoreCase(HEAD_METHOD);
                        res = (useCachedData ? cachedData : new URLData( urlConn, converter, isHead ) );
                    }
                    catch( Exception e )
                    {
                        // Any failure while opening or reading the file is logged and leaves res
                        // null, so the caller falls back to a network fetch.
                        logger.error( "Aborted local fetch.", e );
                    }
                }
            }
        }
        catch( MalformedURLException e )
        {
            logger.error( "Aborted local fetch.", e );
        }
        logger.debug( "</getLocalResource>" );
        logger.debug( res );
        return res;
    }
    
    private static URL getLocalURL( URL origURL, HttpServletRequest request )
        throws IOException
    {
        URL theURL = null;
        if( "file".equals( origURL.getProtocol() ) )
        {
            theURL = origURL;
        }
        else
        {
            String relativePath =
                origURL.getPath().substring( request.getContextPath().length() );
            String wtHome =
                WTProperties.getLocalProperties().getProperty( "wt.codebase.location" );
            File f = new File( wtHome, relativePath );
            theURL = f.toURI().toURL();
        }
        
        return theURL;
    }

    /**
     * Sends the chained request and returns its data. A null method means GET; only GET, HEAD and
     * POST are recognized, and any other method sends neither a query string nor a body. Throws
     * AuthenticationException on 401 and HttpResponseException on any other status outside 2xx,
     * except that a GET holding a cached entry returns that entry on 304.
     */
    public URLData getChainedConnection( HttpServletRequest request,
                                         String urlString,
                                         String[] parameterNames,
                                         String[][] parameterValues,
                                         String charsetName,
                                         String method,
                                         URLConverter converter,
                                         HeaderFilter filter )
        throws Exception
    {
        logger.debug( "ENTER getChainedConnection():" );
        try
        {
            if( logger.isDebugEnabled() ) logger.debug( "  URL = " + urlString );
    
            if( method == null )
            {
                method = GET_METHOD;
            }
            if( logger.isDebugEnabled() ) logger.debug( "  METHOD = " + method );
    
            // Only stylesheet fetches are ever looked up in or stored to the cache.
            boolean testCache =  cachingEnabled
					 && ( converter instanceof XSL2StylesheetConverter );
            
            boolean isGet = GET_METHOD.equalsIgnoreCase(method);
            boolean isHead = !isGet && HEAD_METHOD.equalsIgnoreCase(method);
            boolean doPost = !isGet && !isHead && POST_METHOD.equalsIgnoreCase(method);
        
            
            // Null when there are no names or every value array is null.
            String parameterString =
                buildRequestString( parameterNames, parameterValues, charsetName );
            if( logger.isDebugEnabled() ) logger.debug( "  PARAMETERS = " + parameterString );
        
            // GET and HEAD carry the parameters in the URL; POST writes them as the body further
            // down. The extended URL is also the cache key.
            if( isGet || isHead)
            {
                urlString = concatURLAndRequest( urlString, parameterString );
            }
            if( logger.isDebugEnabled() ) logger.debug( "  REQUEST URL = " + urlString );
            if( logger.isDebugEnabled() ) logger.debug( "getChainedConnection() request. METHOD: " + method + "\nURL: " + urlString );
    
            URLData cachedData = null;
            long lastModified = 0;
            String lastModifiedString = null;
            // The cache is read only for GET, although HEAD results are written to it below.
            if( testCache && isGet )
            {
                Cache cache = getCache( request );
                if( cache != null )
                {
                    cachedData =
                        cache.getEntry( request, filter, urlString );
                    if( cachedData != null )
                    {
                        lastModified = cachedData.getLastModified();
                        lastModifiedString = cachedData.getLastModifiedString();
                        if( logger.isDebugEnabled() ) logger.debug( "  Found in Cache!  Modification Date = " + lastModified );
                    }
                }
            }
            // Only a request without a body may be read locally, and only from a file: URL or a
            // URL on the same server, port and webapp.
            URLData localResult = ( doPost && parameterString != null ) ? null :
                getLocalResource( request, urlString, converter, cachedData,
				  true );
            // Non-null means the stylesheet came from disk or a still-current cache entry, so no
            // network request is made.
            if( localResult != null )
            {
            	try {
	        	// Identity means the file still has the cached timestamp, so the cache already
	        	// holds this data and is not rewritten.
	        	if( cachedData != null && localResult == cachedData ) return localResult;
	        	if( testCache && ( isGet || isHead ) )
	        	{
	                    Cache cache = getCache( request );
	                    if( cache != null )
	                    {
	                    	logger.debug( "Updating cache with local XSL resource." );
	                    	cache.updateEntry( request, filter, urlString, localResult, isHead );
	                    }
	        	}
	        	return localResult;	// successful XSL local fetch
            	}
            	catch( Exception e )
            	{
            		logger.error( "Unexpected exception upon cache update!", e );
            		// A failed cache update does not lose the data already read from disk.
            		return localResult;	// successful XSL local fetch only and cache update failed
            	}
            }
            
            URLConnection urlConn = (new URL( urlString )).openConnection();
            // The method can only be set on HTTP connections; other protocols use their own
            // default.
            if( urlConn instanceof HttpURLConnection )
            {
            	((HttpURLConnection)urlConn).setRequestMethod(method);
            }
            urlConn.setAllowUserInteraction( false );
            urlConn.setDoInput( true );

            // Output must be enabled before the connection is made, which happens at the latest in
            // getOutputStream.
            if( doPost )
            {
        	urlConn.setDoOutput( true );
            }
                
            // All request properties, including the If-Modified-Since values from the cache entry,
            // must be set before getOutputStream or the response code connects.
            setupChainedRequest( request, urlConn, method, lastModified, lastModifiedString, filter );

            if( doPost )
            {
                // setupChainedRequest skips every client Content- header, so these two are the
                // only content headers sent. The length counts characters of the encoded parameter
                // string, and is 0 for a POST without parameters.
                urlConn.setRequestProperty( CONTENT_TYPE_HEADER_KEY, URL_ENCODED_FORM_MIME_TYPE );
                urlConn.setRequestProperty( CONTENT_LENGTH_HEADER_KEY,
                                            Integer.toString( parameterString == null ? 0 : parameterString.length() ) );
                OutputStream urlOut = urlConn.getOutputStream();
                try
                {
                    // charsetName decides the bytes written; the writer is closed before the
                    // underlying stream, which flushes it.
                    OutputStreamWriter writer = new OutputStreamWriter( urlOut, charsetName );
                    try
                    {
                        if( parameterString != null)
                        {
                            writer.write( parameterString );
                        }
                    }
                    finally
                    {
                        writer.close();
                    }
                }
                finally
                {
                    urlOut.close();
                }
            }
            
            if( urlConn instanceof HttpURLConnection )
            {
        	HttpURLConnection httpUrlConn = (HttpURLConnection) urlConn;
        	
        	int responseCode = HttpServletConnection.getHTTPResponseCode( httpUrlConn );
        	if( logger.isDebugEnabled() ) logger.debug( "  Response Code = " + responseCode );
        	// 304 is accepted only when an If-Modified-Since was sent from a cache entry; a 304 in
        	// any other case falls into the exception below.
        	if( isGet && ( cachedData != null ) && ( responseCode == 304 ) )
        	{
                    logger.debug( "  Cached data found to be up to date" );
                    return cachedData;
        	}
        	
        	if( responseCode == 401 )
        	{
                    throw new AuthenticationException( httpUrlConn );
        	}
        	else if( responseCode / 100 != 2 )
        	{
                    throw new HttpResponseException( responseCode, httpUrlConn );
        	}
            }
            
            // Non-HTTP connections, such as file: URLs, skip the status check and are read
            // directly.
            URLData urlData =
                new URLData( urlConn, converter, isHead );
    
            // Cache update failures are logged rather than thrown, so the caller still gets the
            // data.
            if( testCache && ( isGet || isHead ) )
            {
            	try {
                Cache cache = getCache( request );
                if( cache != null )
                {
                    logger.debug( "  Updating cache" );
                    cache.updateEntry( request, filter, urlString, urlData, isHead );
                }
            	}
            	catch( Exception e )
            	{
            		logger.error( "Unexpected exception upon cache update!", e );
            	}
            }
            return urlData;
        }
        finally
        {
            logger.debug( "EXIT: getChainedConnection" );
        }
    }
    
    /**
     * Joins names and values into name=value pairs separated by '&', encoding each with
     * EncodingConverter and charsetName; a name appears once per value, e.g., ignoring encoding,
     * names {a,b} with values {{1,2},{3}} give a=1&a=2&b=3. Names whose values array is null are
     * skipped. parameterValues needs an entry for each name. Returns null for null or empty names
     * or when nothing was appended.
     */
    public String buildRequestString( String[] parameterNames,
                                      String[][] parameterValues,
                                      String charsetName )
    {
        String parameterString = null;
        
        if( ( parameterNames != null ) && ( parameterNames.length != 0 ) )
        {
            EncodingConverter encoder = new EncodingConverter();

            StringBuffer buf = new StringBuffer();
            for( int i = 0; i < parameterNames.length; i++ )
            {
                String[] values = parameterValues[ i ];
                if( values == null )
                {
                    continue;
                }
                
                for( int j = 0; j < values.length; j++ )
                {   
                    buf.append( encoder.encode( parameterNames[i], charsetName ) );
                    buf.append( "=" );
                    buf.append( encoder.encode( values[j], charsetName ) );
                    // Appends '&' after every pair except the last value of the last name.
                    if( ( i < parameterNames.length - 1 ) ||
                        ( j < values.length - 1 ) )
                    {
                        buf.append( '&' );
                    }
                }
            }
            
            try
            {
                // A failure when closing the encoder is printed and does not stop the result being
                // returned.
                encoder.close();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
    
            String bufferString = buf.toString();
            
            // Occurs when every values array is null; null tells callers to add no query or body.
            if( bufferString.length() == 0 )
            {
                parameterString = null;
            }
            else
            { 
                parameterString = bufferString;
            }
        }
        return parameterString;
    }

    /**
     * lastModified and lastModifiedString come from a cache entry; 0 means none, so no conditional
     * header is sent. Because If-Modified-Since is in the hop-by-hop list, a client's own
     * conditional header is never copied; only the cache's is sent. Then copies client headers
     * except hop-by-hop ones, Content- headers, Accept-Encoding and any the filter rejects.
     * getHeader yields only the first value of a repeated header.
     */
    public void setupChainedRequest( HttpServletRequest request,
                                     URLConnection urlConn,
                                     String method,
                                     long lastModified,
                                     String lastModifiedString,
                                     HeaderFilter filter )
    {
        if( lastModified > 0 )
        {
            urlConn.setIfModifiedSince( lastModified );
            if( logger.isDebugEnabled() ) logger.debug( "  setupChainedRequest(): If-Modified-Since = " + lastModified );
            if( lastModifiedString != null )
            {
                // Replaces the header formed from the long value with the exact text stored with
                // the cache entry.
                urlConn.setRequestProperty( IF_MODIFIED_SINCE_HEADER_KEY, lastModifiedString );
                if( logger.isDebugEnabled() ) logger.debug( "                                             (" + lastModifiedString + ")" );
            }
        }

        // Copy all non-hop-by-hop headers from the client request to the
        // newly-created URLConnection for the chained request:
        
        Enumeration headerKeys = request.getHeaderNames();
        if( headerKeys != null )
        {
            while( headerKeys.hasMoreElements() )
            {
                String key = (String) headerKeys.nextElement();
                // Skipping null keys keeps the normalization in isHopByHopHeader from failing.
                if( key == null )
                {
                    continue;
                }
        
                String value = request.getHeader( key );
                if( ( value != null )&&
                    !isHopByHopHeader( key ) &&
                    !isContentHeader( key ) &&
                    ( ( filter == null ) || filter.acceptHeader( key ) ) &&
                    !"accept-encoding".equalsIgnoreCase( key.trim() ) )
                {
                    urlConn.setRequestProperty( key, value );
                    if( logger.isDebugEnabled() ) logger.debug( "  Header copied: " + key + " : " + value );
                }
            }
        }
    }

    /**
     * Copies reply headers to the servlet response, skipping null names, hop-by-hop and Content-
     * headers; each value is encoded by HTMLEncoder.encodeForHTTPResponseHeader. headerValues must
     * be at least as long as headerNames. setHeader replaces earlier values, so for a repeated
     * name the last one wins.
     */
    public void setupChainedResponse( HttpServletResponse response,
                                      String[] headerNames,
                                      String[] headerValues )
    {
        if( headerNames != null )
        {
            if( logger.isDebugEnabled() ) logger.debug( "  setupChainedResponse: " + headerNames.length + " headers to potentially copy" );
            for( int i = 0; i < headerNames.length; i++ )
            {
                String key = headerNames[i];
                if( ( key == null ) ||
                    isHopByHopHeader( key ) ||
                    isContentHeader( key ) )
                {
                    continue;
                }
                String value = headerValues[i];
                response.setHeader( key, HTMLEncoder.encodeForHTTPResponseHeader( value ) );
                if( logger.isDebugEnabled() ) logger.debug( "  Header copied: " + key + " : " + value );
            }
        }
        else
        {
            logger.debug( "  setupChainedResponse: NO HEADERS!" );
        }
    }
    
    /**
     * Handles other than URLData leave the response untouched.
     */
    public void setupChainedResponse( HttpServletResponse response, DataContentHandle handle )
    {
    	if (handle instanceof URLData) setupChainedResponse(response, (URLData) handle);
    }

    /**
     * urlData must not be null.
     */
    public void setupChainedResponse( HttpServletResponse response, URLData urlData )
    {
        setupChainedResponse( response, urlData.getHeaderNames(), urlData.getHeaderValues() );
    }
    
    // Returns the locales accepted by the request, as determined by LocaleService.
    public String[] getLocalePreferences( HttpServletRequest request )
    {
        return LocaleService.getAcceptedLocalesFromRequest( request );
    }

    protected String concatURLAndRequest( String urlString,
                                          String requestString )
    {
        if( requestString != null )
        {
            int terminator;
            if( urlStringContainsQuery( urlString ) )
            {
                terminator = '&';
            }
            else
            {
                terminator = '?';
            }
            urlString = urlString + (char) terminator + requestString;
        }
        return urlString;
    }


    /**
     * Builds the URL the same way getChainedConnection does for GET, HEAD or a null method; any
     * other method returns the URL unchanged.
     */
    protected String buildRequestURLString( String urlString,
                                            String[] parameterNames,
                                            String[][] parameterValues,
                                            String method,
                                            String charsetName )
    {
        if( ( method == null ) ||
            GET_METHOD.equalsIgnoreCase( method ) ||
            HEAD_METHOD.equalsIgnoreCase( method ) )
        {
            String requestString =
                buildRequestString( parameterNames, parameterValues, charsetName );

            urlString = concatURLAndRequest( urlString, requestString );
        }
        return urlString;
    }

    public boolean urlStringContainsQuery( String urlString )
    {
        // A '?' anywhere in the string counts, and null counts as no query.
        return ( urlString != null ) && ( urlString.indexOf( '?' ) >= 0 );
    }

    /**
     * headerName must not be null, and init() must have run; e.g. "Transfer_Encoding" matches
     * "transfer-encoding".
     */
    protected boolean isHopByHopHeader( String headerName )
    {
        headerName = headerName.replace( '_', '-' ).toLowerCase();
        return hopByHopHeadersHT.containsKey( headerName );
    }

    /**
     * Compares the first eight characters case-insensitively after turning underscores into
     * hyphens, e.g. "content_type" matches; names shorter than eight characters never do.
     */
    protected boolean isContentHeader( String headerName )
    {
        if( headerName.length() < 8 )
        {
            return false;
        }
        headerName = headerName.replace( '_', '-' ).substring( 0, 8 );
        return "Content-".equalsIgnoreCase( headerName );
    }

    /**
     * Returns null for a null or empty class name, which leaves caching off. If the class cannot
     * be loaded, has no public no-argument constructor or is not a Cache, a DefaultCache is used
     * instead. Either way the cache is initialized with cacheProperties before use.
     */
    protected Cache createCache( HttpServletRequest request )
    {
        if( cacheImplClassname == null )
        {
            return null;
        }
        if( cacheImplClassname.length() == 0)
        {
            return null;
        }

        Cache newCache;
        try
        {
            newCache = (Cache)Class.forName( cacheImplClassname ).getConstructor().newInstance();
        }
        catch( Exception e )
        {
            newCache = new DefaultCache();
        }

        newCache.init( cacheProperties );
        cache = newCache;
        
        return cache;
    }

    /**
     * Double-checked creation so createCache runs once under the lock; when it returns null, later
     * calls try again.
     */
    protected Cache getCache( HttpServletRequest request )
    {
        if( cache == null )
        {
            synchronized( this )
            {
                if( cache == null )
                {
                    cache = createCache( request );
                }
            }
        }
        
        return cache;
    }

    /**
     * Shuts down the cache only if one was ever created.
     */
    public void destroy()
    {
        if( cache != null )
        {
            cache.destroy();
        }
        super.destroy();
    }

    protected void setCacheImplClassname( String cacheImplClassname )
    {
    	this.cacheImplClassname = cacheImplClassname;
    }
}
