package com.lorlevik.ddl.servlet;

import java.util.EventListener;

/**
 * Receives notifications that the session object is bound to a session or
 *  removed from it. There are 2 sub-types, expiration and invalidation.
 *
 */
public interface PseudoSessionBindingListener extends EventListener
{

	/**
	 * Called when the session object is being bound to a session.
	 */
	public void valueBound(PseudoSessionBindingEvent event);

	/**
	 * Called when the session object is being removed from a session.
	 */
	public void valueUnbound(PseudoSessionBindingEvent event);
}
