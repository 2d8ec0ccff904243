/*
 * Supplies choice data produced by ChoiceComponentSessionGenerator from the request's command bean
 * rather than from a context object. Both getChoices overloads return the same generated list, and
 * any generator failure is rethrown wrapped in a WTException. The factory reports that rules are
 * used and enforces single selection. overrideSelectionCriteria turns single-select off on a bean
 * when the form data does not have rules enabled.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.ChoiceComponentSessionGenerator;

import java.util.ArrayList;
import java.util.Collection;

import wt.fc.WTReference;
import wt.util.WTException;

public class RulesBasedChoiceDataFactory extends ChoiceDataFactory {

	@Override
	public Collection<ChoiceInfoBean> getChoices() throws WTException {
		ChoiceComponentSessionGenerator gen = new ChoiceComponentSessionGenerator(getNmCommandBean());
		Collection<ChoiceInfoBean> filteredList;
		try {
			filteredList = gen.getChoices();
		} catch (Exception e) {
			throw new WTException(e);
		}

		// A null result from the generator becomes an empty list, so callers always get a
		// collection.
		if (filteredList == null) {
			filteredList = new ArrayList<ChoiceInfoBean>();
		}
		return filteredList;
	}

	@Override
	protected void overrideSelectionCriteria(SelectableChoiceBean choiceBean) {
		if (!ChoiceComponentHelper.isRulesEnabled(getFormData())) {
			choiceBean.setEnforceSingleSelect(false);
		}
	}

	/**
	 * The reference is ignored; results depend only on the command bean.
	 */
	@Override
	public Collection<ChoiceInfoBean> getChoices(WTReference ref) throws WTException {
		return getChoices();
	}

	@Override
	public boolean useRules() {
		return true;
	}

	@Override
	protected boolean enforceSingleSelect() {
		return true;
	}

}
