/*
 * Removes the links that tie chosen choice rules to one option set, wrapping the deletion in a
 * check-out and check-in of that option set. preProcess finds the option set, either through the
 * form utility or, for a local rule, from the rule itself. It refuses if the set has checked-out
 * rules, and otherwise checks it out into the template field. doOperation depends on that field:
 * it gathers the chosen rules, queries the links between them and the template, deletes them,
 * checks the template back in, and repoints the bean's primary oid when the page is an option set.
 * setResultNextAction then reloads that option set's info page or defers to the shared OCM
 * next-action helper.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionSetChoiceRuleLinkHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.log4j.LogR;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;

/**
 * This class manages the Removal of the link between a ChoiceRule and
 * its OptionSet.
 *
 */
public class RemoveChoiceRuleFormProcessor extends DefaultObjectFormProcessor {

	private static final Logger logger = LogR.getLogger(RemoveChoiceRuleFormProcessor.class.getName());
	/**
	 * Set by preProcess and read by doOperation and the link query, so preProcess must run first
	 * on the same instance; between those calls it holds the checked-out working copy.
	 */
	protected OptionSet template;

	@Override
	public FormResult preProcess(final NmCommandBean nmBean, final List<ObjectBean> objectBeanList)
			throws WTException {
		final FormResult fr = new FormResult();
		// The option set is looked up only when rows are selected or the action targets a single
		// element; otherwise the result is returned with no status set here.
		if ((!nmBean.getSelected().isEmpty()) || (nmBean.getElementOid() != null)) {
			template = OptionFormUtility.getTemplate(nmBean);
			if (template == null) {
				ChoiceRule choiceRule = (ChoiceRule) nmBean.getElementOid().getRefObject();
				// Only a local rule is tied to one owning option set, so only then is that set
				// taken from the rule.
				if (choiceRule.isLocal()) {
					template = ChoiceRuleHelper.getOptionSet(choiceRule);
				}

			}

			if (template != null) {
				try {
					WTSet list = new WTHashSet();
					list.add(template);
					// Validation runs before check-out, so an option set that still has
					// checked-out rules is not checked out here; the key selects the message used
					// when validation fails.
					OptionSetChoiceRuleLinkHandler.validateHasNoCheckedOutRules(list, "CANNOT_REMOVE_GLOBAL_RULE");
					template = (OptionSet) CheckOutHelper.doCheckOut(template);
				} catch (Exception e) {
					fr.setStatus(FormProcessingStatus.FAILURE);

					// WTException messages are localized to the user's locale without their stack
					// detail; any other exception uses its own localized text.
					String message = (e instanceof WTException) ? ((WTException) e).getLocalizedMessage(nmBean.getLocale(), false)
							: e.getLocalizedMessage();
					fr.addFeedbackMessage(
							new FeedbackMessage(FeedbackType.FAILURE, nmBean.getLocale(), message, null, new String[0]));
				}
			}
		}
		logger.debug("inside preprocess");
		return fr;
	}

	@Override
	public FormResult doOperation(final NmCommandBean nmBean, final List<ObjectBean> objectBeans) throws WTException {
		final FormResult result = new FormResult();

		// Without an option set from preProcess, nothing is removed or checked in.
		if (template == null) {
			return result;
		}
		ChoiceRule refChoiceRule = null;
		WTCollection choiceRuleLink = new WTHashSet();
		WTHashSet optionSetChoiceRuleLinkToRemove = new WTHashSet();
		ArrayList selected = nmBean.getSelected();
		// A single element oid takes priority over the table selection.
		if (nmBean.getElementOid() != null) {
			Object obj = nmBean.getElementOid().getRefObject();
			if (obj instanceof ChoiceRule) {
				refChoiceRule = (ChoiceRule) obj;
			}
			choiceRuleLink.add(refChoiceRule);
		} else if (!selected.isEmpty()) {
			// Each selected row is read as an NmContext, and only targets whose class is
			// ChoiceRule are collected.
			for (NmContext nmcontext : (ArrayList<NmContext>) selected) {
				NmOid nmOid = nmcontext.getTargetOid();
				WTReference ref = nmOid.getWtRef();
				if (ChoiceRule.class.isAssignableFrom(ref.getReferencedClass())) {
					choiceRuleLink.add((ChoiceRule) ref.getObject());
				}
			}

		}

		if (choiceRuleLink != null && choiceRuleLink.size() > 0) {
			optionSetChoiceRuleLinkToRemove = getOptionSetChoiceRuleLinkToRemove(choiceRuleLink);
			if (optionSetChoiceRuleLinkToRemove != null && optionSetChoiceRuleLinkToRemove.size() > 0) {
				PersistenceHelper.manager.delete(optionSetChoiceRuleLinkToRemove);
			}
		}
		
		// Check-in runs even when no links were found, ending the check-out started in preProcess.
		template = (OptionSet) CheckOutHelper.doCheckIn(template);
		final WTReference wrPageOid = nmBean.getPrimaryOid().getWtRef();
		// The primary oid is replaced with the checked-in copy's identifier, so
		// setResultNextAction builds its URL from that copy.
		if (OptionSet.class.isAssignableFrom(wrPageOid.getReferencedClass())) {
			nmBean.setPrimaryOid(NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(template)));
		}

