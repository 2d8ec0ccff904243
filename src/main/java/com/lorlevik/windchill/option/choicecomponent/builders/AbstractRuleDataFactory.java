/*
 * Supplies choice data for a form that edits a choice rule: it resolves the rule and its choice
 * from request parameters, loads the choices of the context container, and marks the rule's own
 * choice as disabled. getChoices() reads the context from "contextOid" and the current choice from
 * getChoiceObject. getChoiceObject prefers an explicit "choice" parameter and otherwise asks the
 * subclass's getSourceChoice about the rule named by "choiceRuleOid". getExistingChoices finds
 * links from a join object to choice masters, and createChoiceLink builds new links of that same
 * kind, so the two stay consistent.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.BinaryLink;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTList;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressState;

public abstract class AbstractRuleDataFactory extends ChoiceDataFactory {

	private static final Logger logger = LogR
			.getLogger(AbstractRuleDataFactory.class.getName());
	/**
	 * Subclasses decide which choice a rule is anchored on; getChoiceObject uses it only when the
	 * request has no "choice" parameter, and the rule passed in is null when "choiceRuleOid" is
	 * unset.
	 */
	protected abstract Choice getSourceChoice(ChoiceRule rule)
			throws WTException;

	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChoiceInfoBean> getChoices() throws Exception {
		List choicesInfo = getChoices(getContextRef(), getChoiceObject());
		if (logger.isDebugEnabled()) {
			logger.debug(" choices : " + choicesInfo);
		}

		return choicesInfo;
	}

	protected ChoiceRule getChoiceRule(ReferenceFactory rfcl) throws WTException {
		ChoiceRule rule = null;
		// The oid counts as unset when it is absent, empty, or the literal "null" or "null:0", and
		// the method then returns null; it also returns null when the reference does not point to
		// a ChoiceRule or subtype.
		String oid = formData.getTextParameter("choiceRuleOid");
		if ((oid != null) && !oid.isEmpty() && !"null".equals(oid)
				&& !"null:0".equals(oid)) {
			WTReference ref = rfcl.getReference(oid);
			Class cls = null;
			if (ref != null) {
				cls = ref.getReferencedClass();
			}
			if (ChoiceRule.class.isAssignableFrom(cls))
				rule = (ChoiceRule) ref.getObject();
		}

		return rule;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChoiceInfoBean> getChoices(WTReference contextRef)
			throws WTException {
		WTContainerRef cntRef = getContainerRef();
		// Choice info is collected for the given context within the container derived from
		// "contextOid" and filtered by this factory's type identifier; the inherited overload then
		// combines it with the option set and the current choice.
		Collection choicesInfo = OptionsClientHelper.service.getChoiceInfo(
				contextRef, cntRef, false, getTypeIdentifier());

		return getChoices(getOptionSetReference(), choicesInfo,
				getChoiceObject());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<?> getExistingSelectedChoices() throws WTException {
		// The result holds at most one element: the rule named by "choiceRuleOid", or nothing when
		// that parameter is unset or names another type.
		Set choiceRules = new HashSet();
		String oid = formData.getTextParameter("choiceRuleOid");
		if ((oid != null) && !oid.isEmpty() && !"null".equals(oid)
				&& !"null:0".equals(oid)) {
			ReferenceFactory rfcl = getReferenceFactory();
			WTReference ref = rfcl.getReference(oid);
			Class cls = null;
			if (ref != null)
				cls = ref.getReferencedClass();
			ChoiceRule rule = null;
			if (ChoiceRule.class.isAssignableFrom(cls))
				rule = (ChoiceRule) ref.getObject();
			if (rule != null) {
				choiceRules.add(rule);
			}

		}

		return choiceRules;
	}

	/** 
	 * This function is used to return rule assigned choices with links joined with rule
	 * @param joinObj 
	 * @param linkedChoices 
	 * @return  HashMap
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Choice, BinaryLink> getExistingChoices(Persistable joinObj,
			WTList linkedChoices) throws WTException {
		Map results = new HashMap();
		// An empty input list returns an empty map without running any query.
		long[] choiceIDs = new long[linkedChoices.size()];
		int i = 0;
		// Each element is cast to a WTReference whose key is an ObjectIdentifier; its numeric id
		// is what the id condition below matches.
		for (Iterator iter = linkedChoices.iterator(); iter.hasNext();) {
			WTReference choiceRef = (WTReference) iter.next();
			ObjectIdentifier choiceOID = (ObjectIdentifier) choiceRef.getKey();
			choiceIDs[(i++)] = choiceOID.getId();
		}

		if (choiceIDs.length == 0)
			return results;

		// Both class lists are selectable, so each row returns a link and a choice together,
		// filtered on four conditions: role A is joinObj, role B is the choice's master, the
		// choice id is one of the collected ids, and the choice is not checked out as a working
		// copy.
		QuerySpec qs = new QuerySpec();

		int idx_l = qs.addClassList(ChoiceMappableChoiceLink.class, true);
		int idx_choice = qs.addClassList(Choice.class, true);

		qs
				.appendWhere(new SearchCondition(
						ChoiceMappableChoiceLink.class,
							"roleAObjectRef.key.id", "=",
						PersistenceHelper
								.getObjectIdentifier(joinObj)
								.getId()),
						new int[] { idx_l });

		// Links point at the choice master, not at a single iteration, so the join compares role B
		// with the choice's masterReference id.
		SearchCondition sc1 = new SearchCondition(
						ChoiceMappableChoiceLink.class,
						"roleBObjectRef.key.id", Choice.class,
						"masterReference.key.id");
		qs.appendAnd();
		qs.appendWhere(sc1, new int[] { idx_l, idx_choice });
		SearchCondition sc2 = new SearchCondition(
						Choice.class,
						"thePersistInfo.theObjectIdentifier.id",
						choiceIDs);
		qs.appendAnd();
		qs.appendWhere(sc2, new int[] { idx_choice });
		qs.appendAnd();
		qs.appendWhere(new SearchCondition(Choice.class,
			"checkoutInfo.state", "<>",
			WorkInProgressState.WORKING),
				new int[] { idx_choice });

		QueryResult result = PersistenceHelper.manager.find(qs);
		while (result.hasMoreElements()) {
			// Each row is an array in the order the class lists were added: index 0 is the link,
			// index 1 is the choice.
			Persistable[] objs = (Persistable[]) result
					.nextElement();
			ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) objs[0];
			Choice choice = (Choice) objs[1];
			// When one choice matches several links, the first row returned is kept and later
			// links for that choice are dropped.
			if (results.get(choice) == null) results.put(choice, link);
		}

		return results;
	}

	/**
	 * This function returns the Choice given in the request, or else the
	 * source choice of the rule
	 * @return Choice object
	 */
	protected Choice getChoiceObject() throws WTException {
		Choice choice = null;
		// An explicit "choice" parameter wins; only when it is missing is the rule looked up, and
		// a null rule is still passed on to getSourceChoice.
		String choiceOid = this.getFormData().getTextParameter("choice");
		if (choiceOid != null) {
			ReferenceFactory rfcl = this.getReferenceFactory();
			WTReference ref = rfcl.getReference(choiceOid);
			choice = (Choice) ref.getObject();
		}

		if (choice == null) {
			ChoiceRule rule = this.getChoiceRule(this.getReferenceFactory());
			choice = this.getSourceChoice(rule);
		}

		return choice;
	}

	/**
	 * This function returns the container reference for context OID
	 */
	private WTContainerRef getContainerRef() throws WTException {
		WTContainerRef cntRef = null;
		WTReference contextRef = getContextRef();
		// The context object's identifier is reused directly as the container identifier.
		cntRef = WTContainerRef
				.newWTContainerRef((ObjectIdentifier) contextRef.getKey());
		return cntRef;
	}

	/**
	 * This function returns context reference
	 * 
	 * @throws WTException
	 */
	private WTReference getContextRef() throws WTException {
		WTReference contextRef = null;
		// Returns null when the "contextOid" parameter is missing.
		String contextRefOid = getNmCommandBean().getTextParameter("contextOid");
		if (contextRefOid != null) {
			contextRef = referenceFactory.getReference(contextRefOid);
		}
		return contextRef;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Collection<String> getChoicesToDisable(
			Collection<ChoiceInfoBean> choices) throws WTException {
			// The inherited disabled set is extended with the current choice's reference string,
			// so the choice the rule is built on shows as disabled; when no choice resolves, the
			// inherited set is returned unchanged.
			Collection choicesOids = super.getChoicesToDisable(choices);
		    Choice disableChoice = getChoiceObject();
			if (disableChoice == null) {
			    logger.debug("No source choice found.");
			    return choicesOids;
			}
			ObjectReference ref = ObjectReference.newObjectReference(disableChoice);
			String refOid  = getReferenceFactory().getReferenceString(ref);
			if(logger.isDebugEnabled()) {
			    logger.debug("disable context choice: " + refOid);
			}
			choicesOids.add(refOid);
			return choicesOids;
	}

	@Override
	public BinaryLink createChoiceLink(Persistable item , Choice choice) throws WTException {
		ChoiceMappableChoiceLink link = new ChoiceMappableChoiceLink(); 
		link.setRoleAObject(item);
		// Role B holds the choice's master, matching the masterReference join used in
		// getExistingChoices.
		link.setRoleBObject(choice.getMasterReference().getObject());
		return link;
	}
}
