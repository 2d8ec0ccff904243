/*
 * Supplies the table of local conditional rules. The table layout is delegated to
 * ChoiceRulesTableView under the same component id as the annotation. The rows are loaded only
 * when the request's primary object is an OptionSet; any other type gets an empty set. An
 * authorization failure wrapped in a WTRuntimeException also yields an empty set, while other
 * runtime failures propagate.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.view.ChoiceRulesTableView;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.HashSet;

import wt.access.NotAuthorizedException;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/**
 * Local conditional rule table builder for OptionSet.
 *
 */
@ComponentBuilder(value = "ocm.mvc.localChoiceRule")
public class LocalChoiceRuleTableBuilder extends AbstractComponentBuilder {

	/**
	 * The message source for optionResource is looked up once for each builder instance.
	 */
	ClientMessageSource resource = getMessageSource(optionResource.class.getName());

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		Collection results = null;
		try {
			WTReference primaryOid = getPrimaryOidReference(params);
			// Only OptionSet and its subclasses have local conditional rules fetched; for any
			// other referenced class the result is an empty set.
			results = OptionSet.class.isAssignableFrom(primaryOid.getReferencedClass())
					? OptionsClientHelper.service.getConditionalRuleInfo(primaryOid, ChoiceRuleScope.LOCAL)
					: new HashSet<>(0);
		} catch (WTRuntimeException e) {
			// Only NotAuthorizedException nested in the runtime exception is turned into an empty
			// table; any other cause is rethrown unchanged.
			if (e.getNestedThrowable() instanceof NotAuthorizedException) {
				results = new HashSet<>(0);
			} else {
				throw e;
			}
		}

		return results;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		// The id passed here must match the annotation value "ocm.mvc.localChoiceRule".
		return ChoiceRulesTableView.createTableConfig(params, getComponentConfigFactory(),
				"ocm.mvc.localChoiceRule");
	}

	/**
	 * The params must be JcaComponentParams or the cast throws ClassCastException.
	 */
	private static WTReference getPrimaryOidReference(ComponentParams params) throws WTException {
		return ((JcaComponentParams) params).getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
	}
}
