package com.lorlevik.wpcfg.variants;

import java.io.IOException;

import wt.util.WTProperties;

/**
 * Settings for adding and removing generic-variant links, read from the site properties
 * (wt.properties, overlaid by system properties).
 */
public final class AddRemoveVariantLinkHelper {

	static final String COPY_VARIANTS_ON_CHECKOUT = "com.lorlevik.wpcfg.variants.copyVariantsOnCheckout";

	private AddRemoveVariantLinkHelper() {
	}

	/**
	 * Whether the variants of a checked out generic are the working copy's, so that they may be
	 * attached, detached and validated there (property copyVariantsOnCheckout); true by default.
	 * When false they stay with the checked out original.
	 */
	public static boolean isCopyVariantsOnCheckoutEnabled() {
		try {
			String value = WTProperties.getLocalProperties().getProperty(COPY_VARIANTS_ON_CHECKOUT);
			return value == null || value.trim().isEmpty() || Boolean.parseBoolean(value.trim());
		} catch (IOException e) {
			return true;
		}
	}
}
