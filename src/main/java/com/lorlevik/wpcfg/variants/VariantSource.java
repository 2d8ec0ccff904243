package com.lorlevik.wpcfg.variants;

import java.util.Locale;

/**
 * How a variant came to be linked to its generic or template: found by the find variants process,
 * or attached by a user.
 */
public enum VariantSource {
	FIND(variantsResource.SOURCE_FIND), ATTACH(variantsResource.SOURCE_ATTACH);

	private final String key;

	VariantSource(String key) {
		this.key = key;
	}

	/** The localized name of the source. */
	public String getDisplay(Locale locale) {
		return Resources.inst.get(locale, key);
	}
}
