/*
 * Variant of the expression-assignment factory whose selected items are the usage links from
 * OptionsClientHelper.getUsageLinksFromContext and whose option set is the registered one. The
 * first link of the returned set alone sets the independent-assigned-expression mode for every
 * link. Unlike the parent, no type filtering or working-copy substitution is done.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class AssignExpressionUsesDataFactory extends
		AssignExpressionItemDataFactory {
	private static final Logger logger = LogR
			.getLogger(AssignExpressionUsesDataFactory.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<?> getExistingSelectedChoices() throws WTException {
		Set existingItems = OptionsClientHelper
				.getUsageLinksFromContext(this.getNmCommandBean());
		// Only the first element in the set's iteration order sets the mode; an empty set makes
		// next() throw NoSuchElementException.
		Persistable existingItem = (Persistable) existingItems.iterator()
				.next();
		this.setIndAssignedExpMode(ExpressionClientHelper.isIndAssignedExp(this
				.getFormData(), existingItem));
		return existingItems;
	}

	@Override
	protected WTReference getOptionSetReference() throws WTException {
		WTReference ref = null;
		// Any failure resolving the registered option set, checked or runtime, is rethrown as a
		// WTException wrapping the cause.
		try {
			OptionSet optionSet = super.getRegisteredOptionset();
			ref = this.getReferenceFactory().getReference(optionSet);
		} catch (Exception e) {
			throw new WTException(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("OptionSet ref : " + ref);
		}

		return ref;
	}

}
