package com.lorlevik.windchill.option.variantspec.speced.controller;

import com.lorlevik.ddl.servlet.AuthenticationException;
import com.lorlevik.ddl.servlet.DataContentHandle;
import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.servlet.RequestRecorder;
import com.lorlevik.ddl.servlet.URLData;
import com.lorlevik.ddl.servlet.speced.RequestHandler;
import com.lorlevik.ddl.util.StringLiteralParser;
import com.lorlevik.ddl.xml.ErrorHandler;
import com.lorlevik.ddl.xml.URLConverter;
import com.lorlevik.ddl.xml.XSL2StylesheetConverter;
import com.lorlevik.ddl.xml.sax.SAXWriter;
import com.lorlevik.ddl.xml.sax.XMLReaderAdapter;
import com.lorlevik.windchill.option.variantspec.speced.speceditorResource;
import com.lorlevik.wpcfg.engine2.blackbox.neonbulb.EngineProperties;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import wt.log4j.LogR;
import wt.util.WTMessage;

/**
 * This class drives the apply XSL functionality of the XML Processor servlet.
 * It contains the processRequest method that invokes the Tranformers.
 * 
 */
@Controller
public class SpecEditorController {
    /**
     * This is the resource bundle name used for every localized message in this class.
     */
    private String RESOURCE = speceditorResource.class.getName();

    // Servlet Parameter Constants
    /**
     * URL parameter key prefix for the XML document
     */
    private final static String XML_PREFIX = "xm";
    /**
     * URL parameter key prefix for the XSL stylesheet
     */
    private final static String XSL_PREFIX = "xs";

    /**
     * The suffixes are joined to XML_PREFIX or XSL_PREFIX to form parameter names: "xm" + "l" is
     * the XML URL parameter, "xmr" its request type and "xma" the prefix of its extra parameters.
     * For the stylesheet these are "xsl", "xsr" and "xsa".
     */
    private final static String URL_PARAM_SUFFIX = "l";
    private final static String REQUEST_TYPE_SUFFIX = "r";
    private final static String PARAM_PREFIX_SUFFIX = "a";

    // “Well-known” XSL Parameter names (passed on to the stylesheet from the web server)

    /**
     * This parameter is used as a "base URL"
     */
    private final static String BASE_DIR_PARAM = "dir";

    /**
     * A location where images will be found.
     */
    private final static String IMAGE_DIR_PARAM = "imageDir";

    /** Name of the XSL stylesheet parameter in which the XSLServlet passes the request URL. */
    private final static String XSL_PARAM_REQUEST_URL = "requestURL";

    /** Name of the XSL stylesheet parameter in which the XSLServlet passes the base URL. */
    private final static String XSL_PARAM_BASE_DIR = "baseURL";

    /** Name of the XSL stylesheet parameter in which the XSLServlet passes the image URL. */
    private final static String XSL_PARAM_IMAGE_DIR = "imageURL";

    /**
     * The resource path from which the servlet will read its property configuration
     * file.
     */
    private final static String XSL_PROPERTY_PATH = "/com/lorlevik/ddl/servlet/ptcxslservlet/ptcxslservlet.properties";

    /**
     * Servlet property key for whether or not any XML data included in the response
     * output should be "pretty printed" (using white space).
     */
    private final static String PRETTY_PRINT_PROP = "prettyPrint";

    /**
     * Servlet property key for whether or not to include taps on certain stages in
     * the processing of the XSL document.
     */
    private final static String DEBUG_MEM_USAGE_PROP = "debugMemoryUsage";

    /**
     * Servlet property key for the name of the XSL processor class to use.
     */
    private final static String XSL_PROCESSOR_CLASS_PROP = "xslProcessorClass";

    /**
     * Prefix of form input parameters that correspond to input field values
     */
    private final static String INPUT_PARAM_KEY_PREFIX = "xmainput";

    /**
     * key to access parameter contains submitted changes
     */
    private final static String SUBMIT_PARAM_KEY = "xmasubmit";

    /**
     * key to access default parameters
     */
    private final static String DEFAULT_PARAMS_KEY = "defaultParams";

    private final static String EQUALS = "=";
    private final static String AMPERSAND = "&";

