package com.lorlevik.wpcfg.utilities;

import java.io.IOException;

import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTProperties;

/** What the current principal may do in the configurator. */
public class PrincipalHelper {

	static final String ENGINEERING_GROUP = "com.lorlevik.wpcfg.engineeringGroup";

	/**
	 * True when the current principal is an engineering user: a member of the engineering group
	 * (site property com.lorlevik.wpcfg.engineeringGroup; "Engineering" by default).
	 */
	public static boolean isEngineeringUser() throws WTException {
		WTGroup group = OrganizationServicesHelper.manager.getGroup(engineeringGroup());
		return group != null && OrganizationServicesHelper.manager.isMember(group, SessionHelper.getPrincipal());
	}

	private static String engineeringGroup() {
		try {
			String name = WTProperties.getLocalProperties().getProperty(ENGINEERING_GROUP);
			return name == null || name.trim().isEmpty() ? "Engineering" : name.trim();
		} catch (IOException e) {
			return "Engineering";
		}
	}
}
