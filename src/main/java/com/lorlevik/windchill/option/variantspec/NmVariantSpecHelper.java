/*
 * Holds the single shared handle to the variant spec service, looked up from the platform's
 * service factory when the class is first loaded. Other classes reach the service through the
 * static field rather than building their own. Externalization writes and checks only a version
 * number.
 */
package com.lorlevik.windchill.option.variantspec;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import wt.services.ServiceFactory;

public class NmVariantSpecHelper implements Externalizable {

	private static final String CLASSNAME = NmVariantSpecHelper.class
			.getName();
	/**
	 * Resolved once at class initialization; every caller shares this same instance.
	 */
	public static final NmVariantSpecService service = (NmVariantSpecService) ServiceFactory
			.getService(NmVariantSpecService.class);
	static final long serialVersionUID = 1;
	public static final long EXTERNALIZATION_VERSION_UID = 957977401221134810L;

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeLong(EXTERNALIZATION_VERSION_UID);

	}

	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		long localEVUID = input.readLong();
		// A version mismatch in the stream aborts reading with InvalidClassException.
		if (localEVUID != EXTERNALIZATION_VERSION_UID) {
			throw new InvalidClassException(
					CLASSNAME,
					"Local class not compatible:"
							+ " stream classdesc externalizationVersionUID="
							+ localEVUID
							+ " local class externalizationVersionUID="
							+ EXTERNALIZATION_VERSION_UID);
		}
	}
}