		result.setStatus(FormProcessingStatus.SUCCESS);
		logger.debug("Removed ChoiceRule Successfully");

		return result;
	}

	@Override
	public FormResult setResultNextAction(final FormResult fr, final NmCommandBean nmBean,
			final List<ObjectBean> objectBeanList) throws WTException {

		// Reload the option set info page when it is the primary object
		if (fr.getStatus().equals(FormProcessingStatus.SUCCESS)) {
			// Reads the primary oid that doOperation may have repointed.
			final WTReference wrPageOid = nmBean.getPrimaryOid().getWtRef();
			if (!OptionSet.class.isAssignableFrom(wrPageOid.getReferencedClass())) {
				AbstractOCMFormProcessor.getOCMNextAction(fr, nmBean, null);
			} else {
				fr.setNextAction(FormResultAction.LOAD_OPENER_URL);
				String newUrl = OptionsClientHelper.getInfoPageURL(wrPageOid.getObject());
				fr.setURL(newUrl);
			}
		}
		return fr;
	}

	/**
	 * Finds the OptionSetChoiceRuleLink rows that join the template to any of the given rules.
	 * ChoiceRule is added as a non-selected class and the link as the selected one, and the code
	 * reads the link from index 0 of each row. The join on the optionset role limits links to the
	 * template. The first condition matches the link's role A id to the rule id, and the second
	 * keeps only rules whose id is in the given array. With rules 11 and 12, each linked to the
	 * template, two links come back.
	 */
	private WTHashSet getOptionSetChoiceRuleLinkToRemove(WTCollection choiceRuleToRemove) throws WTException {

		WTHashSet optionSetChoiceRuleLinkRemove = new WTHashSet();

		long[] id = choiceRuleToRemove.toIdArray();
		QuerySpec query = new QuerySpec();
		int choiceRuleLinkClassIndex, optionSetChoiceRuleClassIndex;
		optionSetChoiceRuleClassIndex = query.appendClassList(ChoiceRule.class, false);
		choiceRuleLinkClassIndex = query.appendClassList(OptionSetChoiceRuleLink.class, true);
		query.appendJoin(choiceRuleLinkClassIndex, "optionset", template);
		query.appendWhere(new SearchCondition(OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id",
				ChoiceRule.class, "thePersistInfo.theObjectIdentifier.id"),
				new int[] { choiceRuleLinkClassIndex, optionSetChoiceRuleClassIndex });
		query.appendAnd();
		query.appendWhere(new SearchCondition(ChoiceRule.class, "thePersistInfo.theObjectIdentifier.id", id),
				new int[] { optionSetChoiceRuleClassIndex });
		QueryResult result = PersistenceHelper.manager.find(query);
		while (result.hasMoreElements()) {
			Persistable[] obj = (Persistable[]) result.nextElement();
			optionSetChoiceRuleLinkRemove.add((OptionSetChoiceRuleLink) obj[0]);
		}
		return optionSetChoiceRuleLinkRemove;
	}
}
