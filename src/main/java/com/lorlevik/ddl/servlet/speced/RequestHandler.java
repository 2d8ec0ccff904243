/*
 * Runs engine requests through an engine class loaded at run time and reached by reflection. The
 * "eng" parameter picks the class and the "windchill" parameter picks where it is loaded from.
 * create builds a key from both parameters and reuses or builds a cached handler under a lock on
 * the shared map. The constructor loads the class from the local classpath or through a
 * URLClassLoader over codebase paths appended to the host URL, creates an instance, and resolves
 * its processRequest method, which process then invokes. The static settings (mode, allowed hosts,
 * codebase paths) are read once from a properties resource before the first handler is built.
 */
package com.lorlevik.ddl.servlet.speced;

import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.xml.AbstractXMLWriter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public class RequestHandler {

	/**
	 * Maps "<host or $local$>|<eng>" to a handler. For example, no windchill parameter with eng
	 * "2" gives "$local$|2", and a missing eng gives "$local$|null". Every access synchronizes on
	 * this map.
	 */
	private static Map mUrlToHandlerMap = new HashMap();
	private static boolean propertiesInitialized = false;
	/**
	 * Keeps this default until the properties load. When it is false, the constructor first tries
	 * the local classpath even for a remote host.
	 */
	private static boolean mMultiHostMode = true;
	/**
	 * Path suffixes appended to the host URL to form the remote class path, ordered by the numeric
	 * suffix of their property keys.
	 */
	private static String servletCodebase[] = new String[0];
	/**
	 * A remote host must equal one of these entries exactly (string equality) before classes are
	 * loaded from it.
	 */
	private static List trustedHosts = new ArrayList();

	public static final String VARIANT_GENERATOR_R5X_CLASS_NAME =
			"com.lorlevik.wpcfg.engine.VariantGenerator";

	public static final String VARIANT_GENERATOR_R62_CLASS_NAME =
			"com.lorlevik.wpcfg." + "engine2.VariantGenerator";

	public static final String VARIANT_GENERATOR_R10_CLASS_NAME =
			"com.lorlevik.wpcfg." + "engine2.EngineSessionGenerator";

	public static final String XML_ENG_PROPERTY_PATH =
			"/com/lorlevik/ddl/servlet/speced/" + "xmlengineservlet.properties";

	public static final String LOCAL_URL = "$local$";

	private Object handlerInstance = null;
	private Method handlerMethod = null;

	private static RequestHandler create(HttpRequestParameters params,
			ServletContext ctx) throws IOException {
		String windchill = null;
		String key = null;
		// Runs first so the static mode, host list and codebase are set before any constructor
		// reads them.
		initProperties();
		windchill = params.getParameter("windchill");
		key = windchill;
		String engVersion = params.getParameter("eng");
		if (windchill == null) {
			key = LOCAL_URL;
		}
		// String concatenation turns a null engine version into the text "null", so absent and
		// empty versions get separate cache entries.
		key = key + "|" + engVersion;
		RequestHandler handler = null;
		// Building inside the lock means only one handler ever exists per key. It also means a
		// slow remote class load blocks requests for every other key until it finishes.
		synchronized (mUrlToHandlerMap) {
			handler = (RequestHandler) mUrlToHandlerMap.get(key);
			if (handler == null) {
				handler = new RequestHandler(windchill, engVersion, ctx);
				mUrlToHandlerMap.put(key, handler);
			}
		}
		return handler;
	}

	/*
	 * Create a new Request handler for the given host or engine version.
	 */
	private RequestHandler(final String windchillUrl,
			final String engineVersion, ServletContext ctx) throws IOException {
		// A null or empty version selects the R10 class, "2" selects R62 and "1" selects R5x. Any
		// other value throws, and nothing is cached.
		String wpcfgClassName = VARIANT_GENERATOR_R10_CLASS_NAME;
		if (engineVersion != null && engineVersion.length() > 0) {
			if ("2".equals(engineVersion)) {
				wpcfgClassName = VARIANT_GENERATOR_R62_CLASS_NAME;
			} else if ("1".equals(engineVersion)) {
				wpcfgClassName = VARIANT_GENERATOR_R5X_CLASS_NAME;
			} else {
				throw new RuntimeException(
						"XMLEngineServlet: Unsupported engine version: "
								+ engineVersion);
			}
		}

		Class localHandler = null;
		try {
			// Treats a missing host, an empty host and the $local$ marker the same way.
			if ((windchillUrl == null) || (windchillUrl.length() == 0)
					|| (windchillUrl.equals(LOCAL_URL))) {
				// This is local case
				localHandler = Class.forName(wpcfgClassName);
			} else {
				if (!mMultiHostMode) {
					try {
						localHandler = Class.forName(wpcfgClassName);
						System.err
								.println("XMLEngineServlet: Loading Engine classes from local CLASSPATH");
					} catch (ClassNotFoundException e) {
						// Not in the local classpath; fall back to the remote codebase
					}
				}
				// Reached in multi-host mode, or when the local lookup above found nothing.
				if (localHandler == null) {
					// This is remote case: only a host that the settings name supplies classes
					if (!trustedHosts.contains(windchillUrl)) {
						throw new RuntimeException("XMLEngineServlet: Not a host of remote.windchill.hosts: "
								+ windchillUrl);
					}
					ClassLoader loader = null;
					// Each entry is joined to the host URL without a separator, so one of them
					// must carry the slash. With no codebase entries, the loader has no URLs of
					// its own.
					URL codeBaseUrls[] = new URL[servletCodebase.length];
					for (int i = 0; i < servletCodebase.length; i++) {
						codeBaseUrls[i]  = new URL(windchillUrl
								+ servletCodebase[i]);
					}
					// The parent is this class's loader, and URLClassLoader asks the parent first.
					// A class already on the local classpath therefore loads from there even in
					// the remote case.
					loader = new URLClassLoader(codeBaseUrls, this.getClass().getClassLoader());
					localHandler = loader.loadClass(wpcfgClassName);
				}
			}
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
			throw new RuntimeException("Cannot load local handler "
					+ wpcfgClassName);
		}
		if (localHandler == null) {
			throw new RuntimeException("Cannot load local handler "
					+ wpcfgClassName);
		}
		try {
			// The engine class must have a (URL, ServletContext) constructor. It is called with a
			// null URL, and processRequest must match the three parameter types exactly.
			handlerInstance = localHandler.getConstructor(URL.class,ServletContext.class).newInstance(null, ctx);
			handlerMethod = handlerInstance.getClass().getMethod("processRequest", 
					new Class[]{HttpServletRequest.class, HttpRequestParameters.class, AbstractXMLWriter.class});
		} catch (Exception ie) {
			ie.printStackTrace();
			throw new RuntimeException("Cannot create handler instance"
					+ wpcfgClassName);
		}
}
	
	/**
	 * Reflection failures become a RuntimeException without the cause attached. For an
	 * InvocationTargetException, the engine's own exception is what gets printed.
	 */
	protected void process(HttpServletRequest req, HttpRequestParameters params, AbstractXMLWriter writer) {
		try {
			getHandlerMethod().invoke(getHandlerInstance(), new Object[]{req, params, writer});
		} catch (Exception e) {
			if (e instanceof InvocationTargetException) {
				((InvocationTargetException)e).getTargetException().printStackTrace();
			} else {
				e.printStackTrace();
			}
			throw new RuntimeException("Error invoking handler instance");
		}
	}

	public Method getHandlerMethod() {
		return handlerMethod;
	}

	public Object getHandlerInstance() {
		return handlerInstance;
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls load the properties once. The flag is
	 * set only after a full successful load. On any failure the trace is printed, the defaults
	 * stay, and the next call tries again.
	 */
	private static synchronized void initProperties() {
		if (propertiesInitialized) {
			return;
		}
		try {
			Properties properties = new Properties();
			InputStream is = RequestHandler.class
					.getResourceAsStream(XML_ENG_PROPERTY_PATH);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				properties.load(bis);
			} finally {
				bis.close();
				is.close();
			}
			// parseBoolean returns false for a missing key, so the absence of
			// "remote.windchill.mode" turns multi-host mode off.
			mMultiHostMode = Boolean.parseBoolean(properties
					.getProperty("remote.windchill.mode"));
			// Splits on commas, trimming the spaces around them, so "a , b" gives [a, b]. An empty
			// or missing property gives a one-element list holding "".
			trustedHosts = Arrays.asList(properties.getProperty("remote.windchill.hosts", "")
					.trim().split("\\s*,\\s*"));
			List codebasePropertyNumbers = new ArrayList(5);
			Enumeration names = properties.propertyNames();
			while (names.hasMoreElements()) {
				String key = (String) names.nextElement();
				// Takes the number after the last dot, so "remote.windchill.mode.classpath.2"
				// gives 2. A non-numeric suffix rethrows and aborts the whole load.
				if (key.startsWith("remote.windchill.mode.classpath.")) {
					try {
						codebasePropertyNumbers.add(Integer.valueOf(key
								.substring(key.lastIndexOf(".") + 1)));
					} catch (Exception ex) {
						System.err.println("Bad property key: '" + key + "'");
						throw ex;
					}
				}
			}
			// Sorts numerically, so suffix 10 comes after 2 rather than before it as in text
			// order.
			Collections.sort(codebasePropertyNumbers);
			List tempCodebaseList = new ArrayList(5);
			for (int i = 0; i < codebasePropertyNumbers.size(); i++) {
				int j = ((Integer) codebasePropertyNumbers.get(i)).intValue();
				String s = properties.getProperty("remote.windchill.mode.classpath."
						+ j);
				if (s != null) {
					tempCodebaseList.add(s.trim());
				}
			}
			servletCodebase = (String[]) tempCodebaseList
					.toArray(new String[tempCodebaseList.size()]);
			propertiesInitialized = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method uses the windchill and engine version parameters to select
	 * the engine handler and passes the request parameters to it to generate
	 * the actual response xml.
	 * 
	 * @param servlet
	 *            the servlet invoking the method.
	 * @param request
	 *            the http request.
	 * @param parameters
	 *            the request parameters.
	 * @param writer
	 *            the writer receiving the response xml.
	 * @throws IOException
	 *            if the handler cannot be created.
	 */
	public static void handle(HttpServlet servlet, HttpServletRequest request,
			HttpRequestParameters parameters, AbstractXMLWriter writer)
			throws IOException {
		handle(servlet.getServletContext(), request, parameters, writer);
	}
	
	/**
	 * Each call first looks up or builds the cached handler, then hands the request and writer to
	 * it.
	 */
	public static void handle(ServletContext servletContext,
			HttpServletRequest request, HttpRequestParameters parameters,
			AbstractXMLWriter writer)
			throws IOException {
		RequestHandler.create(parameters, servletContext).process(request, parameters, writer);
	}

}