    private final static String FALSE = "false";

    /** The default HTTP character encoding */
    private final static String UTF8_HTTP_REQUEST_ENCODING = "UTF-8";

    /**
     * Should the XML data (if any) in the response be "pretty printed" using
     * indentation.
     */
    boolean prettyPrint = true;

    /**
     * Should "taps" be enabled that allow for the logging of some details regarding
     * the amount of memory used during XSL processing.
     */
    boolean debugMemoryUsage = false;

    /** A RequestRecorder used to to log the submitted HTTP requests. */
    private RequestRecorder requestRecorder = new RequestRecorder(null, true);

    /**
     * This will contain the actual name of the processor class used and will be
     * null if the default processor is selected.
     */
    private String xslProcessor;

    private static final Logger lgr = LogR.getLogger(SpecEditorController.class
            .getName());

    /**
     * Initialize the servlet.
     */
    private synchronized void init() throws Exception {
        Properties prop = new Properties();

        lgr
                .debug("init(): reading properties from "
                        + XSL_PROPERTY_PATH);

        InputStream is = this.getClass().getResourceAsStream(XSL_PROPERTY_PATH);
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            prop.load(bis);
        } finally {
            bis.close();
            is.close();
        }

        if (lgr.isDebugEnabled()) {
            lgr.debug("init(): successfully read " + prop.size()
                    + " properties from " + XSL_PROPERTY_PATH);
        }

