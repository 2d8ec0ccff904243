package com.lorlevik.wpcfg.variants;

import java.io.IOException;

import wt.services.ServiceFactory;
import wt.util.WTProperties;

/** The variants service and its settings. */
public class VariantsHelper {

	public static final VariantsService service = ServiceFactory.getService(VariantsService.class);

	/**
	 * Whether the variants' statuses are kept up to date in the background, so that they are
	 * shown (site property com.lorlevik.wpcfg.variants.backgroundValidate); false by default.
	 */
	public static final boolean isBackgroundValidateEnabled = property("com.lorlevik.wpcfg.variants.backgroundValidate");

	private static boolean property(String name) {
		try {
			return Boolean.parseBoolean(String.valueOf(WTProperties.getLocalProperties().getProperty(name)).trim());
		} catch (IOException e) {
			return false;
		}
	}
}
