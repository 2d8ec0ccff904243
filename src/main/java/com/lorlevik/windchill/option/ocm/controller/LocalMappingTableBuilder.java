/*
 * Supplies the table of local choice mappings. buildComponentConfig sets a fixed local mapping
 * toolbar and label and reuses the global mapping help ids. buildComponentData loads mapping info
 * at LOCAL scope only when the request's primary object is an OptionSet. Any other type, or a
 * collection containing deleted objects, results in an empty set.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceMappingInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.CollectionContainsDeletedException;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * This builder builds ComponentConfig & ComponentData for local mapping table
 * 
 * 
 */

@ComponentBuilder(value = { "ocm.localMapping" })
public class LocalMappingTableBuilder extends AbstractChoiceRuleTableBuilder {
	private static final Logger logger = LogR.getLogger(LocalMappingTableBuilder.class.getName());

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for LocalMappingTableBuilder");
		}
		// The toolbar does not vary with the primary object's type, unlike in
		// GlobalMappingTableBuilder.
		TableConfig tableConfig = createChoiceRuleTable("LOCAL_MAPPINGS_LABEL", "localchoicemappingtable_toolbar_actions");
		initializeTableConfig(params, tableConfig, "ocm.localMapping", "ocm_globalMapping_optionPool_help", "ocm_globalMapping_optionSet_help");
		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for LocalMappingTableBuilder" + tableConfig);
		}
		return tableConfig;
	}

	@Override
	public Collection<ChoiceMappingInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception {
		try {
			WTReference primaryOid = getPrimaryOidReference(componentParams);
			// Non-OptionSet references skip the service call and return an empty set.
			return OptionSet.class.isAssignableFrom(primaryOid.getReferencedClass())
					? OptionsClientHelper.service.getChoiceMappingInfo(primaryOid, null, ChoiceRuleScope.LOCAL) : new HashSet<>(0);
		} catch (CollectionContainsDeletedException e) {
			// A deleted object in the collection is reported as an empty table.
			return new HashSet<>(0);
		}
	}
}