        // set instance variables from property list
        this.init(prop);
    }

    /*
     * Set up servlet configuration parameters from a properties collection.
     */
    private void init(Properties prop) {
        // should the XML data be "pretty printed"
        String prettyPrintProp = prop.getProperty(PRETTY_PRINT_PROP);
        // An absent property keeps the field default. Any value other than a case-insensitive
        // "true" gives false.
        if (prettyPrintProp != null) {
            this.prettyPrint = Boolean.valueOf(prettyPrintProp).booleanValue();
            if (lgr.isDebugEnabled()) {
                lgr.debug("init(): prettyPrint = " + this.prettyPrint);
            }

        }

        // should memory usage be reported
        String debugMemoryUsageProp = prop.getProperty(DEBUG_MEM_USAGE_PROP);
        if (debugMemoryUsageProp != null) {
            this.debugMemoryUsage = Boolean.valueOf(debugMemoryUsageProp)
                    .booleanValue();

            if (lgr.isDebugEnabled()) {
                lgr.debug("init(): debugMemoryUsage = " + this.debugMemoryUsage);
            }
        }

        // select the XSL processor implementation to use
        this.xslProcessor = prop.getProperty(XSL_PROCESSOR_CLASS_PROP);

        if (lgr.isDebugEnabled()) {
            lgr.debug("init(): xslProcessor = " + this.xslProcessor);
        }
    }

    @RequestMapping(method = { RequestMethod.GET, RequestMethod.POST })
    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // The encoding must be set before getWriter is called, or the writer would not use UTF-8.
        response.setCharacterEncoding(UTF8_HTTP_REQUEST_ENCODING);
        Locale locale = request.getLocale();
        PrintWriter output = response.getWriter();
        Transformer transformer = null;
        long startTime = 0;
        if (lgr.isDebugEnabled()) {
            startTime = System.currentTimeMillis();
            lgr
                    .debug("ENTERING: SpecEditorController.processRequest() - time="
                            + startTime);
        }
        // Configuration is reloaded from the properties resource on every request.
        try {
            // set up servlet configuration parameters
            this.init();
            // gather request parameters into a single collection
            HttpRequestParameters requestParams = new HttpRequestParameters(
                    request);

            // log request parameters to a secondary output if recording is enabled
            if (this.requestRecorder != null) {
                this.requestRecorder.logRequest(request, requestParams,
                        UTF8_HTTP_REQUEST_ENCODING);
            }
            // A request with no parameters at all is rejected before anything else is resolved.
            Enumeration paramNames = requestParams.getParameterNames();
            if (paramNames == null || !(paramNames.hasMoreElements())) {
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "SPECEDITOR_NOPARAMS", null, locale);
                throw new Exception(message);
            }

            // make sure we can get the xml data
            RequestData xml = getRequestData(requestParams, XML_PREFIX);

            if (xml == null) {
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XMLSourceNotProvided", null, locale);
                throw new Exception(message);
            }

            DataContentHandle xmlData = null;

            // An authentication challenge is answered with the same challenge and ends the request
            // with no error body. Any other failure is replaced by a localized message naming the
            // URL.
            try {
                xmlData = getXMLData(request, xml);
            } catch (AuthenticationException ae) {
                lgr
                        .error(
                                "Authentication challenge received for XML request, responding with same.",
                                ae);
                ae.respondWithChallenge(response);
                return;
            } catch (Exception e) {
                Object[] args = { xml.urlString };
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XMLDataInaccessible", args, locale);
                throw new Exception(message);
            }
            if (xmlData == null) {
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "NullXMLURL", null, locale);
                throw new NullPointerException(message);
            }
            // This is either the shared dummy DOMSource or a SAXSource fed by the spec editor.
            Source domSource = (Source) xmlData.getContents();
            if (domSource == null) {
                Object[] args = { xml.urlString };
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XMLDataUnobtainable", args, locale);
                throw new Exception(message);
            }

            // get actual XSL data
            DataContentHandle xslData = null;
            RequestData xsl = getRequestData(requestParams, XSL_PREFIX);

            Templates xsltemplate = null;
            if (xsl != null) {
                try {
                    xslData = getXSLData(request, xsl, getXslURLConverter());
                } catch (AuthenticationException ae) {
                    lgr
                            .error(
                                    "Authentication challenge received for XSL request, responding with same.",
                                    ae);
                    ae.respondWithChallenge(response);
                    return;
                } catch (Exception e) {
                    Object[] args = { xsl.urlString };
                    String message = WTMessage
                            .getLocalizedMessage(
                                    RESOURCE,
                                    "XSLDataInaccessible",
                                    args,
                                    locale);
                    throw new Exception(message);
                }

                if (xslData == null) {
                    String message = WTMessage.getLocalizedMessage(RESOURCE,
                            "XSL_NULLURL", null, locale);
                    throw new NullPointerException(message);
                }
                // The converter passed to getXSLData decides the type of these contents; this code
                // expects compiled Templates.
                xsltemplate = (Templates) xslData.getContents();
            }

            // A stylesheet is mandatory even though its parameters are optional. With no "xsl"
            // data the URL argument of the message is null.
            if (xsltemplate == null) {
                Object[] args = { xsl != null ? xsl.urlString : null };
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XSLDataUnobtainable", args, locale);
                throw new Exception(message);
            }

            ErrorHandler errHandler = new ErrorHandler();

            try {
                transformer = xsltemplate.newTransformer();
                transformer.setErrorListener(errHandler);
                transformer.setOutputProperty(OutputKeys.INDENT, this.prettyPrint
                        ? "yes"
                        : "no");
            } catch (Exception e) {
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XSLTransformerConfigurationHeader",
                        null, locale);

                throw new Exception(message);
            }

            if (lgr.isDebugEnabled()) {
                lgr.debug(" REQUEST PARAMS :  " + requestParams.trace());
            }
            setupXSLParameters(request, requestParams, transformer);

            try {
                // The transform writes straight to the response writer. If it fails partway, the
                // JSON error body is appended after whatever output was already written.
                transformer.transform(domSource, new StreamResult(output));
            } catch (TransformerException tex) {
                String message = WTMessage.getLocalizedMessage(RESOURCE,
                        "XSLProcessorException", null, locale);
                throw new Exception(message);
            } finally {
                errHandler.reset();
            }
            String trn = errHandler.getMessage();
            if (trn != null && trn.length() > 0) {
                lgr.warn("XSL Warning(s): " + trn);
            }
        } catch (Exception e) {
            // The JSON error body is written first, and the exception is then rethrown so the
            // container also sees the request as failed.
            this.sendErrorResponse(response, request, e);
            throw new ServletException(e);
        } finally {
            if (lgr.isDebugEnabled()) {
                long endTime = System.currentTimeMillis();
                lgr
                        .debug("EXITING: SpecEditorController.processRequest() - time="
                                + endTime + " elapsed=" + (endTime - startTime));
            }

            // This runs after every request, including failed ones, when the property is enabled.
            if (this.debugMemoryUsage) {
                this.dumpMemoryUsage();
            }
        }

    }

    /**
     * Dumps the current system memory usage to the standard output stream.
     */
    private void dumpMemoryUsage() {
        long freeMemory = Runtime.getRuntime().freeMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        // Integer arithmetic truncates the percentage: 64 MB free of 256 MB total prints 25%.
        System.out.println("(#) XSL: Free memory: " + freeMemory + "  "
                + "Total memory: " + totalMemory + " " + freeMemory * 100
                / totalMemory + "%");
    }

    private void setupXSLParameters(HttpServletRequest request,
            HttpRequestParameters requestParams, Transformer transformer)
            throws Exception {
        // Only the first value of each parameter is passed to the stylesheet, and every request
        // parameter name becomes a stylesheet parameter.
        Hashtable requestParamsList = new Hashtable(requestParams.size());
        Hashtable inputParamsList = new Hashtable();
        boolean isDefaultRequest = false;
        Enumeration paramNames = requestParams.getParameterNames();

        while (paramNames.hasMoreElements()) {
            String name = (String) paramNames.nextElement();
            String paramValue = requestParams.getParameter(name);
            String[] paramValues = requestParams.getParameterValues(name);
            requestParamsList.put(name, paramValue);
            // Input fields keep all of their values because one field may be submitted several
            // times.
            if (name.startsWith(INPUT_PARAM_KEY_PREFIX) && paramValues != null) {
                inputParamsList.put(name, paramValues);
            } else {
                // Once a "xmasubmit=false" pair has been seen, the flag stays true for the rest of
                // the loop.
                if (!isDefaultRequest) {
                    isDefaultRequest = (name.equals(SUBMIT_PARAM_KEY) && paramValue
                            .equals(FALSE));

                }

            }
        }
        Iterator iter = requestParamsList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            transformer.setParameter((String) entry.getKey(), (String) entry
                    .getValue());
        }

        // if the attributes are empty then supply with default parameters
        if (isDefaultRequest && !inputParamsList.isEmpty()) {
            iter = inputParamsList.entrySet().iterator();
            StringBuffer sb = new StringBuffer();
            iter = inputParamsList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String[] vals = (String[]) entry.getValue();
                for (String val : vals) {
                    sb.append(key + EQUALS + val + AMPERSAND);
                }
            }
            transformer.setParameter(DEFAULT_PARAMS_KEY, sb.toString());
        }
        // also set the request URI
        transformer.setParameter(XSL_PARAM_REQUEST_URL,
                request.getRequestURI());

        // base URL
        String dir = requestParams.getParameter(BASE_DIR_PARAM);
        // These well-known parameters are set after the loop over request parameters, so they
        // override any request parameter of the same stylesheet name. The same holds for
        // requestURL.
        if (dir != null) {
            transformer.setParameter(XSL_PARAM_BASE_DIR, dir);
        }

        // image directory URL
        String idir = requestParams.getParameter(IMAGE_DIR_PARAM);
        if (idir != null) {
            transformer.setParameter(XSL_PARAM_IMAGE_DIR, idir);
        }
    }

    private RequestData getRequestData(HttpRequestParameters reqParams,
            String paramPrefix) throws Exception {

        // get URL string
        String urlString = reqParams.getParameter(paramPrefix
                + URL_PARAM_SUFFIX);

        // if the URL string is malformed and the DIR param is present,
        // then use it as a base URL to append the URL string to.
        if (urlString != null && !urlString.trim().isEmpty()) {
            // A value that does not parse as an absolute URL is resolved against the "dir"
            // parameter. For dir "D" and value "a/b.xsl", the result is "D/a/b.xsl" because a
            // slash is added only when missing. The result must then parse as a URL.
            try {
                new URL(urlString);
            } catch (MalformedURLException e) {

                String dir = reqParams.getParameter(BASE_DIR_PARAM);

                // Null is returned only when the URL is unparseable and cannot be resolved. A
                // missing or blank URL parameter still yields a RequestData with that urlString.
                if (dir == null) {
                    return null;
                }

                if (!dir.endsWith("/")) {
                    dir += '/';
                }

                urlString = dir + urlString;

                try {
                    new URL(urlString);
                } catch (MalformedURLException ue) {
                    return null;
                }
            }
        }
        RequestData requestData = new RequestData();
        requestData.requestPrefix = paramPrefix;
        requestData.requestEncoding = UTF8_HTTP_REQUEST_ENCODING;
        requestData.urlString = urlString;

        // The suffix is a non-null constant, so the request type is always read from prefix + "r".
        String encodingType = REQUEST_TYPE_SUFFIX;
        String reqType = (encodingType != null) ? reqParams
                .getParameter(paramPrefix + encodingType) : null;
        requestData.requestType = reqType;

        Vector pNames = new Vector();
        Vector pValues = new Vector();

        String pPrefix = paramPrefix + PARAM_PREFIX_SUFFIX;
        int pPrefixLen = pPrefix.length();

        Enumeration keys = reqParams.getParameterNames();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Keys are matched by prefix and the prefix is stripped, so "xmaaction" becomes
            // "action". The form fields "xmainput1" and "xmasubmit" also start with "xma", so they
            // arrive here as "input1" and "submit".
            if (key.startsWith(pPrefix)) {
                String[] values = reqParams.getParameterValues(key);
                String pName = key.substring(pPrefixLen);

                pNames.addElement(pName);
                pValues.addElement(values);

                if (lgr.isDebugEnabled()) {
                    lgr.debug("  getRequestData(): request param - " + pName
                            + "=" + values[0]);
                }
            }
        }

        // Names and values are copied into parallel arrays, so index i in one array matches index
        // i in the other.
        int pLen = pNames.size();
        String[] ps = new String[pLen];
        String[][] pstr = new String[pLen][];

        for (int i = 0; i < pLen; i++) {
            ps[i] = (String) pNames.elementAt(i);
            pstr[i] = (String[]) pValues.elementAt(i);
        }
        requestData.parameters = ps;
        requestData.paramValues = pstr;

        return requestData;
    }

    private void sendErrorResponse(HttpServletResponse response,
            HttpServletRequest request, Throwable t) throws IOException {

        Writer out = response.getWriter();
        String message = WTMessage.getLocalizedMessage(RESOURCE,
                "SPECEDITOR_FATALERROR", null, request
                        .getLocale());
        JSONObject jsonObj = new JSONObject();
        JSONObject fatal = new JSONObject();
        JSONArray errors = new JSONArray();
        try {
            jsonObj.put("pagetype", "speceditor.error");
            fatal.put("fatal", true);
            // the exception detail is HTML-encoded before it is sent to the client
            String encodedMessage = StringLiteralParser.encodeHtmlChars(t
                    .getLocalizedMessage());
            fatal.put("details", encodedMessage);
            fatal.put("message", message);
            errors.put(fatal);
            jsonObj.put("errors", errors);
        } catch (Exception e) {
            // If building the JSON fails, the partly filled object is still written.
            e.printStackTrace();
        }

        out.write(jsonObj.toString());
        out.flush();
    }

    private URLConverter getXslURLConverter() throws Exception {
        // A new converter is built for each stylesheet request, using the configured processor
        // class.
        return new XSL2StylesheetConverter(this.xslProcessor);
    }

    /**
     * This is a wrapper around the parameter values passed to the servlet
     * representing a request.
     */
    private static class RequestData {

        /**
         * Key used to identify the parameters in the request
         */
        public String requestPrefix;
        /**
         * Encoded URL String of the xml/xsl file
         */
        public String urlString;

        /**
         * Array of of parameter labels passed in to the request as "<requestPrefix>a"
         */
        public String[] parameters;

        /**
         * Array of of parameter values
         */
        public String[][] paramValues;

        /**
         * Type of value specified by the prefixSuffix
         */
        public String requestType;

        /**
         * The character encoding to be applied to both the input and output of the transform
         */
        public String requestEncoding;

    }

    // *** Acquiring the XML data ***

    private DataContentHandle getXMLData(HttpServletRequest xslServlet,
            RequestData xml) throws Exception {
        // Without an action, the stylesheet runs against the shared one-element dummy document
        // instead of spec editor output.
        DomData ret = new DummyDocData();
        // This holds only the "xma" parameters with the prefix removed, so the "action" checked
        // below comes from the request parameter "xmaaction".
        HttpRequestParameters params = new HttpRequestParameters(xml.parameters,
                xml.paramValues);
        if (params.getParameter("action") != null) {
            ret = new SpecEditorSAXData(xslServlet, params);
        }
        return ret;
    }

    // *** Acquiring the XSL stylesheet ***

    /**
     * Obtain the XSL stylesheet named by the request URL, resolved as a resource
     * of the servlet context.
     * 
     * @throws Exception
     */
    private DataContentHandle getXSLData(HttpServletRequest xslServlet,
            RequestData xsl, URLConverter converter) throws Exception {
        String str = xsl.urlString;
        try {
            if (lgr.isDebugEnabled()) {
                lgr.debug("  URL = " + str);
            }

            URL url = new URL(str);
            String file = url.getPath();
            // Strips the context path from the URL path so the stylesheet is looked up as a
            // context-relative resource: path "/ctx/xsl/a.xsl" with context "/ctx" gives
            // "/xsl/a.xsl". Host and query of the URL are ignored. If the resource is not found,
            // getResource returns null and the open fails; the caller reports that as
            // XSLDataInaccessible.
            file = file.substring(xslServlet.getContextPath().length());
            lgr.debug(file);
            URL connUrl = xslServlet.getSession().getServletContext()
                    .getResource(file);
            URLConnection conn = connUrl.openConnection();
            lgr.debug(connUrl);
            return new URLData(conn, converter, false);

        } finally {
            lgr.debug("EXIT: getChainedConnection");
        }
    }

    // *** DDL XMLReaderDelegate that leverages spec editor request handling ***

    private static class SpecEditorSAXData extends DomData implements
            XMLReaderAdapter.XMLReaderDelegate {
        private HttpServletRequest request;
        private HttpRequestParameters params;

        SpecEditorSAXData(HttpServletRequest xslServlet,
                HttpRequestParameters params) throws IOException {
            this.request = xslServlet;
            this.params = params;

            // The adapter calls back into parse(); the InputSource is only a placeholder.
            XMLReaderAdapter reader = new XMLReaderAdapter(this);
            // The adapter calls back into parse() and ignores this InputSource, which exists only
            // because SAXSource needs one.
            this.content = new SAXSource(reader, new InputSource("http://nowhere"));
        }

        public void parse(InputSource inputSource, ContentHandler handler) throws SAXException {
            try {
                // The spec editor request is answered by emitting SAX events directly into the
                // transformer's content handler, so no intermediate document is built.
                RequestHandler.handle(this.request.getSession().getServletContext(), this.request, this.params, new SAXWriter(handler, EngineProperties.mTraceEngineRequestResponse));
            } catch (IOException e) {
                e.printStackTrace();
                // Only the message of the IOException is carried into the SAXException.
                throw new SAXException(e.getMessage());
            }
        }
    }

    /**
     * Private wrapper class around the DOMSource that initializes itself as
     * necessary to put the Source into the data content handle.
     */
    private static abstract class DomData implements DataContentHandle {

        private static DocumentBuilder documentBuilder;

        protected static synchronized DocumentBuilder getDocumentBuilder() throws Exception {
            if (documentBuilder == null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                documentBuilder = dbf.newDocumentBuilder();
            }

            return documentBuilder;
        }

        protected Source content;

        /**
         * Zero is returned because there is no modification time for generated content.
         */
        public long getLastModified() {
            return 0;
        }

        public Object getContents() {
            return this.content;
        }
    }

    private static class DummyDocData extends DomData {
        /**
         * Built once and shared by all DummyDocData instances.
         */
        private static DOMSource DUMMYDOC;

        DummyDocData() throws Exception {
            synchronized (DomData.class) {
                if (DUMMYDOC == null) {
                    Document dummyDoc = getDocumentBuilder().newDocument();
                    // A root element is needed so the stylesheet has a document element to match.
                    dummyDoc.appendChild(dummyDoc.createElement("dummydoc"));
                    DUMMYDOC = new DOMSource(dummyDoc);
                }
            }
            this.content = DUMMYDOC;
        }
    }
}
