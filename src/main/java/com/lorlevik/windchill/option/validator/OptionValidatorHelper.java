/*
 * Caches, for the life of the current MethodContext, whether a context reference has choices, so
 * the option service is asked once per reference.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.HashMap;
import java.util.Map;

import wt.fc.WTReference;
import wt.method.MethodContext;
import wt.util.WTException;

public class OptionValidatorHelper {
	private static final Object CONTEXT_HAS_CHOICES = new Object();

	public static boolean contextHasChoices( wt.fc.WTReference contextRef) throws WTException
	{
	    Map<wt.fc.WTReference, Boolean> hasChoicesMap = (MethodContext.getContext().get(CONTEXT_HAS_CHOICES)!=null )?  (Map<WTReference, Boolean>) MethodContext.getContext().get(CONTEXT_HAS_CHOICES) :new HashMap<wt.fc.WTReference, Boolean>();
		// A stored Boolean is reused. Only a missing entry calls
		// OptionHelper.service.contextHasChoices, and that answer is written back into the map.
		boolean hasChoices  = (hasChoicesMap.get(contextRef)!=null)? hasChoicesMap.get(contextRef): OptionHelper.service.contextHasChoices(contextRef);
		hasChoicesMap.put(contextRef, hasChoices);
		MethodContext.getContext().put(CONTEXT_HAS_CHOICES,hasChoicesMap);
		return hasChoices;
	}
}
