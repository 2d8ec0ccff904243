/*
 * Declares a store of objects under numeric pseudo-session ids, with calls to generate ids, add,
 * look up, invalidate and remove entries per request, and destroy the store.
 */
package com.lorlevik.ddl.servlet;

import javax.servlet.http.HttpServletRequest;

public interface PseudoSessionSupport {
	
	/**
	 * Sentinel id, -1, marking an invalid session.
	 */
	public static final long INVALID_SESSION_ID = -1L;
	
	public long getPseudoSessionId(final HttpServletRequest request, final String name);
	
	public long addPseudoSession(final HttpServletRequest request, final Object val);
	
	public long addPseudoSession(final HttpServletRequest request, final Object val,
			final long id);
	
	public Object getPseudoSession(final HttpServletRequest request, final long id);
	
	public Object invalidatePseudoSession(HttpServletRequest request, long id);
	
	public void destroy();

	public long generateSessionId();
	
	/**
	*Remove the object associated with the given session id.
	*/
	public Object remove(Long id);

}
