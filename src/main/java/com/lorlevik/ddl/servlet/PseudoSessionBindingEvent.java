package com.lorlevik.ddl.servlet;

import java.util.EventObject;

/**
 * Session attribute value binding events.
 *
 */
public class PseudoSessionBindingEvent extends EventObject
{
	private boolean expired;
	private long sessionId;

	/**
	 * The session binding event constructor.
	 */
	public PseudoSessionBindingEvent(final long sessionId)
	{
		// Events built this way report isExpired() as false.
		this(sessionId, false);
	}

	/**
	 * The session binding event constructor.
	 */
	public PseudoSessionBindingEvent(final long sessionId, final boolean expired)
	{
		// The id is boxed to a Long as the event source, so getSource() returns a Long equal to
		// getSessionId().
		super(sessionId);
		this.sessionId = sessionId;
		this.expired = expired;
	}

	/**
	 * @return  Session Id for the event
	 */
	public long getSessionId()
	{
		return sessionId;
	}

	/**
	 * Checks if the session containing this object has expires
	 * @return  true if the session containing this object is expired
	 */
	public boolean isExpired()
	{
		return expired;
	}
}
