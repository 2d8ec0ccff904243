package com.lorlevik.ddl.servlet;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Localizable resources for servlet package.
 **/
@RBUUID("com.lorlevik.ddl.servlet.servletResource")
public final class servletResource extends WTListResourceBundle {
	
	/**
	 * Property is missed in file.
	 **/
	@RBEntry("Property \"{0}\" is missing from the file \"{1}\"")
	public static final String MISSED_WPCFG_PROP = "lbv_missedProp";
	
	/**
	 * Error opening Browser application.
	 **/
	@RBEntry("Error opening browser to URL:{0} \nSee Java console log for more information.")
	  public static final String OPEN_BROWSER_ERROR = "lbv_errorOpeningBrowser";
}
