/*
 * Reads the spec editor or XSL processor URL, the XSL directory, XML engine, web app and document
 * base URLs from DDLProperties during construction, and the constructor throws if a required one
 * is missing. openBrowser passes a URL to a BrowserLauncher and logs and wraps any failure.
 */
package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.util.DDLProperties;
import com.lorlevik.ddl.util.ui.BrowserLauncher;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class UrlViewer
{
    private static final Logger logger = LogR.getLogger(UrlViewer.class.getName());
	private static final String DEFAULT_SPEC_EDITOR_SERVLET = "com.lorlevik.ddl.servlet.speced.SpecEditorServlet";
	
	protected String					mSpecEditorServletURL;		//url for spec editor servlet or XSL processor servlet based on settings
	protected String					mXMLEngineServletURL;		//url for XML engine servlet
	protected String					mXSLDirURL;		//url for directory containing applicable style sheets
	protected String					mWebAppUrl;
	protected String					mDocBaseUrl;
	protected boolean					mSpecEditorServletEnabled;
	protected DDLProperties				properties;

	public UrlViewer() throws Exception
	{
		this( DDLProperties.getInstance());
	}

	public UrlViewer(DDLProperties anProperties) throws Exception
	{
		this.properties = anProperties;
		init();
	}

	private void init() throws Exception
	{
		// Defaults to false when absent, which selects the XSL processor URL instead.
		mSpecEditorServletEnabled = properties.getBooleanProperty("wpcfg.speceditor.servlet.enabled", false);
		if (mSpecEditorServletEnabled)
		{
		
			mSpecEditorServletURL = properties.getProperty("wpcfg.speceditor.servlet.url");
	
			// With wpcfg.wpc.servlet.url set to B this yields
			// B/com.lorlevik.ddl.servlet.speced.SpecEditorServlet; without it the URL stays null
			// and the check below throws.
			if (mSpecEditorServletURL == null)
			{
				//if the URL to the spec editor servlet hasn't been explicitly provided,
				//derive it from the WPC servlet url
	
				String wpcUrl = properties.getProperty("wpcfg.wpc.servlet.url");
				if (wpcUrl != null)
					mSpecEditorServletURL = wpcUrl + "/" + DEFAULT_SPEC_EDITOR_SERVLET;
	
				if ( logger.isTraceEnabled() )
					logger.trace("Property wpcfg.speceditor.servlet.url not specified, using default value: " + mSpecEditorServletURL);
			}
		
		}
		else
			mSpecEditorServletURL = properties.getProperty("wpcfg.xsl.processor.url");

		mXSLDirURL = properties.getProperty("wpcfg.xsl.directory.url");

		mXMLEngineServletURL = properties.getProperty("wpcfg.variant.generator.url");

		mWebAppUrl = properties.getProperty("dto.webapp.url");


		mDocBaseUrl = properties.getProperty("wpcfg.speceditor.external.docbase.url");
		// Adds a trailing '/' so names can be appended, turning "docs" into "docs/"; a trailing
		// '\' is kept.
		if ( mDocBaseUrl != null && !(mDocBaseUrl.endsWith("/") || mDocBaseUrl.endsWith("\\")) )
			mDocBaseUrl += "/";

		// Throw an exception if any of the required properties were not found.
		
		String missedProp = null;
		// Only the first missing property is reported; the XML engine URL is required only when
		// the spec editor servlet is disabled.
		if (mSpecEditorServletURL == null) {
			missedProp = "wpcfg.speceditor.servlet.url";
		} else if (mXSLDirURL == null) {
			missedProp = "wpcfg.xsl.directory.url";
		} else if (!mSpecEditorServletEnabled && (mXMLEngineServletURL == null)) {
			missedProp = "wpcfg.variant.generator.url";
		} else if (mWebAppUrl == null) {
			missedProp = "dto.webapp.url";
		} else if (mDocBaseUrl == null) {
			missedProp = "wpcfg.speceditor.external.docbase.url";
		}

		// Formats lbv_missedProp with the missing key and the properties file path.
		if ( missedProp != null )
			throw new Exception(Resources.inst.format("lbv_missedProp", missedProp, "/com/lorlevik/wpcfg/wpcfg.properties"));
	}
	
	public void openBrowser(BrowserLauncher launcher, String urlString) throws Exception
	{
		try
		{
			launcher.launch(urlString);
		}
		catch ( Exception ex )
		{
			// The failure is logged with its URL, then rethrown wrapped with the original as its
			// cause.
			logger.error("Error launching url '" + urlString + "'.", ex);
			throw new Exception (Resources.inst.format("lbv_errorOpeningBrowser", urlString), ex);
		}
	}

}
