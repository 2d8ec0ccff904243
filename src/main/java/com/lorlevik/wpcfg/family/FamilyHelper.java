/*
 * Exposes the single family service the platform's ServiceFactory supplies.
 */
package com.lorlevik.wpcfg.family;

import wt.services.ServiceFactory;

/** The family service. */
public class FamilyHelper {

	public static final FamilyService service = ServiceFactory.getService(FamilyService.class);
}
