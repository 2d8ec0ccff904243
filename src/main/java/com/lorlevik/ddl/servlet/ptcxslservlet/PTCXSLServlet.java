package com.lorlevik.ddl.servlet.ptcxslservlet;

import com.lorlevik.ddl.servlet.AuthenticationException;
import com.lorlevik.ddl.servlet.DataContentHandle;
import com.lorlevik.ddl.servlet.GenericChainingServlet;
import com.lorlevik.ddl.servlet.HeaderFilter;
import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.servlet.RequestRecorder;
import com.lorlevik.ddl.util.LocaleUtil;
import com.lorlevik.ddl.util.StringLiteralParser;
import com.lorlevik.ddl.util.UsefulMethods;
import com.lorlevik.ddl.xml.ErrorHandler;
import com.lorlevik.ddl.xml.URLConverter;
import com.lorlevik.ddl.xml.XML2SAXSourceConverter;
import com.lorlevik.ddl.xml.XSL2StylesheetConverter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.HTMLEncoder;
import wt.util.WTProperties;

public class PTCXSLServlet extends GenericChainingServlet
{

  private static final String COOKIE_HEADER_KEY = "Cookie";
  private static final String AUTHORIZATION_HEADER_KEY = "Authorization";
  private static final String RESOURCE_BUNDLE = "com.lorlevik.ddl.servlet.ptcxslservlet.PTCXSLServletRB";
  private static ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE);
  public static final String XML_PREFIX = "xm";
  public static final String XSL_PREFIX = "xs";
  public static final String URL_PARAM_SUFFIX = "l";
  public static final String REQUEST_TYPE_SUFFIX = "r";
  public static final String PARAM_PREFIX_SUFFIX = "a";
  public static final String FWD_AUTH_SUFFIX = "fa";
  public static final String FWD_COOKIES_SUFFIX = "fc";
  public static final String HTML_MIME_TYPE = "text/html; charset=UTF-8";
  public static final String XML_MIME_TYPE = "text/xml; charset=UTF-8";
  public static final String TEXT_MIME_TYPE = "text/plain; charset=UTF-8";
  public static final String XML_URL_PARAM = XML_PREFIX + URL_PARAM_SUFFIX;
  public static final String XSL_URL_PARAM = XSL_PREFIX + URL_PARAM_SUFFIX;
  public static final String XML_REQUEST_TYPE = XML_PREFIX + REQUEST_TYPE_SUFFIX;
  public static final String XSL_REQUEST_TYPE = XSL_PREFIX + REQUEST_TYPE_SUFFIX;
  public static final String XML_PARAM_PREFIX = XML_PREFIX + PARAM_PREFIX_SUFFIX;
  public static final String XSL_PARAM_PREFIX = XSL_PREFIX + PARAM_PREFIX_SUFFIX;
  public static final String MIME_TYPE_PARAM = "mime";
  public static final String LOCALE_TYPE_PARAM = "locale";
  public static final String BASE_DIR_PARAM = "dir";
  public static final String IMAGE_DIR_PARAM = "imageDir";
  public static final String XML_FWD_AUTH_PARAM = XML_PREFIX + FWD_AUTH_SUFFIX;
  public static final String XML_FWD_COOKIES_PARAM = XML_PREFIX + FWD_COOKIES_SUFFIX;
  public static final String XSL_FWD_AUTH_PARAM = XSL_PREFIX + FWD_AUTH_SUFFIX;
  public static final String XSL_FWD_COOKIES_PARAM = XSL_PREFIX + FWD_COOKIES_SUFFIX;
  public static final String XSL_PARAM_REQUEST_URL = "requestURL";
  public static final String XSL_PARAM_BASE_DIR = "baseURL";
  public static final String XSL_PARAM_IMAGE_DIR = "imageURL";
  public static final String XSL_PARAM_LOCALE = "locale";
  public static final String XSL_PARAM_LANGUAGE = "language";
  public static final String XSL_PARAM_USER_AGENT = "userAgent";
  public static final String LAST_MODIFIED_HEADER_KEY = "Last-Modified";
  public static final String USER_AGENT_HEADER_KEY = "User-Agent";
  public static final String DATE_HEADER_KEY = "Date";
  public static final String EXPIRES_HEADER_KEY = "Expires";
  public static final String XSL_PROPERTY_PATH = "/com/lorlevik/ddl/servlet/ptcxslservlet/ptcxslservlet.properties";
  public static final String PRETTY_PRINT_PROP = "prettyPrint";
  public static final String DEBUG_MEM_USAGE_PROP = "debugMemoryUsage";
  public static final String SUPP_LANG_PROP_PREFIX = "supportedLanguage.";
  public static final String XSL_PROCESSOR_CLASS_PROP = "xslProcessorClass";
  public static final String INPUT_PARAM_KEY_PREFIX = XML_PARAM_PREFIX + "input";
  public static final String SUBMIT_PARAM_KEY = XML_PARAM_PREFIX + "submit";
  public static final String DEFAULT_PARAMS_KEY = "defaultParams";
  public static final String EQUALS = "=";
  public static final String AMPERSAND = "&";
  public static final String FALSE = "false";
  /* PERF VARS */

  boolean prettyPrint = true;
  boolean debugMemoryUsage = false;

  /* END PERF VARS */

  /* Encoding for receiving HTTP requests */
  private static final String UTF8_HTTP_REQUEST_ENCODING = "UTF-8";

  /* Request logging */
  private RequestRecorder requestRecorder =
      new RequestRecorder(null, true);

  private String xslProcessor;

  private static final Logger logger = LogR.getLogger(PTCXSLServlet.class.getName());

  /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
   *				Servlet Initialization						
   * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

  /**
   * The servlet calls this method after it has been loaded.
   * This loads the property file: ptcxslservlet.properties.
   * If there was an exception reading any of the properties the default
   * values are unchanged.
   */
  public synchronized void init() throws ServletException
  {

    // Call super method
    super.init();

    Properties props = new Properties();

    try
    {
      // Get the standard properties
      if (logger.isDebugEnabled())
      {
        logger.debug("init(): reading properties from " + XSL_PROPERTY_PATH);
      }

      InputStream in = getClass().getResourceAsStream(XSL_PROPERTY_PATH);
      BufferedInputStream bin = new BufferedInputStream(in);

      try
      {
        props.load(bin);
      } finally
      {
        bin.close();
        in.close();
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("init(): successfully read " + props.size() + " properties from " +
         XSL_PROPERTY_PATH);
      }
      init(props);
    } catch (Exception ex)
    {
      logger.error(
          "init(): exception " + ex.getClass().getName() + " (" + ex.getMessage() +
              ") while attempting to read properties " + XSL_PROPERTY_PATH, ex);
    }
  }

  /**
  * Initializes the servlet from the given properties: pretty printing,
  * memory usage debugging and the XSL processor class.
  */
  protected void init(Properties props)
  {

    // Call super method (sets logging ...)
    super.init(props);

    /* Pretty Print */
    String tmpStr = props.getProperty(PRETTY_PRINT_PROP);
    if (tmpStr != null)
    {
      prettyPrint = Boolean.valueOf(tmpStr);
      if (logger.isDebugEnabled())
      {
        logger.debug("init(): prettyPrint = " + prettyPrint);
      }
    }

    /* Debug Memory */
    tmpStr = props.getProperty(DEBUG_MEM_USAGE_PROP);
    if (tmpStr != null)
    {
      debugMemoryUsage = Boolean.valueOf(tmpStr);
      if (logger.isDebugEnabled())
      {
        logger.debug("init(): debugMemoryUsage = " + debugMemoryUsage);
      }
    }

    // get the XSL parser class from the property file
    xslProcessor = props.getProperty(XSL_PROCESSOR_CLASS_PROP);
    if (logger.isDebugEnabled())
    {
      logger.debug("init(): xslProcessor = " + xslProcessor);
    }
    System.out.println("xslProcessor " + xslProcessor);
  }

  /**
   * This handles the HTTP GET, HEAD and POST requests.  It finds the XML and the XSL file
   * requested and transforms the XML file using the stylesheet.
   */
  protected void service(HttpServletRequest req, HttpServletResponse rsp)
      throws ServletException, IOException
  {

    // Response writer and XSL error listener
    Writer writer = null;
    ErrorHandler pErrLis = null;

    long t1 = 0;

    if (logger.isDebugEnabled())
    {
      t1 = System.currentTimeMillis();
      logger.debug("ENTERING: PTCXSLServlet.service() - time=" + t1);
    }
    HttpRequestParameters params = new HttpRequestParameters(req);

    if (requestRecorder != null)
    {
      requestRecorder.logRequest(req, params, UTF8_HTTP_REQUEST_ENCODING);
    }

    Enumeration argNames = params.getParameterNames();

    // if the http request did not contain any parameters then we give some initial help text to
    // the user on how to use the servlet
    //
    if ((argNames == null) || !(argNames.hasMoreElements()))
    {
      sendHelpResponse(rsp);
      return;
    }

    try
    {
      String httpMethod = req.getMethod();
      if (httpMethod == null)
      {
        httpMethod = "GET";
      }
      boolean isGet = httpMethod.equalsIgnoreCase("GET");
      boolean isHead = (!isGet) && httpMethod.equalsIgnoreCase("HEAD");
      boolean isPost = (!isGet) && (!isHead) && httpMethod.equalsIgnoreCase("POST");
      if (isGet || isHead || isPost)
      {
        RequestData data = getXMLRequestData(params);

        if (data != null)
        {
          DataContentHandle xmlConn;
          try
          {
            /* Figure out header filter to use */
            HeaderFilter filter = getRequestHeaderCopyFilter(params, XML_PREFIX);

            /* Get XML connection */
            xmlConn = getChainedConnection(req, data, getXmlURLConverter(), filter);
          } catch (AuthenticationException authEx)
          {
            logger.error("Authentication challenge received for XML request, responding with same.", authEx);
            authEx.respondWithChallenge(rsp);
            return;
          } catch (Exception ex)
          {
            sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("XMLDataInaccessible"), data.urlString), writer, pErrLis, ex);
            return;
          }
          if (xmlConn == null)
          {
            throw new NullPointerException(rb.getString("NullXMLURL"));
          }

          Source xmlSrc = (Source) xmlConn.getContents();
          if (xmlSrc == null)
          {
            sendErrorResponse(rsp, 400, MessageFormat.format(rb.getString("XMLDataUnobtainable"), data.urlString), writer, pErrLis);
            return;
          }

          RequestData xslData = getXSLRequestData(params);
          DataContentHandle xslConn = null;
          Templates tmpl = null;
          if (xslData != null)
          {
            try
            {
              HeaderFilter filter = getRequestHeaderCopyFilter(params,
                  XSL_PREFIX);

              /* Get XSL connection */
              xslConn = getChainedConnection(req, xslData, getXslURLConverter(), filter);
            } catch (AuthenticationException authEx)
            {
              logger.error("Authentication challenge received for XSL request, responding with same.", authEx);
              authEx.respondWithChallenge(rsp);
              return;
            } catch (Exception e)
            {
              sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("XSLDataInaccessible"), xslData.urlString), writer, pErrLis, e);
              return;
            }
            if (xslConn == null)
            {
              throw new NullPointerException(rb.getString("NullXSLURL"));
            }
            tmpl = (Templates) xslConn.getContents();
          }
          if (tmpl == null)
          {
            sendErrorResponse(rsp, 400, MessageFormat.format(rb.getString("XSLDataUnobtainable"),
                (xslData != null ? xslData.urlString : null)), writer, pErrLis);
            return;
          }

          pErrLis = new ErrorHandler();

          Transformer tmplTrans = null;
          try
          {
            /* Create transformer */
            tmplTrans = tmpl.newTransformer();
            tmplTrans.setErrorListener(pErrLis);
            tmplTrans.setOutputProperty(OutputKeys.INDENT, prettyPrint ? "yes" : "no");
          } catch (TransformerConfigurationException ex)
          {
            sendErrorResponse(rsp, 500, rb.getString("XSLTransformerConfigurationHeader"), writer, pErrLis, ex);
            return;
          } catch (IllegalArgumentException ex)
          {
            sendErrorResponse(rsp, 500, rb.getString("XSLTransformerConfigurationHeader"), writer, pErrLis, ex);
            return;
          }

          if (tmplTrans == null)
          {
            throw new NullPointerException(rb.getString("NullXSLTransformer"));
          }

          rsp.setHeader(DATE_HEADER_KEY, UsefulMethods.toGMTString(new Date()));
          rsp.setHeader(EXPIRES_HEADER_KEY, "0");

          /* Check if the connections have last-modified timestamps.
       * If so then check the request's If-Modified-Since and respond
       * with NOT_MODIFIED if the content is not newer.
       *
       * Note that this will just work for GET requests, while for other
       * modes we will always re-process the request.
       */
          long xmlRspDate = xmlConn.getLastModified();
          long xslRspDate = (xslConn != null ? xslConn.getLastModified() : 0);
          long maxRspDate = 0;
          if ((isGet || isHead) && xmlRspDate > 0 && (xslConn == null || xslRspDate > 0))
          {

            // Use more recent of the two
            maxRspDate = (xmlRspDate > xslRspDate ? xmlRspDate : xslRspDate) / 1000 * 1000;

            // Only set LAST_MODIFIED if it hasn't already been set
            if (!rsp.containsHeader(LAST_MODIFIED_HEADER_KEY))
            {
              rsp.setHeader(LAST_MODIFIED_HEADER_KEY, UsefulMethods.toGMTString(new Date(maxRspDate)));
              if (logger.isDebugEnabled())
              {
                logger.debug("  Sending Last-modified of: " + maxRspDate);
              }
            } else
            {
              logger.debug("  Reponse already contained Last-modified!");
            }

            if ((data.requestType == null || "GET".equalsIgnoreCase(data.requestType)) && (xslData == null || xslData.requestType == null || "GET".equalsIgnoreCase(xslData.requestType)))
            {
              try
              {
                long reqmod = req.getDateHeader("If-Modified-Since");
                if (logger.isDebugEnabled())
                {
                  logger.debug("  If-Modified-Since = " + reqmod);
                }
                if (reqmod > 0 && System.currentTimeMillis() >= reqmod && reqmod >= maxRspDate)
                {
                  logger.debug("  Responding to conditional GET with NOT_MODIFIED response code");
                  rsp.sendError(HttpServletResponse.SC_NOT_MODIFIED);
                  return;
                }
              } catch (IllegalArgumentException e)
              {
                // Just means we won't use this value for a conditional GET check
              }
            }

          }

          /* Handler setup for chained connections */
          if (xslConn != null)
          {
            setupChainedResponse(rsp, xslConn);
          }
          setupChainedResponse(rsp, xmlConn);

          /* Get the content type */
          String mimeType = getResponseContentType(params, tmplTrans, true);

          if (isHead)
          {
            logger.debug("  PTCXSLServlet.service(): request was HEAD, bailing before content creation");
            if (mimeType != null)
            {
              rsp.setContentType(HTMLEncoder.encodeForHTTPResponseHeader(mimeType));
            }
            return;
          }

          StringWriter sWriter = null;
          Writer outWriter = null;
          try
          {
            /* Get IO response */
            if (mimeType != null)
            {
              outWriter = writer = getResponseWriter(rsp, mimeType);
            } else
            {
              // Content type unknown yet, so the output is buffered
              sWriter = new StringWriter();
              outWriter = sWriter;
            }

            /* Set style sheet params */
            setStyleSheetParamValue(tmplTrans, getXSLParams(req, params));
            try
            {
              tmplTrans.transform(xmlSrc, new StreamResult(outWriter));
              outWriter.flush();
            } catch (TransformerException ex)
            {
              sendErrorResponse(rsp, 500, rb.getString("XSLProcessorException"), writer, pErrLis, ex);
              return;
            } finally
            {
              if (pErrLis != null)
                pErrLis.reset();
              // release the transformer
              tmplTrans = null;
            }

          } finally
          {
            if (outWriter != null)
            {
              outWriter.flush();
            }
          }
          if (sWriter != null)
          {

            // Content-type was not set, so content must be buffered up
            String respData = sWriter.getBuffer().toString();
            writer = getResponseWriter(rsp, getResponseContentType(params, tmplTrans, false));
            writer.write(respData);
          }
          String warnMessage = pErrLis.getMessage();
          if (warnMessage != null && warnMessage.length() > 0)
          {
            logger.warn("XSL Warning(s): " + warnMessage);
          }

          return;

        } else
        {
          sendErrorResponse(rsp, 400, rb.getString("XMLSourceNotProvided"), writer, pErrLis);
          return;
        }
      }
      else // Non handled HTTP method ...
      {
        super.service(req, rsp);
      }
    } catch (ServletException ex)
    {
      sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("ServiceException"), ex.getLocalizedMessage()), writer, pErrLis, ex);
      throw ex;
    } catch (IOException ex)
    {
      sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("ServiceException"), ex.getLocalizedMessage()), writer, pErrLis, ex);
      throw ex;
    } catch (RuntimeException ex)
    {
      sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("ServiceException"), ex.getLocalizedMessage()), writer, pErrLis, ex);
      throw ex;
    } catch (Error ex)
    {
      sendErrorResponse(rsp, 500, MessageFormat.format(rb.getString("ServiceException"), ex.getLocalizedMessage()), writer, pErrLis, ex);
      throw ex;
    } finally
    {
      if (logger.isDebugEnabled())
      {
        long t2 = System.currentTimeMillis();
        logger.debug("EXITING: PTCXSLServlet.service() - time=" + t2 + " elapsed=" + (t2 - t1));
      }
      dumpMemoryUsage();
    }
  }

  /**
   * Prints out the current amount of free memory and total memory 
   * in use by the JVM (for debugging/logging purposes).
   */
  protected void dumpMemoryUsage()
  {
    long free = Runtime.getRuntime().freeMemory();
    long total = Runtime.getRuntime().totalMemory();
    System.out.println("(#) XSL: Free memory: " + free + "  Total memory: " + total + " " + ((free * 100) / total) + "%");
  }

  /**
    * Get all parameters from the HTTP request, adding them to the
    * stylesheet transformer object.  Also check if other values
    * (request URL and base dir URL) are to be set, also to the
    * transformer object.
    */
  protected void setupXSLParameters(
      HttpServletRequest req,
      HttpRequestParameters params,
      Transformer tmplTrans)
  {

    // Make sure the parameter values are fresh
    Hashtable ht = new Hashtable(params.size());
    boolean defaultOveridden = false;
    String[] tempString = null;
    Hashtable inputParams = new Hashtable();

    for (Enumeration names = params.getParameterNames(); names.hasMoreElements();)
    {
      String key = (String) names.nextElement();
      String val = params.getParameter(key);
      String[] valArray = params.getParameterValues(key);

      ht.put(key, val);

      if (key.startsWith(INPUT_PARAM_KEY_PREFIX) && (valArray != null))
      {
        inputParams.put(key, valArray);
      } else
      {
        if (!defaultOveridden)
          defaultOveridden = key.equals(SUBMIT_PARAM_KEY) && val.equals(FALSE);
      }
    }

    // Set up params in XSL
    for (Map.Entry ent : (Set<Map.Entry>) ht.entrySet())
    {
      setStyleSheetParamValue(tmplTrans, (String) ent.getKey(), (String) ent.getValue());
    }

    // Add extra exported value to set up "defaultParams" for POSTing to the servlet when xmasubmit is false.
    if (defaultOveridden && !inputParams.isEmpty())
    {
      StringBuffer sb = new StringBuffer();
      for (Map.Entry ent : (Set<Map.Entry>) inputParams.entrySet())
      {
        String key = (String) ent.getKey();
        tempString = (String[]) ent.getValue();

        for (int j = 0; j < tempString.length; j++)
        {
          sb.append(key + EQUALS + tempString[j] + AMPERSAND);
        }
      }
      setStyleSheetParamValue(tmplTrans, DEFAULT_PARAMS_KEY, sb.toString());
    }

    // Set up URL to this servlet, and base URL, if they were given
    setStyleSheetParamValue(tmplTrans, XSL_PARAM_REQUEST_URL, req.getRequestURI());
    String tempVal = params.getParameter(BASE_DIR_PARAM);
    if (tempVal != null)
    {
      setStyleSheetParamValue(tmplTrans, XSL_PARAM_BASE_DIR, tempVal);
    }
    tempVal = params.getParameter(IMAGE_DIR_PARAM);
    if (tempVal != null)
    {
      setStyleSheetParamValue(tmplTrans, XSL_PARAM_IMAGE_DIR, tempVal);
    }

    // Parameters for locale and language
    tempVal = getPreferredLocaleString(req, params);
    if (tempVal != null)
    {
      String lang = LocaleUtil.getSupportedLanguageForLocale(tempVal);
      if (lang == null)
      {
        lang = "en";
      }
      setStyleSheetParamValue(tmplTrans, XSL_PARAM_LOCALE, tempVal);
      setStyleSheetParamValue(tmplTrans, XSL_PARAM_LANGUAGE, lang);
    }

    // Add user agent
    tempVal = req.getHeader(USER_AGENT_HEADER_KEY);
    if (tempVal != null)
    {
      setStyleSheetParamValue(tmplTrans, XSL_PARAM_USER_AGENT, tempVal);
    }
  }

  /**
   * Collects the XSL parameters into a map.
   */
  private Map<String, String> getXSLParams(HttpServletRequest req, HttpRequestParameters params)
  {
    Map<String, String> map = new TreeMap<String, String>();

    // Make sure the parameter values are fresh
    Hashtable ht = new Hashtable(params.size());
    boolean defaultOveridden = false;
    String[] tempString = null;
    Hashtable inputParams = new Hashtable();

    for (Enumeration names = params.getParameterNames(); names.hasMoreElements();)
    {
      String key = (String) names.nextElement();
      String val = params.getParameter(key);
      String[] valArray = params.getParameterValues(key);

      ht.put(key, val);

      if (key.startsWith(INPUT_PARAM_KEY_PREFIX) && (valArray != null))
      {
        inputParams.put(key, valArray);
      } else
      {
        if (!defaultOveridden)
          defaultOveridden = key.equals(SUBMIT_PARAM_KEY) && val.equals(FALSE);
      }
    }

    // Set up params in XSL
    for (Map.Entry ent : (Set<Map.Entry>) ht.entrySet())
    {
      setStyleSheetParamValue(map, (String) ent.getKey(), (String) ent.getValue());
    }

    // Add extra exported value to set up "defaultParams" for POSTing to the servlet when xmasubmit is false.
    if (defaultOveridden && !inputParams.isEmpty())
    {
      StringBuffer sb = new StringBuffer();
      for (Map.Entry ent : (Set<Map.Entry>) inputParams.entrySet())
      {
        String key = (String) ent.getKey();
        tempString = (String[]) ent.getValue();

        for (int j = 0; j < tempString.length; j++)
        {
          sb.append(key + EQUALS + tempString[j] + AMPERSAND);
        }
      }
      setStyleSheetParamValue(map, DEFAULT_PARAMS_KEY, sb.toString());
    }

    // Set up URL to this servlet, and base URL, if they were given
    setStyleSheetParamValue(map, XSL_PARAM_REQUEST_URL, req.getRequestURI());
    String tempVal = params.getParameter(BASE_DIR_PARAM);
    if (tempVal != null)
    {
      setStyleSheetParamValue(map, XSL_PARAM_BASE_DIR, tempVal);
    }
    tempVal = params.getParameter(IMAGE_DIR_PARAM);
    if (tempVal != null)
    {
      setStyleSheetParamValue(map, XSL_PARAM_IMAGE_DIR, tempVal);
    }

    // Parameters for locale and language
    tempVal = getPreferredLocaleString(req, params);
    if (tempVal != null)
    {
      String lang = LocaleUtil.getSupportedLanguageForLocale(tempVal);
      if (lang == null)
      {
        lang = "en";
      }
      setStyleSheetParamValue(map, XSL_PARAM_LOCALE, tempVal);
      setStyleSheetParamValue(map, XSL_PARAM_LANGUAGE, lang);
    }

    // Add user agent
    tempVal = req.getHeader(USER_AGENT_HEADER_KEY);
    if (tempVal != null)
    {
      setStyleSheetParamValue(map, XSL_PARAM_USER_AGENT, tempVal);
    }

    return map;
  }

  // Add param to map instead of applying to a transformer ..
  protected void setStyleSheetParamValue(Map<String, String> map,
      String paramName,
      String paramValue)
  {
    map.put(paramName, paramValue);
  }

  /**
   * Set each param in the map into the transformer, after replacing the
   * web server codebase URL in the values with the file codebase URL.
   */
  protected void setStyleSheetParamValue(Transformer tmplTrans, Map<String, String> params) throws java.io.IOException
  {

    // first get webserver codebase and file codebase
    WTProperties wtProperties = WTProperties.getLocalProperties();
    String webCodebase = wtProperties.getProperty("wt.server.codebase") + "/";
    String fileCodebase = wtProperties.getProperty("wt.codebase.location") + wtProperties.getProperty("dir.sep");
    String fileCodebaseURIString = new File(fileCodebase).toURI().toURL().toString();

    for (Map.Entry<String, String> entry : params.entrySet())
    {

      String key = entry.getKey();
      String vgvalue = entry.getValue();
      String fileURIString = vgvalue;

      // Hardcoded checks for keys whose values must keep their URLs.
      // This conversion should not be applied when file
      // URIStrings are passed as parameters ..
      if (!XML_URL_PARAM.equals(key) && !"vgURL".equals(key) && !"xmawindchill".equals(key))
      {

        if (fileCodebaseURIString != null)
        {
          fileURIString = vgvalue.replace(webCodebase, fileCodebaseURIString);
        }
      }

      setStyleSheetParamValue(tmplTrans, entry.getKey(), fileURIString);
    }

  }

  protected void setStyleSheetParamValue(Transformer tmplTrans, String key, String value)
  {
    tmplTrans.setParameter(key, value);
  }

  /**
  * Builds the request data for the XML source from the HTTP request parameters. */
  protected RequestData getXMLRequestData(HttpRequestParameters params)
  {
    return getRequestData(params, XML_PREFIX);
  }

  protected RequestData getXSLRequestData(HttpRequestParameters params)
  {
    return getRequestData(params, XSL_PREFIX);
  }

  protected RequestData getRequestData(HttpRequestParameters params, String reqTypeCode)
  {

    String uStr = params.getParameter(reqTypeCode + URL_PARAM_SUFFIX);
    if (uStr == null) return null;
    try
    {
      new URL(uStr);
    } catch (MalformedURLException ex)
    {
      // The URL is relative, and must be combined with the base URL ...
      String bDir = params.getParameter("dir");
      if (bDir == null) return null;
      if (!bDir.endsWith("/"))
      {
        bDir = bDir + '/';
      }
      uStr = bDir + uStr;
      try
      {
        new URL(uStr);
      } catch (MalformedURLException ex2)
      {
        return null;
      }
    }

    RequestData data = new RequestData();
    data.requestPrefix = reqTypeCode;
    data.requestEncoding = UTF8_HTTP_REQUEST_ENCODING;
    data.urlString = uStr;
    data.requestType = params.getParameter(reqTypeCode + REQUEST_TYPE_SUFFIX);
    if (data.requestType == null)
    {
      data.requestType = "GET";
    }

    // Run over params and get any with the correct prefix
    Vector tmpParams = new Vector();
    Vector tmpVals = new Vector();
    String prefix = reqTypeCode + PARAM_PREFIX_SUFFIX;
    int preLen = prefix.length();

    // All values of each parameter are kept, so multi-valued data
    // isn't processed as single-valued ...
    for (Enumeration en = params.getParameterNames(); en.hasMoreElements();)
    {
      String rawname = (String) en.nextElement();
      if (!rawname.startsWith(prefix)) continue;
      String[] vals = params.getParameterValues(rawname);
      String name = rawname.substring(preLen);
      tmpParams.addElement(name);
      tmpVals.addElement(vals);
      if (logger.isDebugEnabled())
      {
        logger.debug("  getRequestData(): request param - " + name + "=" + vals[0]);
      }
    }

    int limit = tmpParams.size();
    data.parameters = new String[limit];
    data.paramValues = new String[limit][];
    for (int i = 0; i < limit; i++)
    {
      data.parameters[i] = (String) tmpParams.elementAt(i);
      data.paramValues[i] = (String[]) tmpVals.elementAt(i);
    }
    return data;
  }

  /**
   * Opens a chained connection for the given request data.
   */
  protected DataContentHandle getChainedConnection(HttpServletRequest req, RequestData data,
      URLConverter converter, HeaderFilter filter) throws Exception
  {
    return getChainedConnection(req, data.urlString, data.parameters, data.paramValues, data.requestEncoding, data.requestType, converter, filter);
  }

  protected HeaderFilter getRequestHeaderCopyFilter(HttpRequestParameters params, String requestKey)
  {
    String authParam = params.getParameter(requestKey + FWD_AUTH_SUFFIX);
    final boolean fwdAuth = ((!"no".equalsIgnoreCase(authParam)) && (!"false".equalsIgnoreCase(authParam)));
    String cookieParam = params.getParameter(requestKey + FWD_COOKIES_SUFFIX);
    final boolean fwdCookies = ((!"no".equalsIgnoreCase(cookieParam)) && (!"false".equalsIgnoreCase(cookieParam)));

    return new HeaderFilter()
    {
      public final boolean acceptHeader(String header)
      {
        if ((!fwdAuth) && (AUTHORIZATION_HEADER_KEY.equalsIgnoreCase(header)))
        {
          return false;
        }
        if ((!fwdCookies) && (COOKIE_HEADER_KEY.equalsIgnoreCase(header)))
        {
          return false;
        }
        return true;
      }
    };
  }

  protected String getPreferredLocaleString(HttpServletRequest request,
      HttpRequestParameters parameters)
  {

    String str = parameters.getParameter(LOCALE_TYPE_PARAM);
    if (str != null && LocaleUtil.isSupportedLocale(str))
    {
      return str;
    }

    String[] prefLocales = getLocalePreferences(request);
    if (prefLocales != null)
    {
      for (int i = 0; i < prefLocales.length; i++)
      {
        if (LocaleUtil.isSupportedLocale(prefLocales[i]))
        {
          return prefLocales[i];
        }
      }
    }

    return LocaleUtil.getMostPreferredLanguage();
  }

  protected void sendErrorResponse(HttpServletResponse rsp, int errorNumber, String errorMsg, Writer writer,
      ErrorHandler pErrLis) throws java.io.IOException
  {
    sendErrorResponse(rsp, errorNumber, errorMsg, writer, pErrLis, null);
  }

  protected void sendErrorResponse(HttpServletResponse rsp, int errorNumber, String errorMsg, Writer writer,
      ErrorHandler pErrLis, Throwable ex) throws java.io.IOException
  {
    errorMsg = StringLiteralParser.encodeHtmlChars(errorMsg);

    if (writer == null)
    {
      rsp.setStatus(errorNumber);
      writer = getResponseWriter(rsp, HTML_MIME_TYPE);
    }
    String tmpStr = (pErrLis != null ? pErrLis.getMessage() : null);

    if (ex != null)
    {
      logger.error(errorMsg, ex);
    }
    if (tmpStr != null && tmpStr.length() > 0 && logger.isDebugEnabled())
    {
      logger.debug("XSL Problems: " + tmpStr);
    }
    Object[] args =
      { errorNumber, errorMsg };
    writer.write("<html><body>");
    writer.write("<b>" + MessageFormat.format(rb.getString("ErrorCodeAndMessage"), args) + "</b>");
    if (ex != null)
    {
      Object[] eargs = { StringLiteralParser.encodeHtmlChars(ex.getLocalizedMessage()) };
      writer.write("<br/><b>" + MessageFormat.format(rb.getString("ExceptionMessage"), eargs) + "</b><br/>");
      ex.printStackTrace();
    }
    if (tmpStr != null && tmpStr.length() > 0)
    {
      writer.write("<br/><b>" + rb.getString("XSLProblemMessagesHeader") + "</b><br/>");
      writer.write("<pre>");
      writer.write(StringLiteralParser.encodeHtmlChars(tmpStr));
      writer.write("</pre>");
    }
    writer.write("</body></html>");
    writer.flush();
  }

  protected void sendHelpResponse(HttpServletResponse rsp) throws IOException
  {
    Writer writer = getResponseWriter(rsp, HTML_MIME_TYPE);
    writer.write("<html><title>;-)</title><body>");
    writer.write("<center><big>Hello PTCXSLServlet user!</big><br>Copyright \u00a9 2001, Example Corp");
    writer.write("</body></html>");
    writer.flush();
  }

  protected Writer getResponseWriter(HttpServletResponse rsp, String mimeType) throws java.io.IOException
  {
    rsp.setContentType(HTMLEncoder.encodeForHTTPResponseHeader(mimeType));
    return new OutputStreamWriter(rsp.getOutputStream(), "UTF-8");
  }

  protected String getResponseContentType(HttpRequestParameters params,
      Transformer tmplTrans,
      boolean delayOutputIfNoMIME)
  {
    String mimeType = params.getParameter(MIME_TYPE_PARAM);
    if (mimeType != null) return mimeType;
    if (tmplTrans == null)
    {
      return (delayOutputIfNoMIME ? null : XML_MIME_TYPE);
    }
    String tmpStr = tmplTrans.getOutputProperty(OutputKeys.MEDIA_TYPE);
    if (tmpStr != null)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("XSL: set response mime type form xsl media type: " + tmpStr);
      }
      return tmpStr;
    }

    String method = tmplTrans.getOutputProperty(OutputKeys.METHOD);
    if (method != null)
    {
      if ("html".equalsIgnoreCase(method))
      {
        mimeType = HTML_MIME_TYPE;
      } else if ("xml".equalsIgnoreCase(method))
      {
        mimeType = XML_MIME_TYPE;
      } else if ("text".equalsIgnoreCase(method))
      {
        mimeType = TEXT_MIME_TYPE;
      } else
      {
        mimeType = XML_MIME_TYPE;
      }
    } else
    {
      mimeType = XML_MIME_TYPE;
    }

    tmpStr = tmplTrans.getOutputProperty(OutputKeys.ENCODING);
    if (tmpStr != null)
    {
      mimeType += "; charset=" + tmpStr;
    }
    return mimeType;
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *  *		               
   *	                     Servlet Request methods      
   * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *  * */

  /**
   * The servlet calls this method to pass a GET request to the servlet.
   * This simply calls service because all of the work is done there.
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse rsp) throws ServletException, IOException
  {
    service(req, rsp);
  }

  /**
   * The servlet calls this method to pass a POST request to the servlet.
   * This simply calls service because all of the work is done there.
   */
  protected void doPost(HttpServletRequest req, HttpServletResponse rsp) throws ServletException, IOException
  {
    service(req, rsp);
  }

  /**
   * This is called when the servlet's life is over.  This
   * lets the servlet return unused resources and do
   * general cleanup.
   */
  public void destroy()
  {

    // release the request recorder
    requestRecorder = null;

    super.destroy();
  }

  public static String readInputStreamToString(InputStream is) throws IOException
  {
    if (is == null)
    {
      return null;
    }
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringWriter sw = new StringWriter();
    String line = null;
    while ((line = br.readLine()) != null)
    {
      sw.write(line + "\n");
    }
    br.close();
    return sw.toString();
  }

  protected URLConverter getXmlURLConverter() throws Exception
  {
    return new XML2SAXSourceConverter();
  }

  /**
   * Get converter for XSL request types.
   */
  protected URLConverter getXslURLConverter() throws Exception
  {

    return new XSL2StylesheetConverter(xslProcessor);
  }

  protected static class RequestData
  {

    public String requestPrefix;
    public String urlString; // The URL of the underlying connection.
    public String[] parameters; // Array of names of parameters to be sent to server.
    public String[][] paramValues; // Array of values of parameters to be sent to server.
    public String requestType; // Type of request, default is GET.
    public String requestEncoding; // The encoding to use in parameter values.
  }
}
