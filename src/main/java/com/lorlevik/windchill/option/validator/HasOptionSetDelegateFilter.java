/*
 * Shows an action only when an option-set fetcher delegate exists for the relevant object.
 * preValidateAction first resolves that object with getContextObj, which replaces an OptionSet
 * context with the page object. It then asks OptionSetFetcherDelegateFactory for a delegate
 * through getOptionSetFetcherDelegate. A missing reference, a null delegate or a
 * NullOptionSetFetcherDelegate hides the action; anything else enables it. Both helpers are
 * protected and can be overridden by subclasses.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.delegate.AbstractOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.delegate.OptionSetFetcherDelegateFactory;
import com.lorlevik.windchill.option.delegate.impl.NullOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class HasOptionSetDelegateFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(HasOptionSetDelegateFilter.class.getName()); 

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		UIValidationStatus status; 
		WTReference objectRef = getContextObj(validationCriteria);
		// A missing reference, including a null page object returned for an OptionSet context,
		// hides the action before any delegate lookup.
		if(objectRef==null){
			return UIValidationStatus.HIDDEN;
		}
		boolean hide = false;
		AbstractOptionSetFetcherDelegate delegate = getOptionSetFetcherDelegate(objectRef);
		
		// A NullOptionSetFetcherDelegate is treated the same as a null delegate, so either result
		// from the factory hides the action.
		hide =  (delegate == null || (delegate != null && delegate instanceof NullOptionSetFetcherDelegate));
		
		status = hide?UIValidationStatus.HIDDEN:UIValidationStatus.ENABLED;
		
		return status;
	}


	protected WTReference getContextObj(UIValidationCriteria validationCriteria){
		
		WTReference objectRef = validationCriteria.getContextObject();
		if(objectRef == null){
			return null;
		}
		Class referencedClass =(Class) objectRef.getReferencedClass();	
	
		// For an OptionSet context the page object's reference is returned instead; a context of
		// any other class is returned unchanged.
		if(OptionSet.class.isAssignableFrom(referencedClass)){
			objectRef = validationCriteria.getPageObject();
		}
		
		if ( logger.isDebugEnabled() ) {
			logger.debug( " ***** REFERENCED CLASS : " + referencedClass);
			logger.debug( " ***** objectRef  : " + objectRef);	  
		}
		
		return objectRef;
	}

	protected AbstractOptionSetFetcherDelegate getOptionSetFetcherDelegate(WTReference objectRef){
		
		// Each call looks up the delegate for the objectRef passed; nothing is kept on the
		// shared instance between calls.
		AbstractOptionSetFetcherDelegate delegate = null;
		try{
			// A WTException from the factory is printed and turned into a null delegate, which
			// preValidateAction treats as hidden.
			delegate = OptionSetFetcherDelegateFactory.getDelegate(objectRef);
		}catch(WTException e){
			delegate = null;
			e.printStackTrace();
		}
		
		if ( logger.isDebugEnabled() ) {
			logger.debug( " ***** delegate CLASS : " + delegate);
			logger.debug( " ***** contextObjectRef : " + objectRef);	  
		}
		
		return delegate;
	}
}
