/*
 * Fills the global choice rule table. It asks the options service for conditional rule info on the
 * command bean's primary object with GLOBAL scope. The table layout comes from the shared
 * ChoiceRulesTableView helper, under this builder's own id. If access to the rules is denied, the
 * table is shown empty instead of failing.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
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

@ComponentBuilder("ocm.mvc.globalChoiceRule")
public class GlobalChoiceRuleTableBuilder extends AbstractComponentBuilder {

	ClientMessageSource resource = getMessageSource(optionResource.class.getName());


	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		Collection conditionRules = null;

		try {
			WTReference owner = getPrimaryOidReference(params);
			// The primary object is treated as the owner of the rules, and the scope is fixed to
			// GLOBAL.
			conditionRules = OptionsClientHelper.service.getConditionalRuleInfo(owner, ChoiceRuleScope.GLOBAL);
		} catch (WTRuntimeException wte) {
			// Only an authorization failure wrapped in WTRuntimeException becomes an empty set.
			// Any other runtime failure is rethrown unchanged.
			if (wte.getNestedThrowable() instanceof NotAuthorizedException) {
				conditionRules = new HashSet(0);
			} else {
				throw wte;
			}
		}
		return conditionRules;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		// The id passed here equals the annotation id, so the shared helper builds the config for
		// this table.
		return ChoiceRulesTableView.createTableConfig(params, getComponentConfigFactory(), "ocm.mvc.globalChoiceRule");
	}
	
	private static WTReference getPrimaryOidReference(ComponentParams params) throws WTException {
		// The params are cast to JCA params, and the command bean's primary OID supplies the
		// reference.
		return ((JcaComponentParams) params).getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
	}
}
