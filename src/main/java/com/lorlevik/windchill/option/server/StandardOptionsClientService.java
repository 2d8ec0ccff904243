/*
 * Answers client queries about the options, choices and choice rules of a container or an option
 * set. It builds QuerySpecs, runs them through PersistenceHelper or PersistenceServerHelper, and
 * turns the rows into info beans such as OptionInfo, ChoiceInfo and the mapping, enable,
 * constraint and conditional rule infos. Mapping and enable rules are gathered per source choice
 * by branch id and then written into the matching ChoiceInfo as one local and one global rule.
 * Candidate and ignored rule views combine candidates from OptionHelper.service with the option
 * set's ignore links, then count membership links per rule master to label each rule. At startup a
 * listener vetoes renaming an option master while parts still reference the option in constraint
 * expressions.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.core.components.beans.TypeInstanceBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.mgmt.server.impl.StandardTypeDefinitionCache;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.model.NmNamedObject;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.alias.GetAliasHelper;
import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceEnableMaster;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMappingMaster;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.ExpressionAliasMaster;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RegisteredOptionSetLink;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;
import com.lorlevik.windchill.option.rule.GetRulesHelper;
import com.lorlevik.windchill.option.rule.LightweightConditionalRuleInflator;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionQueryHelper;
import com.lorlevik.wpcfg.family.GenericizableInstanceHelper;
import com.lorlevik.wpcfg.logic.Constraint;
import com.lorlevik.wpcfg.logic.ConstraintExpression;
import com.lorlevik.wpcfg.logic.ExpressionExternalReference;
import com.lorlevik.wpcfg.logic.LogicBase;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.change2.ChangeRecord2;
import wt.eff.EffHelper;
import wt.fc.Identified;
import wt.fc.IdentityServiceEvent;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.ObjectSetVector;
import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryKey;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.CollectionContainsDeletedException;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTSet;
import wt.fc.collections.WTValuedHashMap;
import wt.fc.collections.WTValuedMap;
import wt.identity.IdentityFactory;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.log4j.LogR;
import wt.option.OptionSetAssignable;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.pds.ReferenceJoinCondition;
import wt.pds.StatementSpec;
import wt.query.AnalyticFunction;
import wt.query.ArrayExpression;
import wt.query.ClassAttribute;
import wt.query.CompositeQuerySpec;
import wt.query.ConstantExpression;
import wt.query.OrderBy;
import wt.query.QueryException;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.query.SubSelectExpression;
import wt.query.TableColumn;
import wt.services.ManagerException;
import wt.services.ServiceEventListenerAdapter;
import wt.services.StandardManager;
import wt.session.SessionHelper;
import wt.type.ClientTypedUtility;
import wt.type.TypeDefinitionReference;
import wt.type.TypedUtility;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlException;
import wt.vc.VersionControlHelper;
import wt.vc.VersionForeignKey;
import wt.vc.VersionReference;
import wt.vc.Versioned;
import wt.vc.config.ConfigHelper;
import wt.vc.config.IteratedOrderByPrimitive;
import wt.vc.config.LatestConfigSpec;
import wt.vc.config.VersionedOrderByPrimitive;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;

/**
 * Every field is a static constant, so an instance carries no per-request state between calls. The
 * only setup it performs is registering the option-rename listener in performStartupProcess.
 */
@SuppressWarnings("serial")
public class StandardOptionsClientService extends StandardManager implements
		OptionsClientService, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Serves as the logger name, as the name of the startup event listener and as the value
	 * returned by getConceptualClassname.
	 */
	private static final String CLASSNAME = StandardOptionsClientService.class
			.getName();
	/**
	 * Resource bundle that getOptionRenameVetoMsg reads for the OPTION_RENAME_VETO_MESSAGE text.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private static final Logger logger = LogR.getLogger(CLASSNAME);
	/**
	 * Shared by all callers; populateChoiceRules uses it to turn the option set of an
	 * OptionSetInfo into a WTReference for GetRulesHelper.
	 */
	private static final ReferenceFactory factory = new ReferenceFactory();

	@Deprecated
	@Override
	public String getConceptualClassname() {
		return CLASSNAME;
	}

	/**
	 * Runs StandardManager.initialize on the new instance before returning it, so callers receive
	 * the set-up form of the service rather than a bare constructed object.
	 */
	public static StandardOptionsClientService newStandardOptionsClientService()
			throws WTException {
		StandardOptionsClientService instance = new StandardOptionsClientService();
		instance.initialize();
		return instance;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected synchronized void performStartupProcess() throws ManagerException {
		getManagerService().addEventListener(
				new ServiceEventListenerAdapter(CLASSNAME) {
					@Override
					public void notifyVetoableEvent(Object param)
							throws WTException {
						// Casts on the assumption that every event delivered under this key is an
						// IdentityServiceEvent whose target is Identified.
						Identified eventTarget = (Identified) ((IdentityServiceEvent) param)
								.getEventTarget();
						if (eventTarget instanceof OptionMaster) {
							checkOptionRename((OptionMaster) eventTarget);
						}
					}
				}, IdentityServiceEvent.generateEventKey("PRE_CHANGE_IDENTITY"));
	}

	/**
	 * Builds the query for the groups of a container or an option set,
	 * optionally joined with their options.
	 * 
	 * @param context
	 *            the container or option set
	 * @param type
	 *            the option type, may be null
	 * @return spec for groups and options
	 */
	@Override
	public StatementSpec getGroupSpecs(WTReference context,
			TypeIdentifier type, boolean includeOptionsWithoutGroups,
			boolean includeChoicesWithoutOptions) throws WTException {
		QuerySpec querySpec = new QuerySpec();

		// Group is the first selected class, so each result row begins with a Group. subQueryKey
		// is its FROM position and is passed with every Group condition below.
		int subQueryKey = querySpec.appendClassList(Group.class, true);
		// Set the conditions for Group
		if (type != null) {
			querySpec.appendWhere(getOptionTypeSpecForGroup(type, true),
					new int[] { subQueryKey });
			querySpec.appendAnd();
		}

		// Option-set context. Groups are reached from the set's member links, which name choice
		// masters, then through the choices, their options and option masters, and finally through
		// the option master's group reference.
		if (OptionSet.class.isAssignableFrom(context.getReferencedClass())) {
			// The boolean passed to appendClassList decides whether the class is selected. Option
			// columns come back only when includeOptionsWithoutGroups is set, and
			// OptionSetMemberLink columns only when includeChoicesWithoutOptions is set, so the
			// row shape depends on both flags.
			int[] options = { querySpec.appendClassList(Option.class,
					includeOptionsWithoutGroups) };
			int[] optionMaster = { querySpec.appendClassList(
							OptionMaster.class, false) };
			int[] optionSetMemberLink = { querySpec.appendClassList(
					OptionSetMemberLink.class, includeChoicesWithoutOptions) };
			int[] choice = { querySpec.appendClassList(Choice.class, false) };
			// A VersionReference is resolved to its object to read the iteration id. Any other
			// reference is expected to carry an ObjectIdentifier key directly.
			long contextId;
			if (context instanceof VersionReference) {
				contextId = PersistenceHelper.getObjectIdentifier(
						context.getObject()).getId();
			} else {
				contextId = ((ObjectIdentifier) context.getKey()).getId();
			}
			querySpec = OptionQueryHelper.appendOptionChoiceNavigationSpec(querySpec);
			querySpec.appendAnd();
			// Keeps only member links whose role A is this option set. Role B carries the choice
			// master id, which is matched against Choice.masterReference in the next condition.
			querySpec.appendWhere(new SearchCondition(
					OptionSetMemberLink.class, "roleAObjectRef.key.id", "=",
					contextId), optionSetMemberLink);
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(Choice.class,
					"masterReference.key.id", OptionSetMemberLink.class,
					"roleBObjectRef.key.id"), new int[] { choice[0],
					optionSetMemberLink[0] });
			querySpec.appendAnd();
			// Checked-out working copies and non-latest iterations of a choice are excluded, so
			// they add no rows.
			querySpec.appendWhere(new SearchCondition(Choice.class,
					"checkoutInfo.state", "<>", WorkInProgressState.WORKING),
					choice);
			querySpec.appendAnd();
			querySpec.appendWhere(
					new SearchCondition(Choice.class, "iterationInfo.latest",
							"TRUE"), choice);
			querySpec.appendAnd();
			querySpec.appendWhere(
					new SearchCondition(Option.class,
							"masterReference.key.id", OptionMaster.class,
							"thePersistInfo.theObjectIdentifier.id"), new int[] {
							options[0], optionMaster[0] });
			querySpec.appendAnd();
			// Joins a group to the option master that points at it. With
			// includeOptionsWithoutGroups the condition is marked as an outer join, so options
			// whose master names no group are still returned.
			SearchCondition searchCondition = new SearchCondition(Group.class,
					"thePersistInfo.theObjectIdentifier.id",
					OptionMaster.class, "groupReference.key.id");
			if (includeOptionsWithoutGroups) {
				try {
					searchCondition.setOuterJoin(1);
				} catch (WTPropertyVetoException e) {
					// setOuterJoin can veto the change. The veto is rethrown as a WTException so
					// the method keeps its declared exception type.
					throw new WTException(e);
				}
			}
			querySpec.appendWhere(searchCondition, new int[] { subQueryKey,
					optionMaster[0] });
		} else {
			// Container context: groups owned by the container. A plain reference is converted
			// into a WTContainerRef from its ObjectIdentifier key. Without
			// includeOptionsWithoutGroups, only Group columns are returned in this branch.
			querySpec.appendWhere(
					WTContainerHelper.getWhereContainerIs(
							context instanceof WTContainerRef ? (WTContainerRef) context
									: WTContainerRef
											.newWTContainerRef((ObjectIdentifier) context
													.getKey())),
					new int[] { subQueryKey });
			// Adds ungrouped options. Option is selected, and the outer join from
			// OptionMaster.groupReference to Group lets option masters with no matching group
			// appear alongside the groups.
			if (includeOptionsWithoutGroups) {
				// get all options with no groups
				int[] options = { querySpec.appendClassList(Option.class,
						includeOptionsWithoutGroups) };
				int[] optionMaster = { querySpec.appendClassList(
								OptionMaster.class, false) };
				querySpec.appendAnd();

				SearchCondition searchCondition1 = new SearchCondition(
						OptionMaster.class, "groupReference.key.id", Group.class,
						"thePersistInfo.theObjectIdentifier.id");
				try {
					searchCondition1.setOuterJoin(1);
				} catch (WTPropertyVetoException e) {
					throw new WTException(e);
				}
				querySpec.appendWhere(searchCondition1, new int[] {
						optionMaster[0], subQueryKey });
				querySpec.appendAnd();
				querySpec.appendWhere(
						new SearchCondition(
								Option.class,
								"masterReference.key.id",
								OptionMaster.class,
								"thePersistInfo.theObjectIdentifier.id"),
						new int[] { options[0], optionMaster[0] });
			}
		}

		// The full spec is printed only when debug logging is on.
		if (logger.isDebugEnabled()) {
			logger.debug("getGroupSpec QUERYSPEC");
			logger.debug(querySpec);
		}
		return querySpec;
	}

	/**
	 * Builds the query for the options of a container or an option set,
	 * optionally restricted to a group and a type.
	 * 
	 * @param groupReference
	 * @param membershipReference
	 * @param type
	 * @return spec for options
	 */
	@Override
	public StatementSpec getOptionsSpecs(WTReference groupReference,
			WTReference membershipReference, TypeIdentifier type,
			boolean includeChoices, boolean includeUnaffiliatedOptions,
			boolean getUnGroupedUnaffiliatedOptionsOnly) throws WTException {
		QuerySpec querySpec = new QuerySpec();

		querySpec.setAdvancedQueryEnabled(true);

		// Option is added to FROM without being selected. The two appendSelect calls below make
		// each row start with (classname, id), which transformOptionResult later replaces with the
		// Option itself.
		int options = querySpec.addClassList(Option.class, false);
		querySpec.appendSelect(new ClassAttribute(Option.class,
				"thePersistInfo.theObjectIdentifier.classname"), false);
		querySpec.appendSelect(new ClassAttribute(Option.class,
				"thePersistInfo.theObjectIdentifier.id"),
				false);
		// Option-set context. The path runs from the option to OptionChoiceMasterLink,
		// ChoiceMaster, Choice and the OptionSetMemberLink of this set. Choice master name and
		// number are selected, so rows read (classname, id, name, number), plus the member link
		// when includeUnaffiliatedOptions selects it.
		if (OptionSet.class.isAssignableFrom(membershipReference
				.getReferencedClass())) {
			int posOCM = querySpec.addClassList(OptionChoiceMasterLink.class,
					false);
			int posCH = querySpec.addClassList(Choice.class, false);
			int posCHM = querySpec.addClassList(ChoiceMaster.class, false);
			querySpec.appendSelectAttribute("name", posCHM, false);
			querySpec.appendSelectAttribute("number", posCHM, false);
			// Selected only when includeUnaffiliatedOptions is true. getResultOptionInfoCollection
			// reads the link's start and end dates from this extra column.
			int posOSML = querySpec.addClassList(OptionSetMemberLink.class,
					includeUnaffiliatedOptions);
			long contextId;
			if (membershipReference instanceof VersionReference) {
				contextId = PersistenceHelper.getObjectIdentifier(
						membershipReference.getObject()).getId();
			} else {
				contextId = ((ObjectIdentifier) membershipReference.getKey())
						.getId();
			}
			querySpec.appendWhere(new SearchCondition(Option.class,
					"thePersistInfo.theObjectIdentifier.id",
					OptionChoiceMasterLink.class, "roleAObjectRef.key.id"),
					new int[] { querySpec.getFromClause().getPosition(
							Option.class), posOCM });
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(ChoiceMaster.class,
					"thePersistInfo.theObjectIdentifier.id",
					OptionChoiceMasterLink.class, "roleBObjectRef.key.id"),
					new int[] { posCHM, posOCM });
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(Choice.class,
					"masterReference.key.id", ChoiceMaster.class,
					"thePersistInfo.theObjectIdentifier.id"), new int[] { posCH,
					posCHM });
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(Choice.class,
					"masterReference.key.id", OptionSetMemberLink.class,
					"roleBObjectRef.key.id"),
					new int[] { posCH, posOSML });
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(
					OptionSetMemberLink.class, "roleAObjectRef.key.id", "=",
					contextId), new int[] { posOSML });
			// Only the latest choice and option iterations take part, so older iterations produce
			// no extra rows for the same option.
			querySpec.appendAnd();
			querySpec.appendWhere(
					new SearchCondition(Choice.class,
							"iterationInfo.latest", "TRUE"), new int[] {
							posCH });
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(Option.class,
					"iterationInfo.latest", "TRUE"),
					new int[] { options });
		} else {
			// Container context: options owned by the container. Choice name and number columns
			// are joined in only when includeChoices is set.
			querySpec.appendWhere(WTContainerHelper
					.getWhereContainerIs(membershipReference instanceof WTContainerRef ? (WTContainerRef) membershipReference
							: WTContainerRef
									.newWTContainerRef((ObjectIdentifier) membershipReference
											.getKey())),
					new int[] { options });
			if (includeChoices) {
				addChoiceCriteria(querySpec);
			}
		}
		// A group restriction joins OptionMaster and keeps masters whose group reference id equals
		// the group's id. The group reference is expected to carry an ObjectIdentifier key.
		if (groupReference != null) {
			int optionMastersPos = querySpec
					.addClassList(OptionMaster.class, false);
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(OptionMaster.class,
					"groupReference.key.id", "=", ((ObjectIdentifier) groupReference
							.getKey()).getId()),
					new int[] { optionMastersPos });
		} else {
			// Without a group, getUnGroupedUnaffiliatedOptionsOnly still joins OptionMaster, this
			// time keeping masters whose group reference id is zero.
			if (getUnGroupedUnaffiliatedOptionsOnly) {
				int optionMastersPos = querySpec.addClassList(
						OptionMaster.class, false);
				querySpec.appendAnd();
				querySpec.appendWhere(new SearchCondition(OptionMaster.class,
						"groupReference.key.id", "=", 0L),
						new int[] { optionMastersPos });
			}
		}
		// The type restriction applies to the Option class and includes subtypes, because of the
		// true argument.
		if (type != null) {
			SearchCondition sc = TypedUtilityServiceHelper.service
					.getSearchCondition(type, true);
			querySpec.appendAnd();
			querySpec.appendWhere(sc, new int[] { options });
		}
		querySpec.appendAnd();
		querySpec.appendWhere(
				new SearchCondition(Option.class,
						"iterationInfo.latest", "TRUE"),
				new int[] { options });
		// OptionMaster is in FROM only if one of the group branches above added it; otherwise
		// getPosition is negative and the master-to-option join is skipped. Example: with
		// groupReference null and getUnGroupedUnaffiliatedOptionsOnly false, OptionMaster stays
		// out.
		if (querySpec.getFromClause().getPosition(OptionMaster.class) >= 0) {
			int posOptionMaster = querySpec.getFromClause().getPosition(
					OptionMaster.class);
			querySpec.appendAnd();
			SearchCondition secondCon = new SearchCondition(
					new ClassAttribute(OptionMaster.class,
							"thePersistInfo.theObjectIdentifier.id"), "=",
					new ClassAttribute(Option.class, "masterReference.key.id"));
			querySpec.appendWhere(secondCon, new int[] { posOptionMaster,
					options });
		}

		return querySpec;
	}
	
	/**
	 * Requires Option to be in FROM already. Adds ChoiceMaster name and number columns through an
	 * inner join on OptionChoiceMasterLink. An option with three choices yields three rows, one
	 * per choice, and an option without choices yields none from this spec.
	 */
	private void addChoiceCriteria( QuerySpec querySpec ) throws WTException {
		int posCHM = querySpec.addClassList(ChoiceMaster.class, false);
		int posOCM = querySpec.addClassList(OptionChoiceMasterLink.class, false);
		querySpec.appendSelectAttribute("name", posCHM, false);
		querySpec.appendSelectAttribute("number", posCHM, false);
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(Option.class,
				"thePersistInfo.theObjectIdentifier.id",
				OptionChoiceMasterLink.class,
				"roleAObjectRef.key.id"), 
				new int[] { querySpec.getFromClause().getPosition(
						Option.class), posOCM });
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceMaster.class,
				"thePersistInfo.theObjectIdentifier.id",
				OptionChoiceMasterLink.class, "roleBObjectRef.key.id"),
				new int[] { posCHM, posOCM });
	}


	@Override
	public Collection<OptionInfo> getOptionInfo(WTContainerRef container)
			throws WTException {
		// Container-wide option info with no group or type filter and with choice columns.
		return getOptionInfo(null, container, null, true);
	}

	@Override
	public Collection<OptionInfo> getOptionInfo(OptionSet optionset)
			throws WTException {
		// The option set is wrapped in an ObjectReference, so the generic overload's option-set
		// branch reads its id from the reference key.
		return getOptionInfo(null, ObjectReference.newObjectReference(optionset), null, true);
	}

	/**
	 * @param group
	 * @param context
	 * @param type
	 * @param choices
	 * @return the option infos
	 * @throws WTException
	 */
	@Override
	public Collection<OptionInfo> getOptionInfo(WTReference group,
			WTReference context, TypeIdentifier type, boolean choices)
			throws WTException {
		CompositeQuerySpec cSpec = null;
		StatementSpec statementSpec = null;
		// For a container with choices, two specs are combined: one without choice columns and one
		// with ChoiceMaster name and number. The result therefore carries rows of both shapes.
		if (WTContainer.class.isAssignableFrom(context.getReferencedClass())
				&& choices) {
			cSpec = new CompositeQuerySpec();
			cSpec.setAdvancedQueryEnabled(true);
			cSpec.addComponent(getOptionsSpecs(group, context, type, false, false, false));
			cSpec.addComponent(getOptionsSpecs(group, context, type, choices, false, false));
			statementSpec = cSpec;
		} else {
			// Option sets, and containers when choices is false, use a single spec with the member
			// link selected. For a container that flag has no effect, because the container branch
			// never adds the link.
			statementSpec = getOptionsSpecs(group, context, type, choices, true, false);
		}

		// The raw rows are first turned into Option-led rows and then folded into one OptionInfo
		// per option.
		QueryResult qr = PersistenceHelper.manager.find(statementSpec);
		qr = transformOptionResult(qr);
		return getResultOptionInfoCollection(qr);
	}

	@Override
	public Collection<OptionInfo> getUnaffiliatedOptionInfo(WTReference context,
			TypeIdentifier type, boolean getChoiceInfo) throws WTException {
		CompositeQuerySpec cSpec = null;
		StatementSpec statementSpec = null;
		// Same structure as getOptionInfo, but every spec has no group and has
		// getUnGroupedUnaffiliatedOptionsOnly set. Only options whose master has a zero group
		// reference id are returned.
		if (WTContainer.class.isAssignableFrom(context.getReferencedClass())
				&& getChoiceInfo) {
			cSpec = new CompositeQuerySpec();
			cSpec.setAdvancedQueryEnabled(true);
			cSpec.addComponent(getOptionsSpecs(null, context, type, false, false, true));
			cSpec.addComponent(getOptionsSpecs(null, context, type, getChoiceInfo, false, true));
			
			statementSpec = cSpec;
		} else {
			statementSpec = getOptionsSpecs(null, context, type, getChoiceInfo, true, true);
		}

		// Runs through PersistenceServerHelper.manager.query, whereas getOptionInfo uses
		// PersistenceHelper.manager.find.
		QueryResult mt = PersistenceServerHelper.manager.query(statementSpec);
		mt = transformOptionResult(mt);
		return getResultOptionInfoCollection(mt);
	}
	
	/**
	 * Makes two passes over the rows. The first collects a key per (classname, id) pair into a
	 * WTValuedHashMap. The second swaps each pair for the Option resolved from that map and copies
	 * the remaining columns.
	 */
	private QueryResult transformOptionResult(QueryResult qr) throws WTException {
		// transform rows of (classname, id, ...) into rows of (Option, ...)
		if(qr.size() == 0) {
			// An empty result has nothing to resolve and is returned as is.
			return qr;
		}
		
		// The map is sized from the row count so it does not grow while the keys are added.
		WTValuedMap vmap = new WTValuedHashMap(WTKeyedHashMap.getInitialCapacity(qr.size()));
		while(qr.hasMoreElements()) {
			final Object[] options = (Object[]) qr.nextElement();
			// A row whose first two values are not a String classname and a BigDecimal id stops
			// the transformation, and the result is handed back untransformed.
			if(!(options[0] instanceof String) || !(options[1] instanceof BigDecimal)) {
				return qr;
			}
			QueryKey key = OptionQueryHelper.getQueryKey(options[0], options[1], false);
			// Each key maps to itself; in the second pass getPersistable returns the Option for a
			// key.
			vmap.put(key, key);
		}
		
		// resolve iteration
		final Vector<Object[]> result = new Vector<Object[]>(qr.size());
		// Rewinds the result, which the first pass consumed, for the second pass.
		qr.reset();
		OUTER_LOOP:
		while(qr.hasMoreElements()) {
			try {
				final Object[] options = (Object[]) qr.nextElement();
				final Option opt = (Option)vmap.getPersistable(OptionQueryHelper.getQueryKey(options[0], options[1], false));
				// The two key columns collapse into one Option, so the new row is one element
				// shorter. Example: (classname, id, name, number) becomes (Option, name, number),
				// copying options[i+1] into resolved[i] for i = 1 and 2.
				final Object[] resolved = new Object[options.length-1];
				
				resolved[0] = opt;
				if(resolved.length>0) {
					for(int i=1;i<resolved.length;i++) {
						resolved[i] = options[i+1];
					}
				}
				
				result.add(resolved);
			} catch (CollectionContainsDeletedException e) {
				continue OUTER_LOOP;
			} 
		}
		// The rebuilt rows are wrapped in a new QueryResult, so callers iterate them like any
		// query result.
		return new QueryResult( new ObjectSetVector(result) );
	}

	@Override
	public TypeIdentifier getChoiceTypeTypeIdentifier(TypeIdentifier typeid)
			throws WTException {
		// Delegates to OptionHelper to find the choice type that corresponds to the given option
		// type.
		return OptionHelper.getSynchorinzedChoiceTypeIdentifier(typeid);
	}

	@Override
	public String getExternalChoiceType(Option option) throws WTException {
		// Maps the option's own type to its choice type; callers receive that choice type in
		// external form.
		TypeIdentifier typeId = getChoiceTypeTypeIdentifier(TypedUtility
				.getTypeIdentifier(option));
		if (logger.isDebugEnabled()) {
			logger.debug("Before returning from getExternalChoiceType() "
					+ typeId.toExternalForm());
		}
		return typeId.toExternalForm();
	}

	@Override
	public Collection<ChoiceInfo> getChoiceInfo( WTContainerRef container, TypeIdentifier typeId, boolean includeChoiceRules, boolean useLightweightSpec ) throws WTException {
		QueryResult qr;
		long start = System.currentTimeMillis();
		final Map<Object,List> optionMapToChoice;
		final long[] branchIds;
		
		// useLightweightSpec passes OptionHelper's lightweight choice-option spec into
		// getChoicesSpec. With null the default spec is used, and rows hold Choice and Option
		// objects.
		qr = PersistenceServerHelper.manager.query( OptionHelper.service.getChoicesSpec( null, container, typeId, true, true, useLightweightSpec ? OptionHelper.getLightweightChoiceOptionSpec() : null ) );

		Collection<ChoiceInfo> result = null;
		// Lightweight path: rows become an option-to-choices map, group names are patched onto the
		// options, and ChoiceInfos are built from the map. Branch ids stay null here and are
		// computed from the result only if rules are wanted.
		if(useLightweightSpec) {
			optionMapToChoice = OptionHelper.processChoiceOptionResult(qr);
			branchIds=null;
			populateGroupNames(optionMapToChoice);
			result = createChoiceInfos(optionMapToChoice);
		} else {
			// Full path: branchIds is sized to the row count and filled by
			// getChoiceInfoCollectionWithBranchIds, whose skipped rows leave zero entries.
			branchIds = new long[qr.size()];
			result = getChoiceInfoCollectionWithBranchIds( qr, branchIds );
		}

		// Rules are looked up only when the query returned rows. Mappings are matched by
		// source-choice branch id, across all scopes and without subtypes.
		if(includeChoiceRules && qr.size()>0) {
			Map<Choice, Map<ChoiceMapping, Set<Choice>>> targetMap = getSourceChoicesAndChoiceMappings( useLightweightSpec? getChoiceVersionIds( result ) : branchIds,
					container, typeId, ChoiceRuleScope.ALL, false );
			this.addMappingsToChoiceInfo( targetMap, result );
		}

		OptionHelper.logTime( start, "StandardOptionsClientService.getChoiceInfo -> query choiceResult --> useLightweightSpec = " + useLightweightSpec );

		return result;
	}

	/**
	 * Options from the lightweight result carry only group references. One query fetches the names
	 * of all referenced groups, and each option then gets an in-memory Group built from that name
	 * and the queried oid.
	 */
	private void populateGroupNames( Map<Object, List> choiceOptionsMap ) throws WTException {

		WTSet ids = new WTHashSet();
		for( Object option : choiceOptionsMap.keySet() ) {
			if( ((Option) option).getGroupReference() != null ) {
				ids.add( ((Option) option).getGroupReference() );
			}
		}

		// No option has a group, so there is nothing to query.
		if( ids.isEmpty() ) {
			return;
		}

		QuerySpec spec = new QuerySpec();
		int pgroup = spec.addClassList( Group.class, false );

		// The first column is the Group classname as a constant, so getQueryKey can rebuild an
		// ObjectIdentifier from (classname, id) for each row.
		spec.appendSelect( ConstantExpression.newExpression( Group.class.getCanonicalName() ), false );
		spec.appendSelectAttribute( "thePersistInfo.theObjectIdentifier.id", pgroup, false );
		spec.appendSelectAttribute( "name", pgroup, false );
		spec.appendWhere( new SearchCondition( Group.class, "thePersistInfo.theObjectIdentifier.id", ids.toIdArray() ), new int[] { pgroup } );
		QueryResult qr = PersistenceServerHelper.manager.query( spec );

		ObjectIdentifier oid;
		while( qr.hasMoreElements() ) {
			Object[] o = (Object[]) qr.nextElement();
			oid = (ObjectIdentifier) OptionQueryHelper.getQueryKey( o[0], o[1] , false);
			// Each group row is compared with every option, so the cost grows with groups times
			// options. Several options that share a group each get their own Group object.
			for( Object option : choiceOptionsMap.keySet() ) {
				ObjectReference optionGroup = ((Option) option).getGroupReference();
				if( optionGroup != null && optionGroup.getKey().equals( oid ) ) {
					try {
						Group group = Group.newGroup( (String) o[2] );
						// The PersistInfo is marked persisted with the queried oid, so the Group
						// reports that identity and a persisted state without having been fetched.
						PersistInfo persist = PersistInfo.newPersistInfo( oid );
						persist.makePersisted();
						group.setPersistInfo( persist );
						((Option) option).setGroup( group );
					} catch( WTPropertyVetoException wte ) {
						throw new WTException( wte );
					}
				}
			}
		}
	}

	/**
	 * Option-set variant of the container method. It runs the spec through
	 * PersistenceHelper.manager.find, and the rules are fetched for the option set itself.
	 */
	@Override
	public Collection<ChoiceInfo> getChoiceInfo( OptionSet optionSet, TypeIdentifier typeId, boolean getChoiceRules, boolean useLightweightSpec ) throws WTException {
		QueryResult qr = PersistenceHelper.manager.find( OptionHelper.service.getChoicesSpec( null, ObjectReference.newObjectReference(optionSet), typeId, true, true, useLightweightSpec ? OptionHelper.getLightweightChoiceOptionSpec() : null ) );
		final Collection<ChoiceInfo> result;
		final Map<Object,List> optionMapToChoice;
		final long[] branchIds;
		
		if(useLightweightSpec) {
			optionMapToChoice = OptionHelper.processChoiceOptionResult(qr);
			branchIds=null;
			populateGroupNames(optionMapToChoice);
			result = createChoiceInfos(optionMapToChoice);
		} else {
			branchIds = new long[qr.size()];
			result = getChoiceInfoCollectionWithBranchIds(qr, branchIds);
		}

		// With an option set as context, getSourceChoicesAndChoiceMappings ignores branchIds and
		// regroups the set's template mappings instead.
		if( getChoiceRules && qr.size() > 0 ) {
			Map<Choice, Map<ChoiceMapping, Set<Choice>>> targetMap = getSourceChoicesAndChoiceMappings( useLightweightSpec? getChoiceVersionIds(result) : branchIds, ObjectReference.newObjectReference( optionSet ), typeId, ChoiceRuleScope.ALL, false );
			this.addMappingsToChoiceInfo( targetMap, result );
		}

		return result;

	}
	
	/**
	 * Computes a {@code long[]} consisting of the branch IDs of each {@code Choice}
	 * within the input {@code result} {@code Collection} by consulting
	 * the database directly.
	 * @param result a Collection of ChoiceInfo objects
	 * @return an array of branch IDs corresponding to each {@code Choice}
	 * 		   within the provided {@code result}
	 * @throws WTException 
	 */
	private long[] getChoiceVersionIds( Collection<ChoiceInfo> result) throws WTException {
		// Collects the oid of each ChoiceInfo's choice. The set removes duplicates before they go
		// into the IN list.
		WTSet choiceIds = new WTHashSet(WTHashSet.getInitialCapacity(result.size()));
		
		for( ChoiceInfo ci : result ) {
			choiceIds.add( PersistenceHelper.getObjectIdentifier(ci.getChoice()));
		}
		
		// One query over all collected oids returns only the branch id column.
		QuerySpec spec = new QuerySpec();
		int posChoice = spec.addClassList(Choice.class, false);
		
		spec.appendSelectAttribute("iterationInfo.branchId", posChoice, false);
		spec.appendWhere(new SearchCondition(Choice.class,"thePersistInfo.theObjectIdentifier.id",choiceIds.toIdArray()),new int[] { posChoice });
		QueryResult qr = PersistenceServerHelper.manager.query(spec);
		// The array length follows the row count, not result.size(), and its order is the database
		// row order, so entries are not aligned with the input collection. The callers use it only
		// as an IN list.
		long[] result2 = new long[qr.size()];
		int i=0;
		// Each row holds only the branch ID, since we had "appended" just one attribute
		while(qr.hasMoreElements()) {
			result2[i++] = ((Number)((Object[])qr.nextElement())[0]).longValue();
		}
		return result2;
	}
	
	/**
	 * Builds up a {@code ChoiceInfo} {@code Collection} from the input
	 * choiceOptionsMap.
	 * @param choiceOptionsMap a {@code Map<Object,List>} containing association between
	 * 						   {@code Option} and list of {@code Choice}s.
	 * @return a unique collection of ChoiceInfo objects.
	 * @throws WTException 
	 */
	private  Collection<ChoiceInfo> createChoiceInfos(final Map<Object,List> choiceOptionsMap) throws WTException {
		// A HashSet keeps one ChoiceInfo per equal (choice, option) pair, and each choice under an
		// option gives one entry. Example: option A with choices X and Y yields two infos.
		final Collection<ChoiceInfo> result = new HashSet<>(WTHashSet.getInitialCapacity(choiceOptionsMap.size()));
		for(Entry<Object, List> entry : choiceOptionsMap.entrySet()) {
			final Option optMaster = (Option)entry.getKey();
			for(Choice choice : (List<Choice>)entry.getValue()) {
				result.add(ChoiceInfo.newChoiceInfo(choice, optMaster));
			}
		}
		return result;
	}

    @Override
    public Collection<ChoiceInfo> getChoiceInfo( WTContainerRef container, TypeIdentifier typeId, boolean getChoiceRules ) throws WTException {
        // Defaults to the full, non-lightweight spec, so branch ids come from the row objects.
        return getChoiceInfo( container, typeId, getChoiceRules, false );
    }

    @Override
    public Collection<ChoiceInfo> getChoiceInfo( OptionSet templ, TypeIdentifier typeId, boolean getChoiceRules ) throws WTException {
        return getChoiceInfo( templ, typeId, getChoiceRules, false );
    }

	@Override
	public Collection<ChoiceInfo> getChoiceInfo(WTReference option,
			WTReference optionset, boolean getChoiceRules, TypeIdentifier type)
			throws WTException {
		// Only an option-set reference is used as the spec's context; a container reference
		// becomes null here. The original reference is still passed to the rule lookups below.
		WTReference contRef = OptionSet.class.isAssignableFrom(optionset.getReferencedClass()) ? optionset : null;
		StatementSpec spec = OptionHelper.service.getChoicesSpec(option,
				contRef, null, false, true);

		QueryResult qr = PersistenceServerHelper.manager.query(spec);
		long[] branchIds = new long[qr.size()];
		Collection<ChoiceInfo> collection = null;
		collection = getChoiceInfoCollectionWithBranchIds(qr, branchIds);

		// Both mappings and enables are attached. Each lookup keys by source choice and writes the
		// local and global slots of the matching ChoiceInfo.
		if (getChoiceRules && qr.size() > 0) {
			Map<Choice, Map<ChoiceMapping, Set<Choice>>> targetMap = null;
			targetMap = getSourceChoicesAndChoiceMappings(branchIds, optionset,
					type, ChoiceRuleScope.ALL, false);
			this.addMappingsToChoiceInfo(targetMap, collection);
			Map<Choice, Map<ChoiceEnable, Set<Choice>>> enableMap = getSourceChoicesAndChoiceEnables(branchIds, optionset,
					type, ChoiceRuleScope.ALL, false);
			this.addEnablesToChoiceInfo(enableMap, collection);
		}
		return collection;
	}

    @SuppressWarnings("unchecked")
    @Override
	public Collection<NmObject> getDuplicateChoices( WTReference container ) throws WTException {
    	Comparator<String> stringComparator = new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		};
		
		Map<String, TreeSet<String>> duplicateChoicesMap = new TreeMap<String, TreeSet<String>>(stringComparator);
		Map<String, String> vrefMap= new TreeMap<String, String>();
		Set<String> duplicateChoicesNameSet = new TreeSet<String>();
    	// Rows pair each choice with its option. Working copies are skipped below.
    	QueryResult qr = PersistenceHelper.manager.find( OptionHelper.service.getChoicesSpec(null,container, null, true, false) );
    	while( qr.hasMoreElements() ) {
    		Persistable[] objs = (Persistable[]) qr.nextElement();
    		Choice choice = (Choice) objs[0];
    		Option option = (Option) objs[1];
    		
    		if(WorkInProgressHelper.isWorkingCopy(choice)) continue;
    		
    		TreeSet<String> optionSet = new TreeSet<String>();
    		String choiceName = choice.getName();
    		String optionName = option.getName();
    		
    		// A choice name met a second time becomes a duplicate. vrefMap keeps the object id of
    		// the choice seen at that moment, and every later row with that name adds its option
    		// name to the same set. Example: Red under options A, B and C gives {Red: [A, B, C]}
    		// with the id of the second Red row.
    		if(duplicateChoicesMap.containsKey(choiceName) && !duplicateChoicesNameSet.contains(choiceName)){
    			duplicateChoicesNameSet.add(choiceName);
    			vrefMap.put(choiceName, choice.getObjectId());
    		}
    		
    		if(duplicateChoicesNameSet.contains(choiceName)){
    			optionSet= duplicateChoicesMap.get(choiceName);
    			optionSet.add(optionName);
    		}
    		
    		// On a name's first row optionSet is new and empty, so it starts with that row's
    		// option name.
    		if(optionSet.isEmpty()) optionSet.add(optionName);
    		duplicateChoicesMap.put(choiceName, optionSet);    		
    	}
    	
    	 Iterator<String> iterator = null;
    	 Collection<NmObject> duplicateObjects = new ArrayList(duplicateChoicesNameSet.size());
    	 NmObject nmObj;
    	 // Builds one NmObject per duplicated name, in sorted name order, each carrying a
    	 // single-entry map from the name to its sorted option names.
    	 for ( iterator = duplicateChoicesNameSet.iterator(); iterator.hasNext();)
			{
				String choiceName = iterator.next();
				nmObj = NmObject.newNmObject(NmOid.newNmOid(vrefMap.get(choiceName)));
				HashMap<String, Set<String>> addInfo = new HashMap<String, Set<String>>(1);
				nmObj.setAdditionalInfo(addInfo);
				addInfo.put(choiceName, duplicateChoicesMap.get(choiceName));
				duplicateObjects.add(nmObj);

			}
		return duplicateObjects;
    }
    
    @Override
	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo( WTContainerRef container, TypeIdentifier typeId )
			throws WTException {
		// Container-level constraints, wrapped and sorted by buildChoiceConstraintInfo.
		return buildChoiceConstraintInfo(OptionHelper.service.getChoicesAndConstraints( container, typeId	));
    }

	@Override
	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo( OptionSet optionSet, TypeIdentifier typeId )
			throws WTException {
		
		return buildChoiceConstraintInfo(OptionHelper.service.getChoicesAndConstraints( optionSet, typeId, ChoiceRuleScope.ALL ));
	}
	
	/**
	 * Dispatches on the referenced class; an owner that is neither a container nor an option set
	 * yields null. The scope applies only to option sets.
	 */
	@Override
	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo(WTReference owner, TypeIdentifier typeId , ChoiceRuleScope scope) throws WTException {
		long startTime = System.currentTimeMillis();
		Collection<ChoiceConstraintInfo> result = null;
		
		if(WTContainer.class.isAssignableFrom(owner.getReferencedClass())) {
			
			// A fresh WTContainerRef is built from the owner's ObjectIdentifier key.
			WTContainerRef container = ( WTContainerRef ) WTContainerRef.newWTContainerRef((ObjectIdentifier)owner.getKey());
			result = buildChoiceConstraintInfo(OptionHelper.service.getChoicesAndConstraints( container, typeId	));
			
		} else if(OptionSet.class.isAssignableFrom(owner.getReferencedClass())) {
			OptionSet optionRef = (OptionSet)owner.getObject();			
			result = buildChoiceConstraintInfo(OptionHelper.service.getChoicesAndConstraints( optionRef, typeId, scope ));
		}
		
		OptionHelper.logTime(startTime, "StandardOptionsClientService.getChoiceConstraintInfo ");
		
		return result;
	}
	
	@Override
	public Collection<ChoiceConstraintInfo> getCandidateChoiceConstraintInfo( OptionSet optionSet ) throws WTException {
		// With isAdd true, candidates that the set ignores are removed, and ignored rules that are
		// not candidates come back with no choices. The status step then labels each rule.
		Map<ChoiceConstraint, Set<Choice>> optionSetChoiceConstraints = OptionHelper.service.getCandidateChoiceConstraints( optionSet );
		return getCandidateConstraintInfosWithStatus( optionSet, this.filterCandidateChoiceRules( optionSet, optionSetChoiceConstraints, true ) );
	}
	
	@Override
	public Collection<ChoiceConstraintInfo> getIgnoredCandidateChoiceConstraintInfo( OptionSet optionSet )
			throws WTException {
		// With isAdd false, only the ignored rules remain, each with its candidate choices or with
		// none.
		Map<ChoiceConstraint, Set<Choice>> optionSetChoiceConstraints = OptionHelper.service.getCandidateChoiceConstraints( optionSet );
		return getCandidateConstraintInfosWithStatus( optionSet, this.filterCandidateChoiceRules( optionSet, optionSetChoiceConstraints, false ) );
	}
	
	@Override
	public TypeInstance getConstraintInstance(NmCommandBean nmCmdBean,
			ComponentDescriptor descriptor) throws WTException {
		// Starts from a new unsaved constraint, which getChoiceRuleTypeInstance treats as CREATE
		// mode. Only when the action oid's class is a ChoiceConstraint is the primary oid's object
		// used instead, which gives EDIT mode.
		ChoiceConstraint constraint = new ChoiceConstraint();
		NmOid optionSetOID = nmCmdBean.getActionOid();
		ObjectIdentifier objectIdentifier = optionSetOID.getOidObject();
		try {
			Class<?> calculatedContainerClass = Class.forName(objectIdentifier
					.getClassname());
			if ( ChoiceConstraint.class.isAssignableFrom( calculatedContainerClass ) ) {
				constraint = (ChoiceConstraint) nmCmdBean.getPrimaryOid()
						.getRefObject();
				
			}
				
		} catch (Exception e) {
			// Any failure, including an unknown class name from Class.forName, is wrapped in a
			// WTException.
			throw new WTException(e);
		}

		return getChoiceRuleTypeInstance(constraint, descriptor);
	}
	

    @Override
    public Collection<ChoiceMappingInfo> getChoiceMappingInfo(WTContainerRef container, TypeIdentifier typeId ) throws WTException{
		// Container-level mappings, sorted by ChoiceMappingInfo's natural order.
		return buildChoiceMappingInfoCollection(OptionHelper.service.getChoicesAndMappings(container, typeId	));
    }
  
    @Override
    public Collection<ChoiceMappingInfo> getChoiceMappingInfo( OptionSet optionSet ) throws WTException {
		return buildChoiceMappingInfoCollection( OptionHelper.service.getAllChoiceMappingsForTemplate( optionSet, ChoiceRuleScope.ALL ) );
    }
    
    @Override
	public ChoiceInfo getChoiceMappingInfo(Choice choice, ChoiceRuleScope scope,
			WTReference context) throws WTException {

		QuerySpec querySpec = new QuerySpec();

		// Choice and ChoiceMapping are selected, so each row is (target Choice, ChoiceMapping);
		// the master and link classes are only joined.
		int selPsoChoice = querySpec.appendClassList(Choice.class, true);
		int selPsoCm = querySpec.appendClassList(ChoiceMapping.class, true);
		int selPsoCmm = querySpec.appendClassList(ChoiceMappingMaster.class,
				false);
		int iterCML = querySpec.appendClassList(
				ChoiceMappableChoiceLink.class, false);
		querySpec.setAdvancedQueryEnabled(true);

		// Matching on the master's source-choice branch id finds mappings of every iteration of
		// the given choice, not only this one.
		long branchId = choice.getBranchIdentifier();

		querySpec.appendWhere(new SearchCondition(ChoiceMappingMaster.class,
				"sourceChoiceReference.key.branchId", "=", branchId),
				new int[] { selPsoCmm });
		querySpec.appendAnd();

		querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
				"masterReference.key.id", ChoiceMappingMaster.class,
				"thePersistInfo.theObjectIdentifier.id"), new int[] {
				selPsoCm, selPsoCmm });
		querySpec.appendAnd();

		// The link's role A is a mapping iteration and its role B a choice master, so the joined
		// Choice rows are the mapping's targets.
		querySpec.appendWhere(new SearchCondition(
				ChoiceMappableChoiceLink.class, "roleAObjectRef.key.id",
				ChoiceMapping.class, "thePersistInfo.theObjectIdentifier.id"),
				new int[] { iterCML, selPsoCm });

		querySpec.appendAnd();

		querySpec.appendWhere(new SearchCondition(
				ChoiceMappableChoiceLink.class, "roleBObjectRef.key.id",
				Choice.class, "masterReference.key.id"), new int[] { iterCML,
				selPsoChoice });

		querySpec.appendAnd();

		querySpec.appendWhere(new SearchCondition(Choice.class,
				"checkoutInfo.state", "<>", WorkInProgressState.WORKING),
				new int[] { selPsoChoice });

		QueryResult qr = null;
		boolean isChoiceRuleAvailable = true;

		// The scope adds conditions: LOCAL restricts to local mappings linked to the context
		// option set, GLOBAL to latest non-local mappings, and ALL adds nothing.
		switch (scope) {

		case LOCAL:
			// If the context has no local rule links of this type, the query is skipped and the
			// result holds no mapping.
			isChoiceRuleAvailable = hasOtherSideRules(ChoiceMapping.class,
					context);
			if (isChoiceRuleAvailable) {
				int selOption = querySpec.addClassList(OptionSet.class, false);

				querySpec.appendAnd();

				querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
						"master>local", "TRUE"), new int[] { selPsoCm });

				if (OptionSet.class.isAssignableFrom(context
						.getReferencedClass())) {
					OptionSet optionSet = (OptionSet) context.getObject();
					// When the set manages local rule changes independently, its links point at
					// rule masters, so the link joins the mapping master. Otherwise the links
					// point at mapping iterations.
					if (optionSet.isManageLocalRuleChangesIndependently()) {
						int link = querySpec.appendClassList(
								OptionSetChoiceRuleMasterLink.class, false);
						querySpec.appendJoin(link, "optionSet", selOption);
						querySpec.appendJoin(link, "choiceRuleMaster", selPsoCmm);

					} else {
						int link = querySpec.appendClassList(
								OptionSetChoiceRuleLink.class, false);
						querySpec.appendJoin(link, "optionset", selOption);
						querySpec.appendJoin(link, "choicerule", selPsoCm);
					}

					querySpec.appendAnd();
					
					// A VersionReference is resolved to its object for the iteration id; other
					// references supply the key directly.
					ObjectIdentifier optionSetOid = (context instanceof VersionReference) ? PersistenceHelper
							.getObjectIdentifier(context.getObject())
							: (ObjectIdentifier) context.getKey();

					querySpec.appendWhere(new SearchCondition(
							OptionSet.class,
							"thePersistInfo.theObjectIdentifier.id", "=",
							optionSetOid.getId()), new int[] { selOption });
				}

			}
			break;
		case GLOBAL:

			querySpec.appendAnd();

			querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
					"master>local", "FALSE"), new int[] { selPsoCm });

			querySpec.appendAnd();

			querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
					"iterationInfo.latest", "TRUE"), new int[] { selPsoCm });
			break;
		default:
			break;

		}

		// All matching mappings are fetched and the latest one is filtered out afterwards.
		if (isChoiceRuleAvailable) {
			qr = PersistenceHelper.manager.find(querySpec);
		} else {
			// An empty result lets the code below run unchanged and yield a ChoiceInfo with no
			// mapping.
			qr = new QueryResult(new ObjectSetVector(new Vector<String>(0)));
		}
		Vector<ChoiceMapping> vectorTemp = new Vector<ChoiceMapping>(qr.size());
		Map<ChoiceMapping, Set<Choice>> choiceMappingMap = new HashMap<ChoiceMapping, Set<Choice>>();
		Choice optionChoice = null;
		while (qr.hasMoreElements()) {
			Persistable[] persistables = (Persistable[]) qr.nextElement();

			optionChoice = (Choice) persistables[0];
			ChoiceMapping cm = (ChoiceMapping) persistables[1];
			vectorTemp.add(cm);
			// Rows are grouped per mapping iteration, and each row adds its target choice to that
			// mapping's set.
			if (choiceMappingMap.containsKey(cm)) {
				Set<Choice> choices = choiceMappingMap.get(cm);
				choices.add(optionChoice);
			} else {
				choiceMappingMap.put(
						cm,
						new HashSet<Choice>(Arrays
								.asList(new Choice[] { optionChoice })));
			}
		}

		// LatestConfigSpec keeps the latest iteration of the collected mappings, and only the
		// first element it returns is used. Example: rows for iterations A.1 and A.2 of one
		// mapping leave A.2 and its target set.
		QueryResult tempQR = new LatestConfigSpec()
				.process(new QueryResult(new ObjectSetVector(vectorTemp)));
		ChoiceMapping choiceMapping = null;
		if (tempQR.hasMoreElements()) {
			choiceMapping = (ChoiceMapping) tempQR.nextElement();
		}
		Set<Choice> choices = null == choiceMapping ? null : choiceMappingMap
				.get(choiceMapping);
		ChoiceInfo choiceInfo = null;
		choiceInfo = new ChoiceInfo(choice);
		// A local mapping fills the local slots. Anything else, including no mapping at all, fills
		// the global slots, so a null mapping sets them to null.
		if (null != choiceMapping && choiceMapping.isLocal()) {
			choiceInfo.setLocalChoiceMapping(choiceMapping);
			choiceInfo.setLocalChoiceMappingChoices(choices);
		} else {
			choiceInfo.setChoiceMapping(choiceMapping);
			choiceInfo.setChoiceMappingChoices(choices);
		}
		return choiceInfo;
	}

    /**
     * An owner that is neither a container nor an option set yields an empty set rather than null.
     */
    @Override
    public Collection<ChoiceMappingInfo> getChoiceMappingInfo( WTReference owner, TypeIdentifier typeId, ChoiceRuleScope scope ) throws WTException {
		long startTime = System.currentTimeMillis();
		Collection<ChoiceMappingInfo> result = null;
		Map<ChoiceMapping, Set<Choice>> choicesAndMappings = null;
		
		if(WTContainer.class.isAssignableFrom(owner.getReferencedClass())) {
			
			WTContainerRef container = ( WTContainerRef ) WTContainerRef.newWTContainerRef((ObjectIdentifier)owner.getKey());
			choicesAndMappings = OptionHelper.service.getChoicesAndMappings( container, typeId );
			
		} else if(OptionSet.class.isAssignableFrom(owner.getReferencedClass())) {
			OptionSet optionRef = (OptionSet)owner.getObject();			
			choicesAndMappings = OptionHelper.service.getAllChoiceMappingsForTemplate( optionRef, scope );
		}
		
		result = choicesAndMappings !=null ? buildChoiceMappingInfoCollection( choicesAndMappings ) : new HashSet<ChoiceMappingInfo>(0);
		OptionHelper.logTime(startTime, "StandardOptionsClientService.getChoiceMappingInfo");
		return result;
    }

	@Override
	public Collection<ChoiceMappingInfo> getCandidateChoiceMappingInfo( OptionSet optionSet ) throws WTException {
		Map<ChoiceMapping, Set<Choice>> optionSetChoiceMappings = OptionHelper.service.getCandidateChoiceMappings( optionSet );
		return getCandidateMappingInfosWithStatus( optionSet, filterCandidateChoiceRules( optionSet, optionSetChoiceMappings, true ) );
	}
	
	@Override
	public Collection<ChoiceMappingInfo> getIgnoredCandidateChoiceMappingInfo( OptionSet optionSet ) throws WTException {
		Map<ChoiceMapping, Set<Choice>> optionSetChoiceMappings = OptionHelper.service.getCandidateChoiceMappings( optionSet );
		return getCandidateMappingInfosWithStatus( optionSet, filterCandidateChoiceRules( optionSet, optionSetChoiceMappings, false ) );
	}
	
	@Override
	public TypeInstance getChoiceMappingTypeInstance(NmCommandBean nmCmdBean,
			ComponentDescriptor descriptor) throws WTException {

		// The action oid decides the source. A Choice action reads the rule from the ruleOid
		// request parameter, and a ChoiceMapping action uses the primary oid's object. Any other
		// class, or a missing parameter, falls back to a new unsaved ChoiceMapping.
		ChoiceRule choiceRule = null;
		NmOid actionOid = nmCmdBean.getActionOid();
		ObjectIdentifier objectIdentifier = actionOid.getOidObject();
		try {
			Class<?> calculatedContainerClass = Class.forName(objectIdentifier
					.getClassname());
			if (Choice.class.isAssignableFrom(calculatedContainerClass)) {
				choiceRule = getChoiceRule(nmCmdBean);

			} else if (ChoiceMapping.class
					.isAssignableFrom(calculatedContainerClass)) {
				choiceRule = (ChoiceMapping) nmCmdBean.getPrimaryOid()
						.getRefObject();
			}

			if (choiceRule == null) {
				choiceRule = new ChoiceMapping();
			}

		} catch (Exception e) {
			throw new WTException(e);
		}

		return getChoiceRuleTypeInstance(choiceRule, descriptor);
	}
	

	@Override
	public Collection<NmNamedObject> listAssignedOptionSet( WTReference container ) throws WTException {
		Collection<NmNamedObject> nmNamedObjectCollection = new ArrayList<NmNamedObject>();
		// Resolves the container's assigned option set or option set master, passing null as the
		// second argument; at most one named object is added.
		OptionSetDelegateResult optionSetDelegateResult = OptionHelper.service.getAssignedOptionSet( container, null );

		buildAssignedTemplateNmNamedObject( optionSetDelegateResult, nmNamedObjectCollection, container );
		
		return nmNamedObjectCollection;
	}
	
	
	@Override
	public boolean areRulesAvailableToRevert(WTReference owner,
			Class<? extends ChoiceRule> choiceRuleType, boolean isLocal) throws WTException{
		
		QueryResult masterQR = null;
		// The owner must reference an OptionSet. Each explicit non-local rule of the given type
		// linked to the set is tested, and the method returns true at the first one that has an
		// earlier associated iteration.
		StatementSpec spec = getExplicitGlobalRulesSpecs( (OptionSet)owner.getObject(), choiceRuleType );
		masterQR = PersistenceHelper.manager.find(spec);
		while (masterQR.hasMoreElements() ) {
			Persistable[] persistables = (Persistable[]) masterQR.nextElement();
			ChoiceRule masterObject = (ChoiceRule)persistables[0];
			boolean availableToRevert = isRuleAvailableToRevert( owner, masterObject, isLocal );
			if ( availableToRevert ) {
				// one rule available is enough
				return true;
			}
		}
		return false;
	}
	

	@Override
	public boolean isRuleAvailableToRevert( WTReference owner, ChoiceRule choiceRule, boolean isLocalMode) throws WTException {
		// True when at least one earlier iteration of the rule's master is linked to any iteration
		// of the owner's option set master.
		QuerySpec querySpec = this.getPreviouslyAssociatedRuleSpecs( choiceRule, (OptionSet)owner.getObject(), isLocalMode );
		QueryResult qr = PersistenceHelper.manager.find( querySpec );
		 
		return qr.size() > 0;
	}
	
	@Override
	public Map<ChoiceRule, ChoiceRule> getRulesToRevert(WTReference owner, Set<ChoiceRule> newRulesCollection, boolean isLocal) throws WTException {
		// Rules with no earlier linked iteration are left out, so the map may be smaller than the
		// input set.
		Map<ChoiceRule, ChoiceRule> rulesMap = new HashMap<ChoiceRule, ChoiceRule>(newRulesCollection.size());
		
		ChoiceRule previouslyAvailableRule;
		for ( ChoiceRule newRule : newRulesCollection ) {
	
			previouslyAvailableRule = getPreviouslyAssociatedRule( owner, newRule, isLocal );
			if ( previouslyAvailableRule != null )
				rulesMap.put( newRule, previouslyAvailableRule );
		}
		
		return rulesMap;
	}
	
	
	private Collection<ChoiceMappingInfo> buildChoiceMappingInfoCollection(Map<ChoiceMapping, Set<Choice>> rulesAndMap ) throws WTException{
		// TreeSet ordering relies on ChoiceMappingInfo's natural order; infos that compare equal
		// collapse into one entry.
		SortedSet<ChoiceMappingInfo> choiceMappingInfoSet = new TreeSet<ChoiceMappingInfo>();
		
		for (ChoiceMapping choiceMapping : rulesAndMap.keySet()) {
			ChoiceMappingInfo mappingInfo = new ChoiceMappingInfo(choiceMapping, rulesAndMap.get(choiceMapping));
			choiceMappingInfoSet.add(mappingInfo);
		}
		
		return choiceMappingInfoSet;
	}
	
	private Collection<ChoiceEnableInfo> buildChoiceEnableInfoCollection(Map<ChoiceEnable, Set<Choice>> rulesAndMap ) throws WTException{
		// Same as the mapping builder, ordered by ChoiceEnableInfo's natural order.
		SortedSet<ChoiceEnableInfo> choiceEnableInfoSet = new TreeSet<ChoiceEnableInfo>();
		
		for (ChoiceEnable choiceEnable : rulesAndMap.keySet()) {
			ChoiceEnableInfo enableInfo = new ChoiceEnableInfo(choiceEnable, rulesAndMap.get(choiceEnable));
			choiceEnableInfoSet.add(enableInfo);
		}
		
		return choiceEnableInfoSet;
	}

	private static Collection<ChoiceConstraintInfo> buildChoiceConstraintInfo(Map<ChoiceConstraint, Set<Choice>> choiceConstraintAndOptionsMap) throws WTException {
		// Each constraint with its choices becomes one info; the sorted set follows
		// ChoiceConstraintInfo's natural order.
		SortedSet<ChoiceConstraintInfo> result = new TreeSet<ChoiceConstraintInfo>();
		Entry<ChoiceConstraint, Set<Choice>> entry;
		for ( Iterator<Entry<ChoiceConstraint, Set<Choice>>> iterator = choiceConstraintAndOptionsMap.entrySet().iterator(); iterator.hasNext(); ) {
			entry = iterator.next();
			ChoiceConstraint constraint = entry.getKey();
			Set<Choice> _options = entry.getValue();
			ChoiceConstraintInfo info = new ChoiceConstraintInfo( constraint );
			info.setChoiceConstraintChoices( _options );
			result.add( info );
		}

		return result;
	}

	// Adds a named object for the assigned option set or option set master.
	private  static void buildAssignedTemplateNmNamedObject(OptionSetDelegateResult OptionSetDelegateResult,
			Collection<NmNamedObject> nmNamedObjectCollection, WTReference container) throws WTException {
		
		// Logged unconditionally at debug level; log4j discards it when debug is off.
		logger.debug("listAllRegisteredFilterTemplates: registered template - container map:");
		
		Persistable templatePersistInfo = null ;
		State currentLifecycleState = null;
		String optionSetType = null;
		
		// An assigned option set takes priority over a master. Its type string records whether the
		// assignment is overridden (OVERRIDDEN_TEMPLATE_TYPE) or registered.
		if(OptionSetDelegateResult.getOptionSet() !=null ){
			templatePersistInfo = OptionSetDelegateResult.getOptionSet();
			currentLifecycleState = OptionSetDelegateResult.getOptionSet().getLifeCycleState();
			optionSetType = OptionSetDelegateResult.isOptionSetOverridden()? "OVERRIDDEN_TEMPLATE_TYPE" : "REGISTERED_TEMPLATE_TYPE" ;
			   
		} else if(OptionSetDelegateResult.getOptionSetMaster() !=null ) {
			// For a master, the state comes from the registration of the assigning object. It is
			// looked up only when that object is OptionSetAssignable; otherwise the state stays
			// null.
			templatePersistInfo = OptionSetDelegateResult.getOptionSetMaster();
			if(OptionSetDelegateResult.getAssignedBy() instanceof OptionSetAssignable){
				currentLifecycleState = OptionsClientHelper.getRegisterredLifeCycleState((OptionSetAssignable) OptionSetDelegateResult.getAssignedBy(), OptionSetDelegateResult.getOptionSetMaster());
			}
			optionSetType = "MASTER_TEMPLATE_TYPE";
		}
		
		// If the result holds neither a set nor a master, nothing is added to the collection.
		if ( templatePersistInfo != null ) {
			setupNmCollection(nmNamedObjectCollection, templatePersistInfo, OptionSetDelegateResult.getAssignedBy(), optionSetType,currentLifecycleState);
		}
		
		if (logger.isDebugEnabled() && templatePersistInfo != null) {
			ObjectIdentifier oid = templatePersistInfo.getPersistInfo().getObjectIdentifier();
				logger.debug(oid + " --- " + OptionSetDelegateResult.getAssignedBy());
	    }
	}
	
	private static void setupNmCollection(Collection<NmNamedObject> nmNamedObjectCollection , Persistable optionSet, Object container, String optionSetType, State optionSetState) throws WTException {
		ObjectIdentifier oid = optionSet.getPersistInfo().getObjectIdentifier();
		NmNamedObject  nmObj = NmNamedObject.newNmNamedObject();
		nmObj.setOid (NmOid.newNmOid(oid));
		
		// The name comes from the set or from its master; any other Persistable keeps an empty
		// name.
		String optionSetName = "";
		if(optionSet instanceof OptionSet) {
			optionSetName = ((OptionSet)optionSet).getName();
		} else if(optionSet instanceof OptionSetMaster) {
			optionSetName = ((OptionSetMaster)optionSet).getName();
		}
		
		HashMap<String, Object> containerAndOptionSetMap = new HashMap<String, Object>();
		String containerDisplayName = "";
		// Persistable containers show their localized display identity in the session locale.
		// Other non-null values use toString, and null leaves an empty string.
		if(container instanceof Persistable){
			containerDisplayName = IdentityFactory.getDisplayIdentity(container).getLocalizedMessage(SessionHelper.getLocale());
		} else if(container != null){
			containerDisplayName = container.toString();
		}	
		// additionalInfo holds the container name, template type, lifecycle state, current user
		// name and option set name under fixed keys.
		containerAndOptionSetMap.put("LIST_ALL_REG_TMPLT_CONT_NAME", containerDisplayName);
		containerAndOptionSetMap.put("TEMPLATE_TYPE", optionSetType);
		// lifecycle state of the option set
		containerAndOptionSetMap.put("STATE", optionSetState);
		// name of the current user
		containerAndOptionSetMap.put("USER", SessionHelper.getPrincipal().getName());
		containerAndOptionSetMap.put("NAME", optionSetName);
		nmObj.setAdditionalInfo(containerAndOptionSetMap);
		
		nmNamedObjectCollection.add(nmObj);
	}
	
    private TypeInstance getChoiceRuleTypeInstance(ChoiceRule choiceRule,
            ComponentDescriptor descriptor   ) throws WTException {
        // A null rule gives a null instance without touching the descriptor.
        if( choiceRule == null ) { return null; }

        // The mode is set on the caller's descriptor: CREATE for unsaved rules, EDIT once the rule
        // is persistent.
        descriptor.setMode(ComponentMode.CREATE);
        if( PersistenceHelper.isPersistent(choiceRule) ) {
    		descriptor.setMode(ComponentMode.EDIT);
        }
        
        TypeInstanceIdentifier tii = TypeIdentifierUtility
                .getTypeInstanceIdentifier( choiceRule );
        // A TypeInstanceBean inflates one row for the rule's type instance identifier. The first
        // instance is returned, or null if none was built.
        TypeInstanceBean tib = new TypeInstanceBean();
        tib.setDescriptor( descriptor );
        tib.setRowData( Collections.singletonList( tii ) );
        tib.setInflateTypeInstanceRows( true );
        
        List< TypeInstance > instances = tib.getTypeInstances();
        
        if( instances == null || instances.size() < 1 ) { return null; }
        return instances.get( 0 );
	}
    
	private Collection<ChoiceMappingInfo> getCandidateMappingInfosWithStatus( OptionSet optionSet, Map<ChoiceRule, Set<Choice>> rulesToProcess ) throws WTException{
		SortedSet<ChoiceMappingInfo> choiceRuleSet = new TreeSet<ChoiceMappingInfo>();

		// An empty map skips the query and returns an empty set.
		if (!rulesToProcess.isEmpty()) {
			// Rules are keyed by their master id as a string, so result rows, which carry the
			// numeric master id, can be matched back to the rule object.
			Map<String, ChoiceRule> rulesMap = getChoiceRuleMasterAndChoiceRuleMap( rulesToProcess );

			CompositeQuerySpec compositeQuerySpec = new CompositeQuerySpec();
			compositeQuerySpec.setAdvancedQueryEnabled(true);
			QuerySpec querySpec = null;
			int choiceRuleClassPosition;
			int optionSetChoiceRuleLinkPosition;
			try {
				// Builds one component query per rule, counting the OptionSetChoiceRuleLink rows
				// that tie iterations of the rule's master to this option set. The composite runs
				// all the components together.
				for (ChoiceRule choiceRule : rulesToProcess.keySet()) {
					querySpec = new QuerySpec();
					querySpec.setAdvancedQueryEnabled(true);
					choiceRuleClassPosition = querySpec
							.appendClassList(ChoiceMapping.class, false);
					optionSetChoiceRuleLinkPosition = querySpec.appendClassList(
							OptionSetChoiceRuleLink.class, false);
					
					ObjectIdentifier choiceRuleMasterObjectIdentifier = choiceRule
							.getMaster().getPersistInfo()
							.getObjectIdentifier();

					ClassAttribute choiceRuleMasterIdAttr = new ClassAttribute(
							ChoiceMapping.class,
							"masterReference.key.id");

					ClassAttribute choiceRuleIdAttr = new ClassAttribute(
							OptionSetChoiceRuleLink.class,
							"thePersistInfo.theObjectIdentifier.id");

					querySpec.appendSelect(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					querySpec.appendSelect(
							SQLFunction.newSQLFunction("COUNT", choiceRuleIdAttr),
							new int[] { optionSetChoiceRuleLinkPosition }, false);

					// Both join conditions are marked as outer joins. A count of zero is handled
					// below as membership 0.
					SearchCondition scOptionSetChoiceRuleLink = new SearchCondition(
							OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id", "=", optionSet
									.getPersistInfo().getObjectIdentifier()
									.getId());

					scOptionSetChoiceRuleLink
							.setOuterJoin(1);
					querySpec.appendWhere(scOptionSetChoiceRuleLink,
							new int[] { optionSetChoiceRuleLinkPosition });

					SearchCondition choiceRuleClassChoiceOptionSetLink = new SearchCondition(
							ChoiceMapping.class,
							"thePersistInfo.theObjectIdentifier.id",
							OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id");

					choiceRuleClassChoiceOptionSetLink
							.setOuterJoin(2);

					querySpec.appendAnd();

					querySpec.appendWhere(choiceRuleClassChoiceOptionSetLink,
							new int[] { choiceRuleClassPosition,
									optionSetChoiceRuleLinkPosition });

					querySpec.appendAnd();
					querySpec.appendWhere(
							new SearchCondition(ChoiceMapping.class, "masterReference.key", "=", choiceRuleMasterObjectIdentifier),
							new int[] { choiceRuleClassPosition });
					// Grouping by master id gives one (master id, count) row per rule.
					querySpec.appendGroupBy(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					compositeQuerySpec.addComponent(querySpec);
				}
			} catch(WTPropertyVetoException wte) {
				throw new WTException(wte);
			}

			QueryResult queryResult = PersistenceServerHelper.manager.query( compositeQuerySpec );
			int choiceRuleIndex = 0;
			int membership;
			Object[] ruleInfo;
			while (queryResult.hasMoreElements()) {
				ruleInfo = (Object[]) queryResult.nextElement();
				// The row layout is master id, then link count. Example: a row (42, 2) finds the
				// rule for master "42" and sets membership 1; a row (42, 0) gives 0.
				String choiceRuleMaseterId = ((Number) ruleInfo[choiceRuleIndex])
						.toString();
				long objectSetMembershipSize = ((Number) ruleInfo[choiceRuleIndex + 1])
						.longValue();
				ChoiceMapping choiceRule = (ChoiceMapping) rulesMap
						.get(choiceRuleMaseterId);
				membership = objectSetMembershipSize > 0 ? 1 : 0;
				Set<Choice> objects = rulesToProcess.get(choiceRule);
				ChoiceMappingInfo choiceRuleInfo = new ChoiceMappingInfo(choiceRule, objects );
				// A null choice set marks an ignored rule that is not a candidate, as
				// filterCandidateChoiceRules adds them. Such rules get REMOVE whatever the count.
				if (objects == null) {
					choiceRuleInfo.setMembershipAction(ChoiceRuleMembershipAction.REMOVE);
				} else {
					// Membership 1 or 0 is converted to an action by ChoiceRuleMembershipAction.
					choiceRuleInfo.setMembershipAction( ChoiceRuleMembershipAction.toChoiceRuleMembershipAction(membership) );
				}
				choiceRuleSet.add(choiceRuleInfo);

			}

		}
		return choiceRuleSet;
	}
	
	/**
	 * Same counting scheme as getCandidateMappingInfosWithStatus, applied to ChoiceConstraint
	 * masters and producing ChoiceConstraintInfo entries.
	 */
	private Collection<ChoiceConstraintInfo> getCandidateConstraintInfosWithStatus( OptionSet optionSet, Map<ChoiceRule, Set<Choice>> rulesToProcess ) throws WTException{
		SortedSet<ChoiceConstraintInfo> choiceRuleSet = new TreeSet<ChoiceConstraintInfo>();

		if (!rulesToProcess.isEmpty()) {
			Map<String, ChoiceRule> rulesMap = getChoiceRuleMasterAndChoiceRuleMap( rulesToProcess );

			CompositeQuerySpec compositeQuerySpec = new CompositeQuerySpec();
			compositeQuerySpec.setAdvancedQueryEnabled(true);
			QuerySpec querySpec = null;
			int choiceRuleClassPosition;
			int optionSetChoiceRuleLinkPosition;
			try {
				for (ChoiceRule choiceRule : rulesToProcess.keySet()) {
					querySpec = new QuerySpec();
					querySpec.setAdvancedQueryEnabled(true);
					choiceRuleClassPosition = querySpec
							.appendClassList(ChoiceConstraint.class, false);
					optionSetChoiceRuleLinkPosition = querySpec.appendClassList(
							OptionSetChoiceRuleLink.class, false);

					ObjectIdentifier choiceRuleMasterObjectIdentifier = choiceRule
							.getMaster().getPersistInfo()
							.getObjectIdentifier();

					ClassAttribute choiceRuleMasterIdAttr = new ClassAttribute(
							ChoiceConstraint.class,
							"masterReference.key.id");

					ClassAttribute choiceRuleIdAttr = new ClassAttribute(
							OptionSetChoiceRuleLink.class,
							"thePersistInfo.theObjectIdentifier.id");

					querySpec.appendSelect(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					querySpec.appendSelect(
							SQLFunction.newSQLFunction("COUNT", choiceRuleIdAttr),
							new int[] { optionSetChoiceRuleLinkPosition }, false);

					SearchCondition scOptionSetChoiceRuleLink = new SearchCondition(
							OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id", "=", optionSet
									.getPersistInfo().getObjectIdentifier()
									.getId());

					scOptionSetChoiceRuleLink
							.setOuterJoin(1);
					querySpec.appendWhere(scOptionSetChoiceRuleLink,
							new int[] { optionSetChoiceRuleLinkPosition });

					SearchCondition choiceRuleClassChoiceOptionSetLink = new SearchCondition(
							ChoiceConstraint.class,
							"thePersistInfo.theObjectIdentifier.id",
							OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id");

					choiceRuleClassChoiceOptionSetLink
							.setOuterJoin(2);

					querySpec.appendAnd();

					querySpec.appendWhere(choiceRuleClassChoiceOptionSetLink,
							new int[] { choiceRuleClassPosition,
									optionSetChoiceRuleLinkPosition });

					querySpec.appendAnd();
					querySpec.appendWhere(
							new SearchCondition(ChoiceConstraint.class, "masterReference.key", "=", choiceRuleMasterObjectIdentifier),
							new int[] { choiceRuleClassPosition });
					querySpec.appendGroupBy(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					compositeQuerySpec.addComponent(querySpec);
				}
			} catch(WTPropertyVetoException wte) {
				throw new WTException(wte);
			}

			QueryResult queryResult = PersistenceServerHelper.manager
					.query(compositeQuerySpec);
			int choiceRuleIndex = 0;
			int membership;
			Object[] ruleInfo;
			while (queryResult.hasMoreElements()) {
				ruleInfo = (Object[]) queryResult.nextElement();
				String choiceRuleMaseterId = ((Number) ruleInfo[choiceRuleIndex])
						.toString();
				long objectSetMembershipSize = ((Number) ruleInfo[choiceRuleIndex + 1])
						.longValue();
				ChoiceConstraint choiceRule = (ChoiceConstraint) rulesMap
						.get(choiceRuleMaseterId);
				// Same membership rule: a count above zero gives 1, and a null choice set gives
				// REMOVE.
				membership = objectSetMembershipSize > 0 ? 1 : 0;
				Set<Choice> objects = rulesToProcess.get(choiceRule);
				ChoiceConstraintInfo choiceRuleInfo = new ChoiceConstraintInfo(choiceRule, objects);
				if (objects == null) {
					choiceRuleInfo.setMembershipAction(ChoiceRuleMembershipAction.REMOVE);
				} else {
					choiceRuleInfo.setMembershipAction( ChoiceRuleMembershipAction.toChoiceRuleMembershipAction(membership) );
				}
				choiceRuleSet.add(choiceRuleInfo);

			}

		}
		return choiceRuleSet;
	}
	
	private Map<String, ChoiceRule> getChoiceRuleMasterAndChoiceRuleMap(
			Map candidateChoiceRules) throws WTException {
		// Two rules that share one master collapse to the one iterated last, since both map to the
		// same id string.
		Map<String, ChoiceRule> choiceRulesMap = new HashMap<String, ChoiceRule>();

		for (Iterator<?> iter = candidateChoiceRules.keySet().iterator(); iter
				.hasNext();) {
			ChoiceRule rule = (ChoiceRule) iter.next();
			choiceRulesMap.put(rule.getMaster().getPersistInfo()
					.getObjectIdentifier().idAsString(), rule);
		}
		return choiceRulesMap;
	}
	

	private Collection<ChoiceInfo> getChoiceInfoCollectionWithBranchIds(
			QueryResult qr, long[] branchIds) throws VersionControlException,WTException {
		
		// Rows are (Choice, Option) with an optional OptionSetMemberLink third. The sorted set
		// follows ChoiceInfo's natural order.
		SortedSet<ChoiceInfo> choiceInfoSet = new TreeSet<ChoiceInfo>();
		int index = 0;
		while ( qr.hasMoreElements() ) {
			Persistable[] persistables = ( Persistable[] ) qr.nextElement();
			Choice optionChoice = ( Choice ) persistables[0];
			// index advances for skipped rows too, so branchIds stays aligned with row positions
			// and unreadable rows leave zero. Example: three rows with the second unreadable give
			// [b1, 0, b3].
			if(!AccessControlHelper.manager.hasAccess( optionChoice, AccessPermission.READ )) {
				// Skip this result if the user does not have read access.
				index++;
				continue;
			}
			Option opt = ( Option )persistables[1];
			if(!AccessControlHelper.manager.hasAccess( opt, AccessPermission.READ )) {
				// Skip this result if the user does not have read access.
				index++;
				continue;
			}
			
			// Callers that need no branch ids may pass null.
			if ( branchIds != null ) {
				branchIds[index] = VersionControlHelper.getBranchIdentifier( optionChoice );
			}
			ChoiceInfo choiceInfo = ChoiceInfo.newChoiceInfo( optionChoice, opt );
			// Check if the start and the end dates need to be set.
			if ( persistables.length > 2 ) {
				// A member link in the row supplies the choice's start and end dates.
				OptionSetMemberLink optionSetMemberLink = ( OptionSetMemberLink ) persistables[2];
				choiceInfo.setStartDate( optionSetMemberLink.getStartDate() );
				choiceInfo.setEndDate( optionSetMemberLink.getEndDate() );
			}
			
			choiceInfoSet.add( choiceInfo );
			
			index++;
		}
		return choiceInfoSet;
	
	}
	private Map<Choice, Map<ChoiceMapping, Set<Choice>>> getSourceChoicesAndChoiceMappings(long[] branchIds, WTReference context, TypeIdentifier type, ChoiceRuleScope scope, boolean searchSubTypes)
			throws WTException {

		long startTime = System.currentTimeMillis();
		QuerySpec querySpec = new QuerySpec();
		querySpec.setAdvancedQueryEnabled( true );
		// ChoiceMapping and Choice are selected, so rows are (mapping, target choice); the master
		// and link classes are only joined.
		int choiceRuleClassPosition = querySpec
				.appendClassList(ChoiceMapping.class, true);
		int choiceRuleMasterClassPosition = querySpec.appendClassList(ChoiceMappingMaster.class, false);
		
		int choiceClassPosition = querySpec.appendClassList( Choice.class, true );
		int iterCML = querySpec.appendClassList(
				ChoiceMappableChoiceLink.class, false);
		
		ClassAttribute choiceRuleMasterBranchIdAttr = new ClassAttribute( ChoiceMappingMaster.class, "sourceChoiceReference.key.branchId" );
		
		// Keeps mappings whose master's source-choice branch is among branchIds. Zero entries from
		// skipped rows are part of that list as well.
		querySpec.appendWhere( new SearchCondition( choiceRuleMasterBranchIdAttr, "IN", new ArrayExpression( branchIds ) ),
				new int[]{choiceRuleMasterClassPosition} );
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
				"masterReference.key.id",
				ChoiceMappingMaster.class, "thePersistInfo.theObjectIdentifier.id"), new int[] {
				choiceRuleClassPosition, choiceRuleMasterClassPosition });

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceMapping.class,
				"iterationInfo.latest", "TRUE"),
				new int[] { choiceRuleClassPosition });

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(
				ChoiceMapping.class, "thePersistInfo.theObjectIdentifier.id",
				ChoiceMappableChoiceLink.class,
				"roleAObjectRef.key.id"), new int[] {
				choiceRuleClassPosition, iterCML });
		
		// Option-set context returns early. The spec built so far is not run, branchIds and type
		// are ignored, and the set's template mappings in the given scope are regrouped by source
		// choice.
		if ( OptionSet.class.isAssignableFrom( context.getReferencedClass() ) ) {
			OptionSet optionSet = (OptionSet)context.getObject();
			Map<ChoiceMapping, Set<Choice>> templateChoiceMap = OptionHelper.service.getAllChoiceMappingsForTemplate( optionSet, scope );
			Map<Choice, Map<ChoiceMapping, Set<Choice>>> choiceMappingsMap = new HashMap<Choice, Map<ChoiceMapping, Set<Choice>>>();
			Map chMap = null;
			if(templateChoiceMap != null && !templateChoiceMap.isEmpty()) {
				for (ChoiceMapping rule : templateChoiceMap.keySet()) {
					Choice sourceChoice = (Choice)rule.getSourceChoice();
					if(choiceMappingsMap.containsKey(sourceChoice)) {
						chMap = choiceMappingsMap.get(sourceChoice);
						chMap.put(rule, templateChoiceMap.get(rule));
					} else {
						chMap = new HashMap<ChoiceMapping, Set<Choice>>();
						chMap.put(rule, templateChoiceMap.get(rule));
						choiceMappingsMap.put(sourceChoice, chMap);
					}
					
				}
			}
			return choiceMappingsMap;
		} 
		
		// Container context: target choices in the container, and only global mappings.
		if(WTContainer.class.isAssignableFrom( context.getReferencedClass() ) ) {

			querySpec.appendAnd();
			querySpec.appendWhere( WTContainerHelper.getWhereContainerIs( ( WTContainerRef ) context ),
					new int[] { choiceClassPosition } );
			
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(ChoiceMapping.class, "master>local", "FALSE"), new int[] { choiceRuleClassPosition });
		}

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceMappableChoiceLink.class,
				"roleBObjectRef.key.id", Choice.class,
				"masterReference.key.id"), new int[] { iterCML,
				choiceClassPosition });

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(Choice.class,
				"checkoutInfo.state", "<>",
				WorkInProgressState.WORKING), new int[] { choiceClassPosition });
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition( Choice.class, "iterationInfo.latest", "TRUE" ), new int[] { choiceClassPosition } );
		
		// The type filter applies to the target choices, with or without subtypes depending on
		// searchSubTypes.
		if ( type != null ) {
			SearchCondition sc = TypedUtilityServiceHelper.service
					.getSearchCondition(type, searchSubTypes);
			querySpec.appendAnd();
			querySpec.appendWhere(sc, new int[] { choiceClassPosition });
		}

		QueryResult choiceResult  = PersistenceHelper.manager.find( querySpec );
		
		if(logger.isTraceEnabled())	{
			logger.trace("Query Time for Mapping :" + (System.currentTimeMillis() - startTime));	
		}

		Map<Choice, Map<ChoiceMapping, Set<Choice>>> choiceMappingsMap = new HashMap<Choice, Map<ChoiceMapping, Set<Choice>>>();
		Choice choice;
		ChoiceMapping choiceMapping;
		Map<ChoiceMapping, Set<Choice>> chMap;
		Set<Choice> choices;
		Persistable[] persistables;
		
		while(choiceResult.hasMoreElements()) {
			persistables = (Persistable[]) choiceResult.nextElement();
			choiceMapping = (ChoiceMapping) persistables[0];
			choice = (Choice) persistables[1];
			
			// The map key is the mapping's source choice, which replaces the target read from the
			// row; the row's Choice is then added to that mapping's target set. Example: mapping M
			// from X to Y and Z gives {X: {M: {Y, Z}}}.
			choice = choiceMapping.getSourceChoice();
			if(choiceMappingsMap.containsKey(choice)) {
				chMap = choiceMappingsMap.get(choice);
				if(chMap.containsKey(choiceMapping)) {
					Set<Choice> chList = chMap.get(choiceMapping);
					chList.add((Choice) persistables[1]);
				} else {
					choices = new HashSet<Choice>();
					choices.add((Choice) persistables[1]);
					chMap.put(choiceMapping, choices);
				}
			} else {
				chMap = new HashMap<ChoiceMapping, Set<Choice>>();
				choices = new HashSet<Choice>();
				choices.add((Choice) persistables[1]);
				chMap.put(choiceMapping, choices);
				choiceMappingsMap.put(choice, chMap);
			}
		}
		return choiceMappingsMap;
	}
	
	private void addMappingsToChoiceInfo(
			Map<Choice, Map<ChoiceMapping, Set<Choice>>> choiceMappingsMap,
			Collection<ChoiceInfo> collection) {
		
		// Does nothing when either side is null or empty.
		if ( collection != null && choiceMappingsMap != null && !collection.isEmpty() && !choiceMappingsMap.isEmpty() ) {
			Map<ChoiceMapping, Set<Choice>> chMap;
			Choice chKey;
			for (ChoiceInfo choiceInfo : collection) {
				chKey = choiceInfo.getChoice();
				if(choiceMappingsMap.containsKey(chKey)) {
					chMap = choiceMappingsMap.get(chKey);
					// For now, we only have to set one local mapping
					// and one global mapping.
					for (ChoiceMapping mapping : chMap.keySet()) {
						// If a choice has more than one local mapping, or more than one global
						// mapping, the one iterated last overwrites the earlier one in its slot.
						if ( mapping.isLocal() ) {
							choiceInfo.setLocalChoiceMapping( mapping );
							choiceInfo.setLocalChoiceMappingChoices( chMap.get( mapping ) );
						} else {
							choiceInfo.setChoiceMapping( mapping );
							choiceInfo.setChoiceMappingChoices( chMap.get( mapping ) );
						}
					}
				}
			}
		}	
	}

	private void addEnablesToChoiceInfo(
			Map<Choice, Map<ChoiceEnable, Set<Choice>>> choiceEnableMap,
			Collection<ChoiceInfo> collection) {
		
		// Same placement rules as addMappingsToChoiceInfo, applied to enables.
		if ( collection != null && choiceEnableMap != null && !collection.isEmpty() && !choiceEnableMap.isEmpty() ) {
			Map<ChoiceEnable, Set<Choice>> chEnableMap;
			Choice chKey;
			for (ChoiceInfo choiceInfo : collection) {
				chKey = choiceInfo.getChoice();
				if(choiceEnableMap.containsKey(chKey)) {
					chEnableMap = choiceEnableMap.get(chKey);
					// For now, we only have to set one local enable
					// and one global enable.
					for (ChoiceEnable chEnable : chEnableMap.keySet()) {
						if ( chEnable.isLocal() ) {
							choiceInfo.setLocalChoiceEnable( chEnable );
							choiceInfo.setLocalChoiceEnableChoices( chEnableMap.get( chEnable ) );
						} else {
							choiceInfo.setChoiceEnable(chEnable);
							choiceInfo.setChoiceEnableChoices( chEnableMap.get( chEnable ) );
						}
					}
				}
			}
		}	
	}

	/**
	 * Process the query result, set the properties of the OptionInfo object for each
	 * option, and return the sorted OptionInfo objects.
	 */
	private Set<OptionInfo> getResultOptionInfoCollection( QueryResult qr ) throws WTException {
		Map<Option, OptionInfo> optionInfoMap = new HashMap<Option, OptionInfo>();
		Set<Option> skippedOptions = new HashSet<Option>();
		// The session principal decides which iteration of a checked-out option is kept.
		WTPrincipal wtPrincipal = SessionHelper.manager.getPrincipal();
		// Set the property of all the OptionInfo objects.
		while ( qr.hasMoreElements() ) {
			Object o = qr.nextElement();
			Option opt = null;
			Group group = null;
			Choice choice = null;
			String choiceName = null;
			String choiceNumber = null;
			Timestamp startDate = null;
			Timestamp endDate = null;
			Object[] queryTuple = null;
			// Rows are Option-led tuples. The second value is either a choice name String or a
			// Choice, and a String third value is the choice number.
			if ( o instanceof Object[] ) {
				queryTuple = ( Object[] ) o;
				opt = ( Option )queryTuple[0];
				group = opt.getGroup();
				// Check if the next object in the result set is a string. If it is a string,
				// then we have cached the attribute of interest.
				if(queryTuple.length>=2) {
					if(queryTuple[1] instanceof String) {
						choiceName = (String)queryTuple[1];
					} else {
						choice = (Choice)queryTuple[1];
					}
				}
				
				if( queryTuple.length >= 3) {
					if(queryTuple[2] instanceof String) {
						choiceNumber = (String)queryTuple[2];
					}
				}
				
				if(queryTuple.length >= 3) {
					// The member link sits at index 2 when the third value is a link, and at index
					// 3 otherwise; it is read only if the tuple reaches that index. Example:
					// (Option, Choice, link) uses 2, and (Option, name, number, link) uses 3.
					int stIndex = queryTuple[2] instanceof OptionSetMemberLink ? 2 : 3;
					if(queryTuple.length > stIndex) {
						OptionSetMemberLink optMemLink = (OptionSetMemberLink)queryTuple[stIndex];
						startDate = optMemLink.getStartDate();
						endDate = optMemLink.getEndDate();	
					}
					
				}
			} else if ( o instanceof Option ) { 
				// A bare Option row gives an info with no choices or dates.
				opt = ( Option )o;
				group = opt.getGroup();
			}

			WTContainerRef containerRef = opt.getContainerReference();
			
			// Later rows for an option merge into its info. The choice is added, name and number
			// are recorded, the earliest start and latest end date are kept, and the container
			// reference is set again. Example: start dates t2 and then an earlier t1 leave t1.
			if(optionInfoMap.containsKey(opt)) {
				OptionInfo optInfo = optionInfoMap.get(opt);
				Set choices = optInfo.getChoices() == null ? new HashSet() : optInfo.getChoices(); 
				optInfo.setChoices( choices );
				if(choice != null )
					choices.add( choice );
				// Name and number come from the selected columns when present, otherwise from the
				// Choice object.
				optInfo.put( choiceName != null ? choiceName : choice.getName(), choiceNumber !=null ? choiceNumber : choice.getNumber() );
				// Finding min of start date and assigning to the Option
				if(startDate != null) {
					Timestamp _stDate = optInfo.getStartDate();
					if(_stDate == null || startDate.before(_stDate)) {
						optInfo.setStartDate(startDate);
					}
				}
				
				// Finding max of end date and assigning to the Option
				if(endDate != null) {
					Timestamp _edDate = optInfo.getEndDate();
					if(_edDate == null || endDate.after(_edDate)) {
						optInfo.setEndDate(endDate);
					}
				}
				optInfo.setContainerRef( containerRef );
			} else {
				// An option is dropped when the user's checkout and the working-copy flag
				// disagree: checked out by this user but not the working copy, or not checked out
				// by this user yet a working copy. The drop is remembered, so the option's later
				// rows are ignored.
				if(!skippedOptions.contains(opt)) {
					if( (WorkInProgressHelper.isCheckedOut( opt, wtPrincipal ) && !WorkInProgressHelper.isWorkingCopy( opt )) ||
						(!WorkInProgressHelper.isCheckedOut( opt, wtPrincipal ) && WorkInProgressHelper.isWorkingCopy( opt )) ) {
						if(logger.isInfoEnabled()) {
							logger.info("Skipping option '"+opt+"' because it is not the working copy.");
						}
						skippedOptions.add(opt);
		        	} else {
		        		OptionInfo info = new OptionInfo( opt );
		        		info.setGroup( group );
		        		info.setStartDate(startDate);
		        		info.setEndDate(endDate);
		        		info.setContainerRef( containerRef );
		        		optionInfoMap.put( opt, info );
		        		if(choice != null) {
		        			Set<Choice> chs = new HashSet<Choice>();
		        			chs.add(choice);
		        			chs.add(choice);
		        			info.setChoices(chs);
		        		}
		        		// On the first row, the name-number pair is stored only when both columns
		        		// were selected.
		        		if(choiceName != null && choiceNumber != null)
		        			info.put( choiceName != null ? choiceName : choice.getName(), choiceNumber !=null ? choiceNumber : choice.getNumber()  );
		        	}
				}
			}
		}
		
		// The result is ordered by OptionInfo's natural order.
		Set<OptionInfo> infos = new TreeSet<OptionInfo>();
		if(!optionInfoMap.isEmpty())
			infos.addAll( optionInfoMap.values() );
		return infos;
	}
	
	private ChoiceRule getPreviouslyAssociatedRule(WTReference owner, ChoiceRule latestIteration, boolean isLocal) throws QueryException, WTException{
		
		Persistable previouslyAssociatedRule = null;
		// The owner must reference an OptionSet. Candidates come back ordered by version and then
		// iteration, ascending.
		QuerySpec querySpec = getPreviouslyAssociatedRuleSpecs( latestIteration, (OptionSet)owner.getObject(), isLocal );
		QueryResult masterQR = PersistenceHelper.manager.find(querySpec);
		if ( masterQR.size() > 0 ) {
			while ( masterQR.hasMoreElements() ) {
				Persistable[] persistables = (Persistable[] ) masterQR.nextElement();
				ChoiceRule previousRule = (ChoiceRule)persistables[0];
				// Stops at the first candidate in the same version series with a lower iteration,
				// or at one from a lower version series. If neither occurs the last candidate is
				// returned; with no candidates the result is null.
				previouslyAssociatedRule = previousRule;
				// Scenario 1: same series, earlier iteration.
				// Scenario 2: earlier revision series.
				// If neither matches, the last queried rule is returned.
				if ( latestIteration.getVersionIdentifier().getSeries().equals( previousRule.getVersionIdentifier().getSeries() ) 
						&& latestIteration.getIterationIdentifier().getSeries().greaterThan(previousRule.getIterationIdentifier().getSeries() ) ) {
					break;
				} else if ( latestIteration.getVersionIdentifier().getSeries().greaterThan( previousRule.getVersionIdentifier().getSeries() ) ) {
					break;
				}
			}
		}
		return (ChoiceRule)previouslyAssociatedRule;
	}

    private QuerySpec getPreviouslyAssociatedRuleSpecs( ChoiceRule latestIteration, OptionSet optionSet, boolean isLocal ) throws WTException {
		// The sort id of the given iteration limits the search to versions that sort at or before
		// it.
		String sortID = querySortId( latestIteration );
        QuerySpec querySpec = new QuerySpec();
        try {
            // Descendant querying is off, so only the exact class of the given rule is searched.
            querySpec.setDescendantQuery( false );
        }
        catch( WTPropertyVetoException wte ) {
            throw new WTException( wte );
        }
		Class<? extends ChoiceRule> choiceRuleClass = latestIteration.getClass();
		
		int choiceRulePosition = querySpec.addClassList(choiceRuleClass, true);
		int choiceRuleOptionSetLinkPosition = querySpec.addClassList( OptionSetChoiceRuleLink.class, false );
		int optionSetPosition = querySpec.addClassList( OptionSet.class, false );
		
		// Set master reference
		querySpec.appendWhere( new SearchCondition( choiceRuleClass, "masterReference.key", "=", PersistenceHelper.getObjectIdentifier( latestIteration.getMaster() ) ), new int[]{ choiceRulePosition } );
		querySpec.appendAnd();
		
		// Set OptionSetChoiceRuleLink
		querySpec.appendWhere( new SearchCondition( new ClassAttribute( OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id" ), "=", new ClassAttribute( OptionSet.class, "thePersistInfo.theObjectIdentifier.id" ) ), new int[]{ choiceRuleOptionSetLinkPosition, optionSetPosition } );
		querySpec.appendAnd();
		// Links may point at any iteration of the option set, because the set is matched by its
		// master and not by its own id.
		querySpec.appendWhere( new SearchCondition( OptionSet.class, "masterReference.key", "=", PersistenceHelper.getObjectIdentifier( optionSet.getMaster() ) ), new int[]{ optionSetPosition } );
		querySpec.appendAnd();
		querySpec.appendWhere( new SearchCondition( new ClassAttribute( choiceRuleClass, "thePersistInfo.theObjectIdentifier.id" ), "=", new ClassAttribute( OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id" ) ), new int[]{ choiceRulePosition, choiceRuleOptionSetLinkPosition } );
        querySpec.appendAnd();
        // Keeps only rows whose object id is lower than the given iteration's, which excludes the
        // iteration itself.
        querySpec.appendWhere( new SearchCondition( choiceRuleClass, "thePersistInfo.theObjectIdentifier", "<", PersistenceHelper.getObjectIdentifier( latestIteration ) ), new int[]{ choiceRulePosition } );
		querySpec.appendAnd();
		String versionSortIdColumn = "versionInfo.identifier.versionSortId";
		querySpec.appendWhere( new SearchCondition(choiceRuleClass, versionSortIdColumn, "<=", sortID ) , new int[] { choiceRulePosition } );
		
		// getPreviouslyAssociatedRule walks the rows in this ascending version-then-iteration
		// order.
		boolean isAscendingOrderIdentifier = true;
		VersionedOrderByPrimitive versionOrderByPrimitive = new VersionedOrderByPrimitive();
		versionOrderByPrimitive.appendOrderBy( querySpec, choiceRulePosition, isAscendingOrderIdentifier );
		IteratedOrderByPrimitive iteratedOrderByPrimitive = new IteratedOrderByPrimitive();
		iteratedOrderByPrimitive.appendOrderBy( querySpec, choiceRulePosition, isAscendingOrderIdentifier );
		return querySpec;
    }
	

	/**
	 * Reads the versionSortId of the given object by its id, and returns null when no row matches.
	 */
	private String querySortId( Versioned removedEnable ) throws WTException{
		QuerySpec qs = new QuerySpec();

		qs.addClassList( removedEnable.getClass(), false );
		qs.appendSelectAttribute( "versionInfo.identifier.versionSortId", 0, false);
		
		long oid = PersistenceHelper.getObjectIdentifier( removedEnable ).getId();
		qs.appendWhere(new SearchCondition( removedEnable.getClass(), "thePersistInfo.theObjectIdentifier.id", new long[]{oid}), new int[] { 0 } );
		QueryResult qr = PersistenceServerHelper.manager.query(qs);
		return qr.size() == 0 ? null : (String)((Object[])qr.nextElement())[0];
	}
	
	private QuerySpec getExplicitGlobalRulesSpecs( OptionSet optionSet, Class<? extends ChoiceRule> choiceRuleClass )
			throws WTException {
		QuerySpec querySpec = new QuerySpec();

		// Finds rules of exactly the given class (descendant query off) that are linked to the set
		// through OptionSetChoiceRuleLink and are not local. Each row starts with the rule.
		int selPsoEnable = querySpec.appendClassList( choiceRuleClass, true );

		int selPsoOSEL = querySpec
				.appendClassList( OptionSetChoiceRuleLink.class, false );

		try
		{
			querySpec.setDescendantQuery(false);
		}
		catch (WTPropertyVetoException e)
		{
			throw new WTException(e, e.getLocalizedMessage());
		}
		
		querySpec.appendJoin( selPsoOSEL, "optionset", optionSet );

		querySpec.appendWhere(new SearchCondition( choiceRuleClass,"thePersistInfo.theObjectIdentifier.id",
				OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id" ),
				new int[] { selPsoEnable, selPsoOSEL } );

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition( choiceRuleClass, "master>local", "FALSE" ), new int[] {selPsoEnable} );

		return querySpec;
	}
	
	
	
	@Override
	public Collection<OptionSet> getOptionSetForChoiceRule(ChoiceRule choiceRule)
			throws WTException {
		// Only the exact ChoiceRule class, compared by canonical name, uses
		// OptionSetForChoiceRuleHelper; every subclass goes to the descendant helper.
		if (choiceRule.getClass().getCanonicalName()
				.equals(ChoiceRule.class.getCanonicalName())) {
			return OptionSetForChoiceRuleHelper.getOptionSetForChoiceRule(choiceRule);
		} else {
			return OptionSetForChoiceRuleDescendantHelper.getOptionSetForChoiceRule(choiceRule);
		}
	}
	
	private SearchCondition getOptionTypeSpecForGroup(TypeIdentifier typeId, boolean searchSubTypes) throws WTException {

		// Groups are matched by the branch id of their option type against the branch ids the type
		// cache reports for the type, including subtypes when searchSubTypes is set.
		String column = "optionType.key.branchId";
		StandardTypeDefinitionCache typeCache = (StandardTypeDefinitionCache) StandardTypeDefinitionCache.getInstance();
		long[] branchIds = typeCache.getQueryBranchIds( typeId, searchSubTypes );
		return new SearchCondition( new ClassAttribute( Group.class, column ),
				"IN", new ArrayExpression( branchIds ) );
	}
	
	@Override
	public Collection<ChoiceEnableInfo> getCandidateChoiceEnableInfo(
			OptionSet optionSet) throws WTException {
		// Takes candidate enables minus ignored ones, keeps ignored non-candidates for REMOVE,
		// then labels them by link counts.
		Map<ChoiceEnable, Set<Choice>> optionSetChoiceEnables = OptionHelper.service
				.getCandidateChoiceEnables(optionSet);
		return getCandidateEnableInfosWithStatus(optionSet,
				filterCandidateChoiceRules(optionSet, optionSetChoiceEnables, true));

	}
	
	private Collection<ChoiceEnableInfo> getCandidateEnableInfosWithStatus(
			OptionSet optionSet, Map<ChoiceRule, Set<Choice>> rulesToProcess ) throws WTException {
		SortedSet<ChoiceEnableInfo> choiceRuleSet = new TreeSet<ChoiceEnableInfo>();

		// Same counting scheme as getCandidateMappingInfosWithStatus, here over ChoiceEnable
		// masters.
		if ( !rulesToProcess.isEmpty() ) {

			Map<String, ChoiceRule> rulesMap = getChoiceRuleMasterAndChoiceRuleMap( rulesToProcess );

			CompositeQuerySpec compositeQuerySpec = new CompositeQuerySpec();
			compositeQuerySpec.setAdvancedQueryEnabled( true );
			QuerySpec querySpec = null;
			int choiceRuleClassPosition;
			int optionSetChoiceRuleLinkPosition;
			try {
				for (ChoiceRule choiceRule : rulesToProcess.keySet()) {
					querySpec = new QuerySpec();
					querySpec.setAdvancedQueryEnabled(true);
					choiceRuleClassPosition = querySpec.appendClassList(
							ChoiceEnable.class, false);
					optionSetChoiceRuleLinkPosition = querySpec.appendClassList(
							OptionSetChoiceRuleLink.class, false);

					ObjectIdentifier choiceRuleMasterObjectIdentifier = choiceRule
							.getMaster().getPersistInfo()
							.getObjectIdentifier();

					ClassAttribute choiceRuleMasterIdAttr = new ClassAttribute(
							ChoiceEnable.class,
							"masterReference.key.id");

					ClassAttribute choiceRuleIdAttr = new ClassAttribute(
							OptionSetChoiceRuleLink.class,
							"thePersistInfo.theObjectIdentifier.id");

					querySpec.appendSelect(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					querySpec.appendSelect(
							SQLFunction.newSQLFunction("COUNT", choiceRuleIdAttr),
							new int[] { optionSetChoiceRuleLinkPosition }, false);

					SearchCondition scOptionSetChoiceRuleLink = new SearchCondition(
							OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id", "=", optionSet
									.getPersistInfo().getObjectIdentifier()
									.getId());

					scOptionSetChoiceRuleLink
							.setOuterJoin(1);
					querySpec.appendWhere(scOptionSetChoiceRuleLink,
							new int[] { optionSetChoiceRuleLinkPosition });

					SearchCondition choiceRuleClassChoiceOptionSetLink = new SearchCondition(
							ChoiceEnable.class,
							"thePersistInfo.theObjectIdentifier.id",
							OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id");

					choiceRuleClassChoiceOptionSetLink
							.setOuterJoin(2);

					querySpec.appendAnd();

					querySpec.appendWhere(choiceRuleClassChoiceOptionSetLink,
							new int[] { choiceRuleClassPosition,
									optionSetChoiceRuleLinkPosition
							});

					querySpec.appendAnd();
					querySpec.appendWhere(
							new SearchCondition(ChoiceEnable.class, "masterReference.key", "=", choiceRuleMasterObjectIdentifier),
							new int[] { choiceRuleClassPosition });
					querySpec.appendGroupBy(choiceRuleMasterIdAttr,
							new int[] { choiceRuleClassPosition }, false);
					compositeQuerySpec.addComponent(querySpec);
				}
			} catch(WTPropertyVetoException wte) {
				throw new WTException(wte);
			}

			QueryResult queryResult = PersistenceServerHelper.manager
					.query(compositeQuerySpec);
			int choiceRuleIndex = 0;
			int membership;
			Object[] ruleInfo;
			while (queryResult.hasMoreElements()) {
				ruleInfo = (Object[]) queryResult.nextElement();
				String choiceRuleMaseterId = ((Number) ruleInfo[choiceRuleIndex])
						.toString();
				long objectSetMembershipSize = ((Number) ruleInfo[choiceRuleIndex + 1])
						.longValue();
				ChoiceEnable choiceRule = (ChoiceEnable) rulesMap
						.get(choiceRuleMaseterId);
				membership = objectSetMembershipSize > 0 ? 1 : 0;
				Set<Choice> objects = rulesToProcess.get(choiceRule);
				ChoiceEnableInfo choiceRuleInfo = new ChoiceEnableInfo(choiceRule, objects);
				if (objects == null) {
					choiceRuleInfo.setMembershipAction(ChoiceRuleMembershipAction.REMOVE);
				} else {
					choiceRuleInfo.setMembershipAction( ChoiceRuleMembershipAction.toChoiceRuleMembershipAction(membership) );
				}
				choiceRuleSet.add(choiceRuleInfo);

			}

		}
		return choiceRuleSet;
	}

	private Map<ChoiceRule, Set<Choice>> filterCandidateChoiceRules(OptionSet optionSet,
			Map<? extends ChoiceRule, Set<Choice>> allCandidateChoiceRules,
			boolean isAdd) throws WTException {
		Map<ChoiceRule, Set<Choice>> finalRuleMap = new HashMap<ChoiceRule, Set<Choice>>();
		if (!allCandidateChoiceRules.isEmpty()) {
			// The class of the first candidate decides which rule class the ignore query reads, so
			// the map is expected to hold rules of a single class.
			Class<? extends ChoiceRule> choiceRuleClass = allCandidateChoiceRules
					.keySet().iterator().next().getClass();
			WTSet ignoredChoiceRules = getIgnoredChoiceRules(optionSet,
					choiceRuleClass);
			// isAdd true starts from every candidate; isAdd false starts empty and keeps only
			// ignored rules.
			if (isAdd) {
				finalRuleMap.putAll(allCandidateChoiceRules);
			}
			for (Iterator<Persistable> _ir = ignoredChoiceRules
					.persistableIterator(); _ir.hasNext();) {
				ChoiceRule choiceRule = (ChoiceRule) _ir.next();
				// When adding, ignored candidates are removed. Every other ignored rule is put
				// with its candidate choices, or with null when it is not a candidate. Example:
				// candidates {R1, R2} and ignored {R2, R3} give {R1, R3:null} for isAdd true and
				// {R2, R3:null} for isAdd false.
				if (allCandidateChoiceRules.containsKey(choiceRule) && isAdd) {
					finalRuleMap.remove(choiceRule);
				} else {
					finalRuleMap.put(choiceRule,
							allCandidateChoiceRules.get(choiceRule));
				}
			}
		}
		return finalRuleMap;
	}

	
	@Override
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(
			WTContainerRef container, TypeIdentifier typeId) throws WTException {
		long startTime = System.currentTimeMillis();
		// Container-level enables, sorted by ChoiceEnableInfo's natural order, with the elapsed
		// time logged.
		Collection<ChoiceEnableInfo> result = buildChoiceEnableInfoCollection(OptionHelper.service.getChoicesAndEnables( container, typeId	));
		
		OptionHelper.logTime(startTime, "StandardOptionsClientService.getChoiceEnableInfo");
		return result;
	}

	@Override
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(OptionSet optionSet) throws WTException {
		return buildChoiceEnableInfoCollection( OptionHelper.service.getAllChoiceEnablesForTemplate( optionSet, ChoiceRuleScope.ALL ) );
	}

	/**
	 * As with mappings, an owner that is neither a container nor an option set gives an empty set.
	 */
	@Override
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(WTReference owner,
			TypeIdentifier typeId, ChoiceRuleScope scope) throws WTException {
		Collection<ChoiceEnableInfo> result = null;
		Map<ChoiceEnable, Set<Choice>> choicesAndEnables = null;
		
		if(WTContainer.class.isAssignableFrom(owner.getReferencedClass())) {
			
			WTContainerRef container = ( WTContainerRef ) WTContainerRef.newWTContainerRef((ObjectIdentifier)owner.getKey());
			choicesAndEnables = OptionHelper.service.getChoicesAndEnables( container, typeId );
			
		} else if(OptionSet.class.isAssignableFrom(owner.getReferencedClass())) {
			OptionSet optionRef = (OptionSet)owner.getObject();			
			choicesAndEnables = OptionHelper.service.getAllChoiceEnablesForTemplate( optionRef, scope );
		}
		
		result = choicesAndEnables !=null ? buildChoiceEnableInfoCollection( choicesAndEnables ) : new HashSet<ChoiceEnableInfo>(0);
		return result;

	}

	@Override
	public ChoiceInfo getChoiceEnableInfo( Choice choice, ChoiceRuleScope scope, WTReference context ) throws WTException {

		QuerySpec querySpec = new QuerySpec();

		// Rows are (Choice, ChoiceEnable). The link joins the enable through its choiceMappable
		// role, the master joins through masterReference, and the Choice is the link's role B
		// target.
		int selPsoChoice = querySpec.appendClassList( Choice.class,true );
		int selPsoCm = querySpec.appendClassList( ChoiceEnable.class, true );
		int selPsoCmm = querySpec.appendClassList( ChoiceEnableMaster.class, false );
		int iterCML = querySpec.appendClassList( ChoiceMappableChoiceLink.class, false );
		querySpec.setAdvancedQueryEnabled( true );

		long branchID = choice.getBranchIdentifier();

		querySpec.appendJoin( iterCML, "choiceMappable", selPsoCm);
		querySpec.appendCondition( new ReferenceJoinCondition( selPsoCm, selPsoCmm, "masterReference" ) );
		querySpec.appendWhere( new SearchCondition( Choice.class, "masterReference.key.id",
				ChoiceMappableChoiceLink.class, "roleBObjectRef.key.id" ), new int[] { selPsoChoice,
				iterCML } );

		querySpec.appendAnd();
		// Finds enables of every iteration of the given choice, matched by the master's
		// source-choice branch id.
		querySpec.appendWhere( new SearchCondition( ChoiceEnableMaster.class,
				"sourceChoiceReference.key.branchId", "=", branchID ),
				new int[] { selPsoCmm } );

		QueryResult qr = null;
		boolean isChoiceRuleAvailable = true;

		switch( scope ) {

		case LOCAL:
			// LOCAL checks hasOtherSideRules first; without local enable links on the context, no
			// query runs.
			isChoiceRuleAvailable = hasOtherSideRules( ChoiceEnable.class, context );
			if( isChoiceRuleAvailable ) {
				int selOption = querySpec.addClassList( OptionSet.class, false );

				querySpec.appendAnd();

				querySpec.appendWhere(
						OptionQueryHelper.isLocalChoiceRuleSearchCondition( ChoiceEnableMaster.class ),
						new int[] { selPsoCmm } );

				if( OptionSet.class.isAssignableFrom( context.getReferencedClass() ) ) {
					OptionSet optionSet = (OptionSet) context.getObject();
					// With independent management the set's links point at rule masters; otherwise
					// they point at enable iterations.
					if( optionSet.isManageLocalRuleChangesIndependently() ) {
						int link = querySpec.appendClassList( OptionSetChoiceRuleMasterLink.class, false );
						querySpec.appendJoin( link, "optionSet", selOption );
						querySpec.appendJoin( link, "choiceRuleMaster", selPsoCmm );

					}
					else {
						int link = querySpec.appendClassList( OptionSetChoiceRuleLink.class, false );
						querySpec.appendJoin( link, "optionset", selOption );
						querySpec.appendJoin( link, "choicerule", selPsoCm );
					}

					querySpec.appendAnd();

					ObjectIdentifier optionSetOid = ( context instanceof VersionReference )
							? PersistenceHelper.getObjectIdentifier( context.getObject() )
							: (ObjectIdentifier) context.getKey();

					querySpec.appendWhere(
							new SearchCondition( OptionSet.class,
									"thePersistInfo.theObjectIdentifier.id", "=",
									optionSetOid.getId() ),
							new int[] { selOption } );

				}

			}
			break;
		// GLOBAL keeps latest enable iterations of non-local masters. ALL adds no condition and
		// relies on LatestConfigSpec below.
		case GLOBAL:

			OptionQueryHelper.appendLatest( querySpec, new int[] { selPsoCm } );

			querySpec.appendAnd();
			querySpec.appendWhere(
					OptionQueryHelper.isGlobalChoiceRuleSearchCondition( ChoiceEnableMaster.class ),
					new int[] { selPsoCmm } );

			break;
		default:
			break;

		}

		// All matching enables are fetched and the latest one is filtered out afterwards.
		if( isChoiceRuleAvailable ) {
			qr = PersistenceHelper.manager.find( querySpec );
		}
		else {
			qr = new QueryResult( new ObjectSetVector( new Vector<String>( 0 ) ) );
		}
		Vector<ChoiceEnable> vectorTemp = new Vector<ChoiceEnable>( qr.size() );
		Map<ChoiceEnable, Set<Choice>> choiceEnableMap = new HashMap<ChoiceEnable, Set<Choice>>();
		Choice optionChoice = null;
		while( qr.hasMoreElements() ) {
			Persistable[] persistables = (Persistable[]) qr.nextElement();

			optionChoice = (Choice) persistables[0];
			ChoiceEnable cm = (ChoiceEnable) persistables[1];
			vectorTemp.add( cm );
			if( choiceEnableMap.containsKey( cm ) ) {
				Set<Choice> choices = choiceEnableMap.get( cm );
				choices.add( optionChoice );
			}
			else {
				choiceEnableMap.put( cm, new HashSet<Choice>(
						Arrays.asList( new Choice[] { optionChoice } ) ) );
			}
		}

		// Only the first enable kept by LatestConfigSpec is used, together with the target choices
		// gathered for it.
		QueryResult tempQR = new LatestConfigSpec()
				.process( new QueryResult( new ObjectSetVector( vectorTemp ) ) );
		ChoiceEnable choiceEnable = null;
		if( tempQR.hasMoreElements() ) {
			choiceEnable = (ChoiceEnable) tempQR.nextElement();
		}
		Set<Choice> choices = null == choiceEnable ? null : choiceEnableMap.get( choiceEnable );
		ChoiceInfo choiceInfo = null;
		choiceInfo = new ChoiceInfo( choice );
		// A local enable fills the local slots; anything else, including null, fills the global
		// slots.
		if( null != choiceEnable && choiceEnable.isLocal() ) {
			choiceInfo.setLocalChoiceEnable( choiceEnable );
			choiceInfo.setLocalChoiceEnableChoices( choices );
		}
		else {
			choiceInfo.setChoiceEnable( choiceEnable );
			choiceInfo.setChoiceEnableChoices( choices );
		}
		return choiceInfo;
	}

	private boolean hasOtherSideRules(Class<? extends ChoiceRule> choiceRuleClass, WTReference context) throws WTException{
		
			QuerySpec querySpec = new QuerySpec();			
			boolean manageChoiceRuleIndependently = false;
			// The reference is refreshed before the option set's independent-management flag is
			// read.
			context.refresh();
			if ( OptionSet.class.isAssignableFrom(context.getReferencedClass() ) ) {
				manageChoiceRuleIndependently = ((OptionSet)context.getObject()).isManageLocalRuleChangesIndependently();
			}
			// An ObjectReference key gives the id directly; other references, such as version
			// references, are resolved to their object.
			long contextId = context instanceof ObjectReference ? ((ObjectIdentifier)context.getKey()).getId() : PersistenceHelper.getObjectIdentifier( context.getObject() ).getId();
			// Independent management: looks for links from this set (role A) to masters of the
			// matching master class. Only ChoiceEnable and ChoiceMapping have a master class here;
			// any other rule class leaves the name null.
			if ( manageChoiceRuleIndependently ) {
				String choiceRuleMaster = null;
				if( choiceRuleClass.equals( ChoiceEnable.class ) ) {
					choiceRuleMaster = ChoiceEnableMaster.class.getCanonicalName();
				}
				else if( choiceRuleClass.equals( ChoiceMapping.class ) ) {
					choiceRuleMaster = ChoiceMappingMaster.class.getCanonicalName();
				}
				
				querySpec.addClassList( OptionSetChoiceRuleMasterLink.class, false );
				querySpec.appendSelect( 
						new ClassAttribute( OptionSetChoiceRuleMasterLink.class, "thePersistInfo.theObjectIdentifier.id" ), false );
				querySpec.appendWhere( 
						new SearchCondition( OptionSetChoiceRuleMasterLink.class, "roleAObjectRef.key.id", new long[]{contextId} ), 
						new int[]{0} );
				querySpec.appendAnd();
				querySpec.appendWhere( 
						new SearchCondition( OptionSetChoiceRuleMasterLink.class, "roleBObjectRef.key.classname", "=", choiceRuleMaster ), 
						new int[]{0} );
			} else {
				
				// Otherwise looks for links from rule iterations (role A, matched by class name)
				// to this set (role B).
				querySpec.addClassList( OptionSetChoiceRuleLink.class, false );
				querySpec.appendSelect( 
						new ClassAttribute( OptionSetChoiceRuleLink.class, "thePersistInfo.theObjectIdentifier.id" ), false );
				querySpec.appendWhere( 
						new SearchCondition( OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id", new long[]{contextId} ), 
						new int[]{0} );
				querySpec.appendAnd();
				querySpec.appendWhere( 
						new SearchCondition( OptionSetChoiceRuleLink.class, "roleAObjectRef.key.classname", "=", choiceRuleClass.getCanonicalName() ), 
						new int[]{0} );
				
			}
			
			QueryResult qr = PersistenceHelper.manager.find( querySpec );
			// Any link row at all means the set has rules of this kind.
			return qr.size() > 0;
	}


	@Override
	public TypeInstance getChoiceEnableTypeInstance(NmCommandBean nmCmdBean, ComponentDescriptor descriptor)
			throws WTException {
		// Same resolution as getChoiceMappingTypeInstance, with ChoiceEnable in place of
		// ChoiceMapping.
		ChoiceRule choiceRule = null;
		NmOid actionOid = nmCmdBean.getActionOid();
		ObjectIdentifier objectIdentifier = actionOid.getOidObject();
		try {
			Class<?> calculatedContainerClass = Class.forName(objectIdentifier
					.getClassname());
			if (Choice.class.isAssignableFrom(calculatedContainerClass)) {
				choiceRule = getChoiceRule(nmCmdBean);

			} else if (ChoiceEnable.class
					.isAssignableFrom(calculatedContainerClass)) {
				choiceRule = (ChoiceEnable) nmCmdBean.getPrimaryOid()
						.getRefObject();
			}

			if (choiceRule == null) {
				choiceRule = new ChoiceEnable();
			}

		} catch (Exception e) {
			throw new WTException(e);
		}

		return getChoiceRuleTypeInstance(choiceRule, descriptor);

	}
	
	private ChoiceRule getChoiceRule(NmCommandBean nmCmdBean) throws WTException {
		ChoiceRule rule = null;
		// A missing or empty ruleOid parameter gives null; otherwise the reference string is
		// resolved and its object is cast to ChoiceRule.
		String ruleOid = nmCmdBean.getTextParameter("ruleOid");
		if (ruleOid != null && !ruleOid.isEmpty()) {
			ReferenceFactory rf = new ReferenceFactory();
			WTReference ref = rf.getReference(ruleOid);
			rule = (ChoiceRule) ref.getObject();
		}
		return rule;
	}

	@Override
	public Collection<ChoiceEnableInfo> getIgnoredCandidateChoiceEnableInfo(OptionSet optionSet) throws WTException {
		Map<ChoiceEnable, Set<Choice>> optionSetChoiceEnables = OptionHelper.service
				.getCandidateChoiceEnables(optionSet);
		return getCandidateEnableInfosWithStatus(optionSet,
				filterCandidateChoiceRules(optionSet, optionSetChoiceEnables, false));
	}

	@Override
	public TypeDefinitionReference getChoiceTypeDefinitionReference(Option parent)
			throws WTException {
		// A null option gives null. The option's type is mapped to its choice type through
		// OptionsClientHelper.service, and a RemoteException from that call is wrapped in a
		// WTException.
		TypeDefinitionReference typeReference = null;
		if (parent != null) {
			try {
				TypeIdentifier optionTypeIdentifier = ClientTypedUtility
						.getTypeIdentifier(parent);
				typeReference = ClientTypedUtility
						.getTypeDefinitionReference(OptionsClientHelper.service
								.getChoiceTypeTypeIdentifier(
										optionTypeIdentifier).getTypename());
			} catch (RemoteException e) {
				throw new WTException(e);
			}
		}
		return typeReference;
	}
	
	/**
	 * Enable counterpart of getSourceChoicesAndChoiceMappings. It uses the same joins, the same
	 * early return for option sets, the same global-only filter for containers, and the same
	 * source choice to enable to targets grouping.
	 */
	private Map<Choice, Map<ChoiceEnable, Set<Choice>>> getSourceChoicesAndChoiceEnables(long[] branchIds, WTReference context, TypeIdentifier type, ChoiceRuleScope scope, boolean searchSubTypes)
			throws WTException {

		long startTime = System.currentTimeMillis();
		QuerySpec querySpec = new QuerySpec();
		querySpec.setAdvancedQueryEnabled( true );
		int choiceRuleClassPosition = querySpec
				.appendClassList(ChoiceEnable.class, true);
		int choiceRuleMasterClassPosition = querySpec.appendClassList(ChoiceEnableMaster.class, false);
	
		int choiceClassPosition = querySpec.appendClassList( Choice.class, true );
		int iterCML = querySpec.appendClassList(ChoiceMappableChoiceLink.class, false);
		
		ClassAttribute choiceRuleMasterBranchIdAttr = new ClassAttribute( ChoiceEnableMaster.class, "sourceChoiceReference.key.branchId" );
		
		querySpec.appendWhere( new SearchCondition( choiceRuleMasterBranchIdAttr, "IN", new ArrayExpression( branchIds ) ),
				new int[]{choiceRuleMasterClassPosition} );
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceEnable.class,
				"masterReference.key.id",
				ChoiceEnableMaster.class, "thePersistInfo.theObjectIdentifier.id"), new int[] {
				choiceRuleClassPosition, choiceRuleMasterClassPosition });
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceEnable.class,
				"iterationInfo.latest", "TRUE"),
				new int[] { choiceRuleClassPosition });
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(
				ChoiceEnable.class, "thePersistInfo.theObjectIdentifier.id",
				ChoiceMappableChoiceLink.class,
				"roleAObjectRef.key.id"), new int[] {
				choiceRuleClassPosition, iterCML });
		
		if ( OptionSet.class.isAssignableFrom( context.getReferencedClass() ) ) {
			OptionSet optionSet = (OptionSet)context.getObject();
			Map<ChoiceEnable, Set<Choice>> templateChoiceMap = OptionHelper.service.getAllChoiceEnablesForTemplate( optionSet, scope );
			Map<Choice, Map<ChoiceEnable, Set<Choice>>> choiceEnablesMap = new HashMap<Choice, Map<ChoiceEnable, Set<Choice>>>();
			Map chMap = null;
			if(templateChoiceMap != null && !templateChoiceMap.isEmpty()) {
				for (ChoiceEnable rule : templateChoiceMap.keySet()) {
					Choice sourceChoice = (Choice)rule.getSourceChoice();
					if(choiceEnablesMap.containsKey(sourceChoice)) {
						chMap = choiceEnablesMap.get(sourceChoice);
						chMap.put(rule, templateChoiceMap.get(rule));
					} else {
						chMap = new HashMap<ChoiceEnable, Set<Choice>>();
						chMap.put(rule, templateChoiceMap.get(rule));
						choiceEnablesMap.put(sourceChoice, chMap);
					}
					
				}
			}
			return choiceEnablesMap;
		} 
		
		if(WTContainer.class.isAssignableFrom( context.getReferencedClass() ) ) {

			querySpec.appendAnd();
			querySpec.appendWhere( WTContainerHelper.getWhereContainerIs( ( WTContainerRef ) context ),
					new int[] { choiceClassPosition } );
			
			querySpec.appendAnd();
			querySpec.appendWhere(new SearchCondition(ChoiceEnable.class, "master>local", "FALSE"), new int[] { choiceRuleClassPosition });
		}

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(ChoiceMappableChoiceLink.class,
				"roleBObjectRef.key.id", Choice.class,
				"masterReference.key.id"), new int[] { iterCML,
				choiceClassPosition });

		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition(Choice.class,
				"checkoutInfo.state", "<>",
				WorkInProgressState.WORKING), new int[] { choiceClassPosition });
		
		querySpec.appendAnd();
		querySpec.appendWhere(new SearchCondition( Choice.class, "iterationInfo.latest", "TRUE" ), new int[] { choiceClassPosition } );
		
		if ( type != null ) {
			SearchCondition sc = TypedUtilityServiceHelper.service
					.getSearchCondition(type, searchSubTypes);
			querySpec.appendAnd();
			querySpec.appendWhere(sc, new int[] { choiceClassPosition });
		}

		QueryResult choiceResult  = PersistenceHelper.manager.find( querySpec );
		
		if(logger.isTraceEnabled())	{
			logger.trace("Query Time for Mapping :" + (System.currentTimeMillis() - startTime));	
		}

		Map<Choice, Map<ChoiceEnable, Set<Choice>>> choiceEnablesMap = new HashMap<Choice, Map<ChoiceEnable, Set<Choice>>>();
		Choice choice;
		ChoiceEnable choiceEnable;
		Map<ChoiceEnable, Set<Choice>> chMap;
		Set<Choice> choices;
		Persistable[] persistables;
		
		while(choiceResult.hasMoreElements()) {
			persistables = (Persistable[]) choiceResult.nextElement();
			choiceEnable = (ChoiceEnable) persistables[0];
			choice = (Choice) persistables[1];
			// Keyed by the enable's source choice; the row's Choice is a target.
			choice = choiceEnable.getSourceChoice();
			if(choiceEnablesMap.containsKey(choice)) {
				chMap = choiceEnablesMap.get(choice);
				if(chMap.containsKey(choiceEnable)) {
					Set<Choice> chList = chMap.get(choiceEnable);
					chList.add((Choice) persistables[1]);
				} else {
					choices = new HashSet<Choice>();
					choices.add((Choice) persistables[1]);
					chMap.put(choiceEnable, choices);
				}
			} else {
				chMap = new HashMap<ChoiceEnable, Set<Choice>>();
				choices = new HashSet<Choice>();
				choices.add((Choice) persistables[1]);
				chMap.put(choiceEnable, choices);
				choiceEnablesMap.put(choice, chMap);
			}
		}
		return choiceEnablesMap;
	}
 

    /**
     * <p>Queries {@link WTPart}s which are version-controlled and have
     * associated {@link Option} via {@link ConstraintExpression}.</p>
     * 
     * <p>
     * The {@link WTPart}s returned are either those that are not checked out,
     * checked out by the current user, or are the working copy of an iteration
     * that is checked out by the current user, as appropriate.
     * </p>
     * 
     * @param option the Option for which to find the associated parts.
     * @return the list of parts
     * 
     * @throws WTException if there is an error.
     */
    @Override
    public WTCollection getPartsWithOptionReference(Option option) throws WTException {
        // Candidates come from SQL over option set registrations, and each one is then confirmed
        // in memory against its constraint expressions.
        WTSet candidateList = findCandidateParts(option);
        WTCollection result = new WTArrayList();
        WTPrincipal currentUser = SessionHelper.manager.getPrincipal();
        long start = System.currentTimeMillis();
        // Spaces in the option name become underscores to match expression parameter names.
        // Example: Paint Color is compared as Paint_Color.
        String optionName = option.getName().replaceAll(" ", "_");

        for(Iterator<?> iter = candidateList.persistableIterator(); iter.hasNext();) {
            final WTPart part = (WTPart)iter.next();
            // Chooses which iteration to include. A part that is not checked out is kept. A
            // working copy is kept only for the user who checked it out, and a checked-out
            // original only for other users.
            if(partHasOptionReference(part, optionName)) {
                // include the current iteration if it is checked in or
                // checked out by the current user.
                if(!WorkInProgressHelper.isCheckedOut(part)) {
                    result.add(part);
                } else if(WorkInProgressHelper.isWorkingState(part.getCheckoutInfo().getState())) {
                    if(WorkInProgressHelper.isCheckedOut(part, currentUser)) {
                        result.add(part);
                    }
                } else {
                    if(!WorkInProgressHelper.isCheckedOut(part, currentUser)) {
                        result.add(part);
                    }
                }
            }
        }

        if(logger.isDebugEnabled()) {
            double queryTime = (System.currentTimeMillis() - start) / 1000.0;
            logger.debug("getPartsWithOptionReference post-query time (secs) = " + queryTime + ", number of result = " + result.size());
        }

        return result;
    }

    private static boolean partHasOptionReference(WTPart part, String optionName) throws WTException {
        boolean result = false;
        // Walks the constraints of the part's logic base. Only ConstraintExpression entries are
        // inspected, and the scan stops at the first match.
        Enumeration<?> expressions = ((LogicBase)GenericizableInstanceHelper.getLogicBase(part)).getConstraints();
        while(expressions.hasMoreElements() && !result) {
            final Constraint constraint = (Constraint)expressions.nextElement();
            if(constraint instanceof ConstraintExpression) {
                Vector<?> refs = ((ConstraintExpression)constraint).getExpression().getExternalReferences();
                for(Iterator<?> iter = refs.iterator(); iter.hasNext() && !result;) {
                    final ExpressionExternalReference ref = (ExpressionExternalReference)iter.next();
                    final String name = ref.getParameterName();
                    final String[] path = ref.getReferencePath();
                    // A reference matches when its parameter name equals the option name and its
                    // path has exactly one element, optionSet.
                    result =
                        optionName.equals(name) && path.length == 1 && path[0] != null && path[0].equals("optionSet");
                }
            }
        }
        return result;
    }

    private static WTSet findCandidateParts(Option option) throws WTException {
        final QuerySpec subQuery = new QuerySpec();
        try {
            // Selects distinct role A ids of RegisteredOptionSetLink, which the outer query
            // compares with WTPart master ids.
            subQuery.setDistinct(true);
        } catch(WTPropertyVetoException e) {
            throw new WTException(e);
        }

        final int OS = subQuery.appendClassList(OptionSet.class, false);
        final int OSML = subQuery.appendClassList(OptionSetMemberLink.class, false);
        final int OCL = subQuery.addClassList(OptionChoiceMasterLink.class, false);
        int ROSL = subQuery.addClassList(RegisteredOptionSetLink.class, false);
        final int CH = subQuery.appendClassList(Choice.class, false);

        subQuery.appendSelectAttribute("roleAObjectRef.key.id", ROSL, false);

        // The path runs from this option to its OptionChoiceMasterLink, the choice master's
        // Choice, the OptionSetMemberLink naming that master, the OptionSet, and finally its
        // RegisteredOptionSetLink.
        final long optId = PersistenceHelper.getObjectIdentifier(option).getId();
        subQuery.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleAObjectRef.key.id", "=", optId), new int[] {
            OCL
        });
        subQuery.appendAnd();

        subQuery.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleBObjectRef.key.id",
                Choice.class, "masterReference.key.id"), new int[] {
            OCL, CH
        });
        subQuery.appendAnd();

        // Choice and OptionSet rows are narrowed with VersionControlHelper's condition, and Choice
        // rows also with WorkInProgressHelper's WORKING-state condition.
        subQuery.appendWhere(VersionControlHelper.getSearchCondition(Choice.class, true), new int[] {
            CH
        });
        subQuery.appendAnd();

        subQuery.appendWhere(WorkInProgressHelper.getSearchCondition(Choice.class, WorkInProgressState.WORKING, false), new int[] {
            CH
        });
        subQuery.appendAnd();

        subQuery.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id",
                OptionSetMemberLink.class, "roleBObjectRef.key.id"), new int[] {
            CH, OSML
        });
        subQuery.appendAnd();

        subQuery.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleAObjectRef.key.id",
                OptionSet.class, "thePersistInfo.theObjectIdentifier.id"), new int[] {
            OSML, OS
        });
        subQuery.appendAnd();

        subQuery.appendWhere(VersionControlHelper.getSearchCondition(OptionSet.class, true), new int[] {
                OS
            });
        subQuery.appendAnd();

        // option sets registered through RegisteredOptionSetLink, with no state or a matching state
        subQuery.appendWhere(new SearchCondition(OptionSet.class, "masterReference.key.id", RegisteredOptionSetLink.class,
                "roleBObjectRef.key.id"), new int[] {
                OS, ROSL
            });

        // The registration either has no state or names the option set's current lifecycle state.
        // The parentheses keep the OR inside the AND chain.
        subQuery.appendAnd();
        subQuery.appendOpenParen();
        subQuery.appendWhere(new SearchCondition(new ClassAttribute(RegisteredOptionSetLink.class, "state"), "IS NULL"), new int[] {
                ROSL
            });
        subQuery.appendOr();
        subQuery.appendWhere(new SearchCondition(RegisteredOptionSetLink.class, "state", OptionSet.class, "state.state"), new int[] {
                ROSL, OS
            });
        subQuery.appendCloseParen();

        final QuerySpec qs = new QuerySpec();
        qs.setAdvancedQueryEnabled(true);
  
        // The outer query selects WTPart objects whose master id is among the subquery's
        // registered ids, narrowed by VersionControlHelper's condition.
        final int posPart = qs.appendClassList(WTPart.class, true);

        // get the parts that are associated with the options.
        qs.appendWhere(new SearchCondition(new ClassAttribute(WTPart.class, "masterReference.key.id"), "IN", new SubSelectExpression(subQuery)),
                new int[] {
                    posPart
                });

        // include the part that has this option or its working copy.
        qs.appendAnd();
        qs.appendWhere(VersionControlHelper.getSearchCondition(WTPart.class, true), new int[] {
                posPart
            });
        
        long start = System.currentTimeMillis();
        // The rows are collected into a WTHashSet, so each part appears once.
        final WTSet result = (WTSet)PersistenceHelper.manager.find(qs, new WTHashSet());
        
        if(logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            double queryTime = (end - start)/1000.;
            logger.debug("findCandidateParts query time (secs) = " + queryTime + ", number of parts = " + result.size());
        }
        
        return result;
    }
    
    private void checkOptionRename(OptionMaster optionMaster) throws WTException {
        // Runs before the rename takes effect. It takes the latest iteration of the master and, if
        // any part still references the option by its current name, throws a WTException with the
        // localized veto message.
        QueryResult qr = ConfigHelper.service.filteredIterationsOf(optionMaster, new LatestConfigSpec());
        
        if(qr.hasMoreElements()) {
            final Option option = (Option)qr.nextElement();
            WTCollection parts = this.getPartsWithOptionReference(option);
            if(!parts.isEmpty()) {
                throw new WTException(getOptionRenameVetoMsg(parts.persistableCollection(), option.getName()));
            }
        }
    }

    private static WTMessage getOptionRenameVetoMsg(Collection<Persistable> parts, String optionName) throws WTException {
        boolean gotFirst = false;
        // Part numbers are joined with a comma and a space. Example: parts P1 and P2 with option
        // Color give the arguments Color and "P1, P2".
        StringBuilder sb = new StringBuilder();
        for(Iterator<Persistable> parts2 = parts.iterator(); parts2.hasNext();) {
            final String partNumber = ((WTPart)parts2.next()).getNumber();
            
            if(gotFirst) {
                sb.append(", ");
            } else {
                gotFirst = true;
            }
            sb.append(partNumber);
        }

        final String[] args = {optionName, sb.toString()};
        return new WTMessage(RESOURCE, "OPTION_RENAME_VETO_MESSAGE", args);
    }
    
    @Override
	public List getManageChoicesContext(OptionSet optionSet,
			WTContainerRef creationContext) {
		ObjectIdentifier oid = null;
		List ctxList = null;
		WTContainerRef wtCntxRef = creationContext; 
		
		// The context comes from the container of the choice master on the latest member link.
		// With no such link, or on a WTException (logged at debug level), creationContext is used.
		try {
			ctxList = getLatestContextFromMemberLink(optionSet);
			if(ctxList!=null && ctxList.size()>0){
				// The list holds (container classname, BigDecimal id).
				oid = ObjectIdentifier.newObjectIdentifier((String)ctxList.get(0), ((BigDecimal)ctxList.get(1)).longValue());
				wtCntxRef = WTContainerRef.newWTContainerRef(oid);
			} else
			{
				oid = (ObjectIdentifier) wtCntxRef.getKey();
			}
		} catch (WTException e) {
			if(logger.isDebugEnabled())
				logger.debug(e.getLocalizedMessage(),e);
			oid = (ObjectIdentifier) wtCntxRef.getKey();
		}
		
		List rtnlist = new ArrayList();
		// The oid's string value, with a leading OR: prefix dropped, and the container name form
		// the two-element result.
		String className = oid.getStringValue();
		if (className.startsWith("OR:"))
			className = className.substring(3);
		
		rtnlist.add(className);
		rtnlist.add(wtCntxRef.getName());
		
		return rtnlist;
	}

	@Override
	public ConditionalRuleInfo getConditionalRuleInfo( ObjectReference conditionalRuleMaster )
	            throws WTException {

	        ConditionalRuleInfo result = null;
	        WTCollection queryObjects = new WTHashSet();
	        queryObjects.add(conditionalRuleMaster);
	        
	        // Delegates to the bulk method with a single reference and returns its first entry, or
	        // null when none is active.
	        Collection<ConditionalRuleInfo> activeRules = this.getConditionalRuleInfos(queryObjects);

	        Iterator<ConditionalRuleInfo> result_as_iter = activeRules.iterator();
	        if(result_as_iter.hasNext()) {
	            result = result_as_iter.next();
	        }
            
	        return result;
	    }

    @Override
    public Collection<ConditionalRuleInfo> getConditionalRuleInfos( WTCollection rules ) throws WTException {
        // Only the latest active iteration of each given rule is inflated, across all scopes and
        // without expanding expressions.
        ATORuleConfigSpec spec = ATORuleConfigSpec.newATORuleConfigSpec();
        spec.setLatestActive(true);
        
        ConfigQueryInfo ci = ConfigQueryInfo.newConfigQueryInfo();
        ci.setConfigClass(ChoiceRule.class );
        ci.setConfigSpec( spec );
        ci.setExpandExpression(false);
        ci.setConfigSpecManagedIds( rules.toIdArray() );
        ci.setScope(ChoiceRuleScope.ALL);
        Collection<ConditionalRuleBean> result = LightweightConditionalRuleInflator.getConditionalRuleBeans( ci );
       
        return convertBeans(result);
    }
	
    @Override
    public Collection<ConditionalRuleInfo> getConditionalRuleInfo( WTReference context, ChoiceRuleScope scope ) throws WTException, WTPropertyVetoException {
        
        Collection<ConditionalRuleInfo> result = null ;
        Class referenceClass = context.getReferencedClass();
        
        long startTime = System.currentTimeMillis();
        
        // Container rules come back expanded and option-set rules without alias expansion. A
        // Choice yields one info per rule, tagged with its option set. Other reference classes
        // give null.
        if(WTContainer.class.isAssignableFrom(referenceClass)) {
            result = convertBeans( ConditionalRuleHelper.getConditionalRuleBeans( (WTContainerRef)WTContainerRef.newWTContainerRef((ObjectIdentifier)context.getKey()), scope), true );
        } else if (OptionSet.class.isAssignableFrom(referenceClass)) {
            OptionSet optionsRef = (OptionSet)context.getObject();
            result = convertBeans(ConditionalRuleHelper.getConditionalRuleBeansNoAliasExpansion( optionsRef, scope, true ) );
        } else if(Choice.class.isAssignableFrom(referenceClass) ) {
            result = new ArrayList<ConditionalRuleInfo>();
            Map<ConditionalRuleBean, OptionSet> choiceRulesWithOptionSet =  ConditionalRuleHelper.getConditionalRuleBeans( (Choice)context.getObject() );
            for (ConditionalRuleBean conditionalRuleBean : choiceRulesWithOptionSet.keySet()) {
                ConditionalRuleInfo conditionalRuleInfo = new ConditionalRuleInfo(conditionalRuleBean);
                conditionalRuleInfo.setOptionSet(choiceRulesWithOptionSet.get(conditionalRuleBean));
                result.add(conditionalRuleInfo);
            }
        }
        
        OptionHelper.timer(startTime, "StandardOptionsClientService.getConditionalRuleInfo -> time to query conditional rules for context = "+referenceClass.getName());
        
        return result;
    }
	
    private Collection<ConditionalRuleInfo> convertBeans(Collection<ConditionalRuleBean> beans) throws WTException {
        return convertBeans(beans, false);
    }
    
    /**
     * Wraps each bean in input order, using the given expansion flag.
     */
    private Collection<ConditionalRuleInfo> convertBeans(Collection<ConditionalRuleBean> beans, boolean isExpanded) throws WTException {
        Collection<ConditionalRuleInfo> result = new ArrayList<ConditionalRuleInfo>(beans.size());
        
        for (ConditionalRuleBean conditionalRuleBean : beans) {
            result.add( new ConditionalRuleInfo(conditionalRuleBean,isExpanded) );
        }
        return result;
    }

    
    private static List getLatestContextFromMemberLink(OptionSet optionSet)
            throws WTException {
        // Uses three nested queries: member links of this set ranked by create stamp and id, the
        // choice master id of the rank-1 row, and that choice master's container classname and id.
        try {
            // select the container of the choices of the latest option set member link
            Class<?> clazzOSML = OptionSetMemberLink.class;
            // getting the latest option set member link
            String tableAliasName = "B";
            QuerySpec queryOptionSetMemberLink = new QuerySpec();
            int posOptionSetMemberLink = queryOptionSetMemberLink.appendClassList(clazzOSML, false);
            // Each of the three nested queries uses its own alias prefix, B, C and A, for its
            // tables.
            queryOptionSetMemberLink.getFromClause().setAliasPrefix(tableAliasName);

            ClassAttribute caContext = new ClassAttribute(clazzOSML, "roleBObjectRef.key.id");
            String idAlias = "idA3B5";
            caContext.setColumnAlias(idAlias);
            queryOptionSetMemberLink.appendSelect(caContext, new int[] {0}, false);
            
            ClassAttribute caCreateDate = new ClassAttribute(clazzOSML, "thePersistInfo.createStamp");
            OrderBy obCreateDate = new OrderBy(caCreateDate, true);
            ClassAttribute caOIDDate = new ClassAttribute(clazzOSML, "thePersistInfo.theObjectIdentifier.id");
            OrderBy obOIDDate = new OrderBy(caOIDDate, false);
            // RANK over create stamp and object id, aliased rnum; the filter query below keeps the
            // rows with rank 1.
            AnalyticFunction newestFunc = AnalyticFunction.newAnalyticFunction("RANK", null, new OrderBy[] {obCreateDate, obOIDDate});
            String newestFuncAlias = "rnum";
            newestFunc.setColumnAlias(newestFuncAlias);
            queryOptionSetMemberLink.appendSelect(newestFunc, true);
            
            Long optSetId = optionSet.getPersistInfo().getObjectIdentifier()
            .getId();
            
            SearchCondition queryConditionContext = new SearchCondition(clazzOSML, "roleAObjectRef.key.id", "=", optSetId);
            queryOptionSetMemberLink.appendWhere(queryConditionContext, new int[]{posOptionSetMemberLink});
            
            // filter for the latest
            QuerySpec queryOptionSetMemberLinkFilter = new QuerySpec();
            queryOptionSetMemberLinkFilter.setAdvancedQueryEnabled(true);
            int posSubQuery = queryOptionSetMemberLinkFilter.appendFrom(new SubSelectExpression(queryOptionSetMemberLink));
            queryOptionSetMemberLinkFilter.getFromClause().setAliasPrefix("C");
            String subQueryName = queryOptionSetMemberLinkFilter.getFromClause().getAliasAt(posSubQuery);
            // The subquery's columns are addressed by their aliases through TableColumn, using the
            // alias the FROM clause assigned to the subquery.
            queryOptionSetMemberLinkFilter.appendSelect(new TableColumn(subQueryName, idAlias), new int[] {-1}, false);
            queryOptionSetMemberLinkFilter.appendWhere(new SearchCondition(new TableColumn(subQueryName, newestFuncAlias), "=", new ConstantExpression(Integer.valueOf(1))), null);
            
            // get the identity of the creating context
            QuerySpec queryCreationContext = new QuerySpec();
            queryCreationContext.setAdvancedQueryEnabled(true);
            Class<?> clazzCC = ChoiceMaster.class;
            int posCC = queryCreationContext.appendClassList(clazzCC, false);
            queryCreationContext.getFromClause().setAliasPrefix("A");
            ClassAttribute caCreatorClassName = new ClassAttribute(clazzCC, "containerReference.key.classname");
            queryCreationContext.appendSelect(caCreatorClassName, new int[] {posCC}, false);
            ClassAttribute caCreatorId = new ClassAttribute(clazzCC, "containerReference.key.id");
            queryCreationContext.appendSelect(caCreatorId, new int[] {posCC}, false);
            ClassAttribute caCreatorKey = new ClassAttribute(clazzCC, "thePersistInfo.theObjectIdentifier.id");
            SearchCondition queryConditionCreationContext = new SearchCondition(caCreatorKey, "IN", new SubSelectExpression(queryOptionSetMemberLinkFilter));
            queryCreationContext.appendWhere(queryConditionCreationContext, new int[] {posCC});
            QueryResult qr = PersistenceHelper.manager.find(queryCreationContext);
            // Only the first row is returned; with no rows the method returns null.
            if (qr != null && qr.size() > 0) {
                ArrayList<Object> resultList = null;
                if ((qr != null) && qr.hasMoreElements()) {
                    Object[] result = (Object[]) qr.nextElement();
                    resultList = new ArrayList<Object>();
                    resultList.add(result[0]);
                    resultList.add(result[1]);
                }
                return resultList;
            }
        } catch (WTPropertyVetoException wpve) {
            throw new WTException(wpve);
        }
        return null;
    }

	@Override
	public Collection<ConditionalRuleInfo> getCandidateConditionalRuleInfo( OptionSet ois ) throws WTException {
		Collection<ConditionalRuleInfo> result = new ArrayList<ConditionalRuleInfo>();
		ATORuleConfigSpec spec = new ATORuleConfigSpec();
		spec.setLatestActive(true);
		
		// Gets the implicitly included conditional rules under the latest-active spec; if there
		// are none, the result is an empty list.
		Collection<ConditionalRuleBean> conditionalRuleBeans = ConditionalRuleHelper
				.getImplicitConditionalRuleBeans(spec, ois, true,
						false);
		if (conditionalRuleBeans.isEmpty())
			return result;
		long[] conditionalRuleIds = new long[conditionalRuleBeans.size()];
		ConditionalRuleInfo conditionalRuleInfo;
		int i = 0;
		for ( ConditionalRuleBean bean: conditionalRuleBeans) {
			conditionalRuleIds[i++] = ((ObjectIdentifier)bean.getRule().getKey()).getId();
		}
		// Maps each master id to the iteration id already linked to the set, for the candidate
		// rules.
		Map<Long, Long> explicitAssociationCandidates = getExplicitChoiceRuleIds( ois, conditionalRuleIds, ChoiceRule.class, ChoiceRuleMaster.class );
		// Masters that the set ignores; their rules are never offered.
		WTSet allConditionalRules = getIgnoredChoiceRules( ois, ChoiceRule.class );
		Set<Long> ignoredRuleIds = new HashSet<Long>();
		for(Iterator<Persistable> _ir = allConditionalRules.persistableIterator(); _ir.hasNext();) {
			ignoredRuleIds.add( PersistenceHelper.getObjectIdentifier(((ChoiceRule)_ir.next()).getMaster()).getId() );
		}

		for(ConditionalRuleBean bean: conditionalRuleBeans) {
			conditionalRuleInfo = new ConditionalRuleInfo( bean );
			// Only checked-in rules are considered.
			if(conditionalRuleInfo.getChoiceRule().getCheckoutInfo().getState().equals(WorkInProgressState.CHECKED_IN)) {
				Long chRuleMaterId = ((ObjectIdentifier) bean.getRuleMaster().getKey()).getId();
				Long chRuleId = ((ObjectIdentifier) bean.getRule().getKey()).getId();
				
				// A rule is offered when its master is not ignored and the set does not already
				// link this exact iteration: ADD when the master has no link, UPDATE when another
				// iteration is linked. Example: master 10 linked to iteration 11 gives UPDATE for
				// candidate 12 and skips candidate 11.
				if(!ignoredRuleIds.contains(chRuleMaterId) && 
						(explicitAssociationCandidates.get(chRuleMaterId) == null || !explicitAssociationCandidates.get(chRuleMaterId).equals( chRuleId )) ) {
					conditionalRuleInfo.setMembershipAction( ChoiceRuleMembershipAction.ADD );
					if(explicitAssociationCandidates.containsKey( chRuleMaterId ) && explicitAssociationCandidates.get(chRuleMaterId) != chRuleId) {
						conditionalRuleInfo.setMembershipAction( ChoiceRuleMembershipAction.UPDATE );
					}
					result.add( conditionalRuleInfo );
				}
			}
		}
		
		return result;
	}

	@Override
	public Collection<ConditionalRuleInfo> getIgnoredConditionalRuleInfo( OptionSet opSet )
			throws WTException {
		// A null option set gives an empty sorted set.
		Collection<ConditionalRuleInfo> result = new TreeSet<ConditionalRuleInfo>();
		if( opSet != null ) {
			WTSet filteredRules = this.getIgnoredChoiceRules( opSet, ChoiceRule.class );
			if( !filteredRules.isEmpty() ) {
				// Ignored rules are inflated as global and checked-in only, in the context of the
				// set.
				long[] conditionalRuleIds = filteredRules.toIdArray();
				ConfigQueryInfo info = ConfigQueryInfo.newConfigQueryInfo();
				info.setConfigSpecManagedIds( conditionalRuleIds );
				info.setScope( ChoiceRuleScope.GLOBAL );
				info.setOptionSet( opSet );
				info.setOnlyCheckedIns( true );
				result = convertBeans( ConditionalRuleHelper.getConditionalRuleBeans( info ) );
				Map<Long, Long> explicitAssociationCandidates = getExplicitChoiceRuleIds(
						opSet, conditionalRuleIds, ChoiceRule.class, ChoiceRuleMaster.class );
				ChoiceRule choiceRule;
				for( ConditionalRuleInfo ruleInfo : result ) {
					choiceRule = ruleInfo.getChoiceRule();
					// ADD by default; UPDATE when the set already links some iteration of the
					// rule's master.
					ruleInfo.setMembershipAction( ChoiceRuleMembershipAction.ADD );
					if( explicitAssociationCandidates.get(
							PersistenceHelper
									.getObjectIdentifier( choiceRule.getMaster() ).getId() ) != null ) {
						ruleInfo.setMembershipAction( ChoiceRuleMembershipAction.UPDATE );
					}
				}
			}
		}

		return result;
	}
	
	private Map<Long, Long> getExplicitChoiceRuleIds( OptionSet os, long[] conditionalRuleIds, Class<? extends ChoiceRule> clazz, Class<? extends ChoiceRuleMaster> masterClazz ) throws WTException{
		
		Map<Long, Long> result1 = new HashMap<Long, Long>();
		// master ids for the given rules
		QuerySpec mappingQuerySpec1 = new QuerySpec();
		// The first subquery finds the master ids of the given rule ids.
		int choiceRulePosition = mappingQuerySpec1.appendClassList(clazz, false);
		int choiceRuleMasterPosition = mappingQuerySpec1.appendClassList(masterClazz, false);
		try {
			// Descendant querying is off in all three queries, so only the exact classes are
			// searched.
			mappingQuerySpec1.setDescendantQuery(false);
		} catch (WTPropertyVetoException wpve) {
			throw new WTException(wpve, wpve.getLocalizedMessage());
		}
		mappingQuerySpec1.appendSelect( new ClassAttribute( masterClazz, "thePersistInfo.theObjectIdentifier.id" ),
				new int[]{choiceRuleMasterPosition}, false );
		mappingQuerySpec1.appendWhere( new SearchCondition( clazz, "thePersistInfo.theObjectIdentifier.id", conditionalRuleIds ),
				new int[] { choiceRulePosition } );
		
		// all rule iterations belonging to these masters
		QuerySpec iterationsQuerySpec = new QuerySpec();
		// The second subquery finds every iteration of those masters.
		iterationsQuerySpec.setAdvancedQueryEnabled(true);
		int iterationPosition = iterationsQuerySpec.appendClassList(clazz, false);
		try {
			iterationsQuerySpec.setDescendantQuery(false);
		} catch (WTPropertyVetoException wpve) {
			throw new WTException(wpve, wpve.getLocalizedMessage());
		}
		iterationsQuerySpec.appendSelect( new ClassAttribute( clazz, "thePersistInfo.theObjectIdentifier.id" ),
				new int[]{iterationPosition}, false );
		ClassAttribute iterationMasterId = new ClassAttribute( clazz, "masterReference.key.id" );
		iterationsQuerySpec.appendWhere( new SearchCondition( iterationMasterId, "IN", new SubSelectExpression( mappingQuerySpec1 ) ),
				new int[] { iterationPosition } );
		
		// those iterations explicitly linked to the option set
		QuerySpec mappingQuerySpec = new QuerySpec();
		// The third query, the one that runs, finds links from this option set to any of those
		// iterations and returns (iteration id, master id).
		mappingQuerySpec.setAdvancedQueryEnabled(true);
		long optionSetId = PersistenceHelper.getObjectIdentifier(os).getId();
		int latestMappingPosition = mappingQuerySpec.appendClassList(clazz, false);
		int contextClass = mappingQuerySpec.appendClassList(OptionSetChoiceRuleLink.class, false);
		int optionSetPosition = mappingQuerySpec.appendClassList(OptionSet.class, false);
		try {
			mappingQuerySpec.setDescendantQuery(false);
		} catch (WTPropertyVetoException wpve) {
			throw new WTException(wpve, wpve.getLocalizedMessage());
		}
		mappingQuerySpec.appendSelect( new ClassAttribute( clazz, "thePersistInfo.theObjectIdentifier.id" ),
				new int[]{latestMappingPosition}, false );
		mappingQuerySpec.appendSelect( new ClassAttribute( clazz, "masterReference.key.id" ),
				new int[]{latestMappingPosition}, false );
		mappingQuerySpec.appendWhere(new SearchCondition(OptionSet.class,
				"thePersistInfo.theObjectIdentifier.id", OptionSetChoiceRuleLink.class,
				"roleBObjectRef.key.id"), new int[] { optionSetPosition, contextClass });
		mappingQuerySpec.appendAnd();
		mappingQuerySpec.appendWhere(new SearchCondition(OptionSet.class,
				"thePersistInfo.theObjectIdentifier.id", "=", optionSetId), new int[] { optionSetPosition });
		mappingQuerySpec.appendAnd();
		mappingQuerySpec.appendWhere(new SearchCondition(clazz,
				"thePersistInfo.theObjectIdentifier.id", OptionSetChoiceRuleLink.class,
				"roleAObjectRef.key.id"), new int[] { latestMappingPosition, contextClass });
		mappingQuerySpec.appendAnd();
		ClassAttribute linkRuleId = new ClassAttribute( OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id" );
		mappingQuerySpec.appendWhere( new SearchCondition( linkRuleId, "IN", new SubSelectExpression( iterationsQuerySpec ) ),
				new int[] { contextClass } );
		if(logger.isDebugEnabled()){
			logger.debug(" **** QUERY SPEC **** "+mappingQuerySpec);
		}
		QueryResult qr = PersistenceHelper.manager.find( mappingQuerySpec );
		if(logger.isDebugEnabled()){
			logger.debug(" **** QUERY RESULT SIZE **** "+qr.size());
		}
		
		int mappingId = 0;
		int masterId = 1;
		Long mid = null;
		Long mmid = null;
		Object[] result = null;
		// Rows become a map from master id to linked iteration id; if several iterations of one
		// master are linked, the last row wins. Numeric columns arrive as BigDecimal.
		while(qr.hasMoreElements()) {
			result = (Object[]) qr.nextElement();
			mid = ((BigDecimal)result[mappingId]).longValue();
			mmid = ((BigDecimal)result[masterId]).longValue();
			result1.put(mmid, mid);
		}
		
		return result1;
	}
	
	private WTSet getIgnoredChoiceRules( OptionSet opSet, Class<? extends ChoiceRule> ruleclass ) throws WTException {
		QuerySpec qs = new QuerySpec();
		try {
			qs.setDescendantQuery( false );
		}
		catch( Exception e ) {
			throw new WTException( e );
		}

		// Ignore links point from the option set master to rule masters, so ignoring covers every
		// iteration of both.
		int masterClass = qs.appendClassList( OptionQueryHelper.getMasterClass( ruleclass ), false );
		int ignoredMapClass = qs.appendClassList( OptionSetIgnoreChoiceRuleLink.class, false );
		int rulePos = qs.appendClassList( ruleclass, true );
		OptionSetMaster opSetMaster = (OptionSetMaster) opSet.getMaster();
		
		qs.appendCondition( new ReferenceJoinCondition( rulePos, masterClass, "masterReference" ) );
		qs.appendJoin( ignoredMapClass, "ignoredchoicerule", masterClass );
		qs.appendJoin( ignoredMapClass, "ignoredbyoptionset", opSetMaster );
		// appendLatest narrows the rule rows, and LatestConfigSpec reduces them further before
		// they go into the set.
		OptionQueryHelper.appendLatest( qs, new int[]{ rulePos } );
		QueryResult qr = PersistenceServerHelper.manager.query( qs );
		
		Vector<Persistable> queriedRules = new Vector<Persistable>(qr.size());
		while(qr.hasMoreElements()) {
			// Only the rule class is selected, so it is the first value of each row.
			Object[] o = (Object[]) qr.nextElement();
			queriedRules.add((Persistable) o[0]);
		}
		return new WTHashSet( new LatestConfigSpec().process( new QueryResult(new ObjectSetVector(queriedRules)) ) );
	}
	
	@Override
	public WTHashSet getLocalRulesOnSourceChoiceForOptionSet( OptionSet optionSet, Choice choice,
			Class<? extends ChoiceRule> choiceRuleClass ) throws WTException {
		// Only enable and mapping classes have a rule master here; any other class is logged and
		// gives an empty set.
		if( !( ChoiceEnable.class.isAssignableFrom( choiceRuleClass ) ) &&
				!( ChoiceMapping.class.isAssignableFrom( choiceRuleClass ) ) ) {
			logger.warn( "Invalid class " + choiceRuleClass );
			return new WTHashSet();
		}

		long startTime = System.currentTimeMillis();
		Class<?> choiceMasterClass = null;
		if( ChoiceEnable.class.isAssignableFrom( choiceRuleClass ) ) {
			choiceMasterClass = ChoiceEnableMaster.class;
		}
		else if( ChoiceMapping.class.isAssignableFrom( choiceRuleClass ) ) {
			choiceMasterClass = ChoiceMappingMaster.class;
		}

		Class<?> localRuleLink = null;
		// With independent management the set links rule masters; otherwise it links rule
		// iterations.
		boolean manageDependencyRule = optionSet.isManageLocalRuleChangesIndependently();
		if( manageDependencyRule ) {
			localRuleLink = OptionSetChoiceRuleMasterLink.class;
		}
		else {
			localRuleLink = OptionSetChoiceRuleLink.class;
		}

		QuerySpec querySpec = new QuerySpec();
		int posPso = querySpec.appendClassList( choiceRuleClass, true );
		int posMPso = querySpec.addClassList( choiceMasterClass, false );
		int posOSCR = querySpec.appendClassList( localRuleLink, false );

		// Finds local rules whose master's source-choice branch matches the given choice, joined
		// to the set's link table.
		querySpec.appendWhere(
				new SearchCondition( choiceRuleClass, "masterReference.key.id", choiceMasterClass,
						"thePersistInfo.theObjectIdentifier.id" ),
				new int[] { posPso, posMPso } );
		querySpec.appendAnd();
		querySpec.appendWhere( new SearchCondition( choiceMasterClass,
				"sourceChoiceReference.key.branchId", "=", choice.getBranchIdentifier() ),
				new int[] { posMPso } );
		querySpec.appendAnd();
		querySpec.appendWhere( new SearchCondition( choiceMasterClass, "local", "TRUE" ),
				new int[] { posMPso } );
		querySpec.appendAnd();

		// The parentheses keep the link conditions together. Master links use role A for the set
		// and role B for the master, while iteration links use role B for the set and role A for
		// the rule.
		querySpec.appendOpenParen();
		ConstantExpression optionSetId = new ConstantExpression(
				optionSet.getPersistInfo().getObjectIdentifier().getId() );
		if( manageDependencyRule ) {
			querySpec.appendWhere( new SearchCondition(
					new ClassAttribute( OptionSetChoiceRuleMasterLink.class, "roleAObjectRef.key.id" ), "=",
					optionSetId ), new int[] { posOSCR } );
			querySpec.appendAnd();
			querySpec.appendWhere( new SearchCondition(
					new ClassAttribute( OptionSetChoiceRuleMasterLink.class, "roleBObjectRef.key.id" ), "=",
					new ClassAttribute( choiceMasterClass,
							"thePersistInfo.theObjectIdentifier.id" ) ),
					new int[] { posOSCR, posMPso } );
		}
		else {
			querySpec.appendWhere( new SearchCondition(
					new ClassAttribute( OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id" ), "=",
					optionSetId ), new int[] { posOSCR } );
			querySpec.appendAnd();
			querySpec.appendWhere( new SearchCondition(
					new ClassAttribute( OptionSetChoiceRuleLink.class, "roleAObjectRef.key.id" ), "=",
					new ClassAttribute( choiceRuleClass,
							"thePersistInfo.theObjectIdentifier.id" ) ),
					new int[] { posOSCR, posPso } );
		}
		querySpec.appendCloseParen();

		if( logger.isDebugEnabled() ) {
			logger.debug( "getLocalSourceChoiceRulesForOptionSet: query spec = " + querySpec );
		}

		WTHashSet searchResult = new WTHashSet();
		// Results go straight into a WTHashSet with no latest-iteration filter, so several
		// iterations of one rule can be returned.
		PersistenceHelper.manager.find( querySpec, (WTSet) searchResult );
		if( logger.isDebugEnabled() ) {
			logger.debug( "getLocalSourceChoiceRulesForOptionSet: found objects = " + searchResult );
		}
		OptionHelper.timer( startTime, "StandardOptionsClientService.getLocalRulesOnSourceChoiceForOptionSet -> time to query local rules  " );
		return searchResult;
	}

	@Override
    public WTHashSet getGlobalIncludeEnableRuleOnSourceChoice( Choice choice, Class<? extends ChoiceRule> choiceRuleClass )
            throws WTException {
        // Finds non-local rules on the given source choice, in every iteration, with no option set
        // involved; invalid classes give an empty set.
        WTHashSet searchResult = new WTHashSet();
        if( !( ChoiceEnable.class.isAssignableFrom( choiceRuleClass ) ) &&
                !( ChoiceMapping.class.isAssignableFrom( choiceRuleClass ) ) ) {
            logger.warn( "Invalid class " + choiceRuleClass );
            return searchResult;
        }
        
        long startTime = System.currentTimeMillis();
        
        Class<?> choiceMasterClass = null;
        if( ChoiceEnable.class.isAssignableFrom( choiceRuleClass ) ) {
            choiceMasterClass = ChoiceEnableMaster.class;
        }
        else if( ChoiceMapping.class.isAssignableFrom( choiceRuleClass ) ) {
            choiceMasterClass = ChoiceMappingMaster.class;
        }

        QuerySpec querySpec = new QuerySpec();
        int posMPso = querySpec.appendClassList( choiceMasterClass, false );
        int posPso = querySpec.appendClassList( choiceRuleClass, true );

        querySpec.appendWhere(
                new SearchCondition( choiceRuleClass, "masterReference.key.id", choiceMasterClass,
                        "thePersistInfo.theObjectIdentifier.id" ),
                new int[] { posPso, posMPso } );
        querySpec.appendAnd();
        querySpec.appendWhere( new SearchCondition( choiceMasterClass,
                "sourceChoiceReference.key.branchId", "=", choice.getBranchIdentifier() ),
                new int[] { posMPso } );
        querySpec.appendAnd();
        querySpec.appendWhere( new SearchCondition( choiceMasterClass, "local", "FALSE" ),
                new int[] { posMPso } );

        if( logger.isDebugEnabled() ) {
            logger.debug( "getGlobalIncludeEnableRuleOnSourceChoice: query spec = " + querySpec );
        }

        PersistenceHelper.manager.find( querySpec, (WTSet) searchResult );
        if( logger.isDebugEnabled() ) {
            logger.debug( "getGlobalIncludeEnableRuleOnSourceChoice: found objects = " + searchResult );
        }
        OptionHelper.timer( startTime, "StandardOptionsClientService.getGlobalIncludeEnableRuleOnSourceChoice -> time to query global rules  " );
        return searchResult;
    }

	@Override
	public OptionSetInfo getOptionSetInfo( String optionSetName, List<ATORuleConfigSpec> specs )
			throws WTException {
		// Looks the set up by name, taking the latest version; an unknown name throws.
		return getOptionSetInfo( getOptionSet( optionSetName ), specs );
	}

	@Override
	public OptionSetInfo getOptionSetInfo( WTReference optionSetRef, List<ATORuleConfigSpec> specs )
			throws WTException {
		OptionSet optionSet = (OptionSet) optionSetRef.getObject();
		return getOptionSetInfo(optionSet, specs);
	}

	@Override
	public OptionSetInfo getOptionSetInfo( OptionSet optionSet, List<ATORuleConfigSpec> specs )
			throws WTException {
		// Choices, then rules, then aliases are filled in. A null specs list means latest
		// revisions are used instead of configuration specs.
		OptionSetInfo info = new OptionSetInfo( optionSet );
		populateChoices( info );
		populateChoiceRules( info, specs );
		populateAliases( info, specs );
		return info;
	}

	private void populateChoices( OptionSetInfo info ) throws WTException {
		//handle choices
		Collection choices = new HashSet();
		// The HashSet removes duplicate choice beans.
		choices.addAll( ChoiceComponentUtility.getChoiceInfoBeans( info.getOptionset() ) );
		info.setChoices(choices);
	}
	
	private void populateChoiceRules( OptionSetInfo info, List<ATORuleConfigSpec> specs )
			throws WTException {
		// Rules in all scopes are fetched for the set, and whether specs is null is passed as a
		// flag alongside the specs.
		RuleInfoBeanContainer container = GetRulesHelper
				.getChoiceRules( factory.getReference( info.getOptionset() ), null,
						ChoiceRuleScope.ALL, specs, specs == null, false );
		container.inflate( false );
		Map<WTReference, Collection<RuleInfoBean>> rules = new HashMap<WTReference, Collection<RuleInfoBean>>();
		Collection<RuleInfoBean> ruleInfo = container.getRuleBeans( true, false );
		
		// Rule ids are collected so that lifecycle state, master reference and effectivities come
		// from shared queries covering all rules.
		WTSet ruleIds = new WTHashSet();
		for(RuleInfoBean ri : ruleInfo) {
			ruleIds.add(ri.getRuleId());
		}
				
		if(!ruleIds.isEmpty()) {
			Map<WTReference,Object[]> additionalAttribMap = getAdditionalAttributes(ruleIds, ChoiceRule.class, ChoiceRuleMaster.class);
			for(RuleInfoBean ri : ruleInfo) {
				// Every rule id is expected to have an attribute entry. Rules are grouped by
				// master reference, so all iterations of one rule share one entry in the map.
				Object[] attribs = additionalAttribMap.get(ri.getRuleId());
				State state = (State)attribs[0];
				WTReference cr = (WTReference)attribs[1];
				List prodEffectivities = (List)attribs[2];
				List pendingEffectivities = (List)attribs[3];
				ri.setLifeCycleState(state);
				ri.setProductEffectivities(prodEffectivities);
				ri.setPendingEffectivities(pendingEffectivities);
				Collection<RuleInfoBean> rInfoBeans = rules.get(cr);
				if(rInfoBeans == null) {
					rInfoBeans = new HashSet<RuleInfoBean>();
					rules.put( cr, rInfoBeans);
				}
				rInfoBeans.add(ri);
			}
		}
		
		info.setRules(rules);
	}
	
	private void populateAliases( OptionSetInfo info, List<ATORuleConfigSpec> specs ) throws WTException {
		ConfigQueryInfo query = ConfigQueryInfo.newConfigQueryInfo();
		query.setOptionSet( info.getOptionset() );
		// The first spec is the primary one; with no specs, all latest revisions are requested.
		query.setConfigSpec( specs != null ? specs.get( 0 ) : null );
		query.setConfigSpecs( specs );
		query.setExpandAlias(false);
		query.setReturnAllLatestRevisions(specs == null);
		GetAliasHelper.getImplicitlyIncludedExpressionAliases(query);
		//get implicitly included aliases
		Collection<AliasInfoBean> beans = (Collection<AliasInfoBean>) (Collection) query.getImplicitAliasInfoBeans();
		Map<WTReference, Collection<AliasInfoBean>> includedAliasBeans = new HashMap<WTReference, Collection<AliasInfoBean>>();
		Map<WTReference, AliasInfoBean> idToBeanMap = new HashMap<WTReference, AliasInfoBean>();
		// Implicit aliases are grouped by master reference, and idToBeanMap indexes each bean by
		// its own id.
		for(AliasInfoBean bean : beans) {
			WTReference ref = getReference(bean.getAliasMasterId());
			Collection<AliasInfoBean> includeInfoBeans = includedAliasBeans.get(ref);
			if(includeInfoBeans == null) {
				includeInfoBeans = new HashSet<AliasInfoBean>();
				includedAliasBeans.put(ref, includeInfoBeans);
			}
			includeInfoBeans.add(bean);
			idToBeanMap.put(getReference(bean.getAliasId()), bean);
		}
		// Without specs, the groups are rebuilt from the latest beans of each master; idToBeanMap
		// keeps entries from both passes.
		if(specs == null && !includedAliasBeans.keySet().isEmpty()) {
			//get all latest
			WTSet allLatest = new WTHashSet();
			allLatest.addAll(includedAliasBeans.keySet());
			//get the beans now
			includedAliasBeans = new HashMap<WTReference, Collection<AliasInfoBean>>();
			Collection<AliasInfoBean> latestBeans = (Collection<AliasInfoBean>) (Collection) GetAliasHelper.getAliasInfoBeans(allLatest);
			for(AliasInfoBean bean : latestBeans) {
				WTReference ref = getReference(bean.getAliasMasterId());
				Collection<AliasInfoBean> includeInfoBeans = includedAliasBeans.get(ref);
				if(includeInfoBeans == null) {
					includeInfoBeans = new HashSet<AliasInfoBean>();
					includedAliasBeans.put(ref, includeInfoBeans);
				}
				includeInfoBeans.add(bean);
				idToBeanMap.put(getReference(bean.getAliasId()), bean);
			}
		}
		//now decorate with lifecycle/effectivities 
		WTSet aliases = new WTHashSet(idToBeanMap.keySet());
		// Only state and the two effectivity lists apply to aliases; the master reference slot is
		// not used here.
		if(!aliases.isEmpty()) {
			Map<WTReference,Object[]> additionalAttribMap = getAdditionalAttributes(aliases, ExpressionAlias.class, ExpressionAliasMaster.class);
			for(WTReference ref : additionalAttribMap.keySet()) {
				AliasInfoBean bean = idToBeanMap.get(ref);
				Object[] attribs = additionalAttribMap.get(ref);
				State state = (State)attribs[0];
				List prodEffectivities = (List)attribs[2];
				List pendingEffectivities = (List)attribs[3];
				bean.setLifeCycleState(state);
				bean.setProductEffectivities(prodEffectivities);
				bean.setPendingEffectivities(pendingEffectivities);
			}
		}
		
		info.setAliases(includedAliasBeans);
	}
	
	private Map<WTReference,Object[]> getAdditionalAttributes(WTSet ruleIds, Class clazz, Class masterClazz) throws WTException {
		Map<WTReference,Object[]> result = new HashMap<WTReference,Object[]>();
		//index 0 = state, 1 = master reference, 2 = product effectivities, 3 = pending effectivities
		QuerySpec qs = new QuerySpec();
		// One query reads id, state, master id, branch id and classname for every given object.
		int t7 = qs.addClassList(clazz, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", t7, false);
		qs.appendSelectAttribute("state.state", t7, false);
		qs.appendSelectAttribute("masterReference.key.id", t7, false);
		qs.appendSelectAttribute("iterationInfo.branchId", t7, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", t7, false);

		qs.appendWhere(new SearchCondition( clazz, "thePersistInfo.theObjectIdentifier.id", ruleIds.toIdArray() ), new int[]{t7});
		QueryResult qr = PersistenceHelper.manager.find(qs);
		
		Map<Object,WTReference> versionedFrameIds = new HashMap<Object,WTReference>();
		while(qr.hasMoreElements()) {
			Object[] queryResultRow = (Object[]) qr.nextElement();
			WTReference key = getReference((ObjectIdentifier)OptionQueryHelper.getQueryKey(queryResultRow[4], queryResultRow[0], false));
			State state = (State) queryResultRow[1];			
			// The master reference is built from the master class name and the master id. The
			// version reference is built from classname and branch id, flagged as a versioned key.
			WTReference ref = getReference((ObjectIdentifier)OptionQueryHelper.getQueryKey(masterClazz.getName(), queryResultRow[2], false));
			VersionReference vr = VersionReference.newVersionReference((VersionForeignKey)OptionQueryHelper.getQueryKey(queryResultRow[4], queryResultRow[3], true));
			Object[] attribs = result.get(key);
			// A second row for the same id reuses its array.
			if(attribs==null) {
				attribs = new Object[4];
				result.put(key, attribs);
			}
			attribs[0] = state;
			attribs[1] = ref;
			// versionedFrameIds maps each version reference to the object it came from; a later
			// iteration on the same branch overwrites the earlier one.
			versionedFrameIds.put(vr, key);
		}
		
		//now get the effectivities
		List<WTReference> effectedContexts = new ArrayList<WTReference>();
		
		//get choice rule change records
		QuerySpec ruleCrqs = new QuerySpec();
		// Change records whose role B is one of the objects are mapped from the change record
		// reference to the object, so they can supply pending effectivities.
		int t5 = ruleCrqs.addClassList(ChangeRecord2.class, false);
		int t6 = ruleCrqs.addClassList(clazz, false);
		ruleCrqs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", t5, false);
		ruleCrqs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", t6, false);
		ruleCrqs.appendWhere(new SearchCondition( ChangeRecord2.class, "roleBObjectRef.key.id", ruleIds.toIdArray() ), new int[]{t5});
		ruleCrqs.appendAnd();
		ruleCrqs.appendWhere(new SearchCondition( ChangeRecord2.class, "roleBObjectRef.key.id", clazz, "thePersistInfo.theObjectIdentifier.id" ), new int[]{t5,t6});
		qr = PersistenceHelper.manager.find(ruleCrqs);
		
		while(qr.hasMoreElements()) {
			Object[] queryResultRow = (Object[]) qr.nextElement();
			ObjectIdentifier carId = (ObjectIdentifier)OptionQueryHelper.getQueryKey(ChangeRecord2.class.getName(), queryResultRow[0], false);
			ObjectIdentifier crId = (ObjectIdentifier)OptionQueryHelper.getQueryKey(clazz.getName(), queryResultRow[1], false);
			versionedFrameIds.put(getReference(carId), getReference(crId));
		}
		
		effectedContexts.addAll((Collection) versionedFrameIds.keySet());
		// Effectivity groups found for version references fill slot 2, and those for change
		// records fill slot 3; objects with none keep null there.
		Map<WTReference, List> clientEffTasks = EffHelper.service.getClientEffGroups(effectedContexts);
		for(Object obj : clientEffTasks.keySet()) {
			Class objClass = ((WTReference)obj).getReferencedClass();
			int position=2;
			if(ChangeRecord2.class.isAssignableFrom(objClass)) {
				position = 3;
			}
			List list = clientEffTasks.get(obj);
			Object[] attribs = result.get(versionedFrameIds.get(obj));
			attribs[position]=list;
		}
		return result;
	}
	
	private WTReference getReference(ObjectIdentifier oid) throws WTException {
		// Returns a plain ObjectReference for the given oid.
		return ObjectReference.newObjectReference(oid);
	}
	
	private OptionSet getOptionSet(String name) throws WTException {
        // Finds option sets whose master has this name, latest iterations only. LatestConfigSpec
        // then picks the latest version, and the first remaining set is returned.
        QuerySpec qs = new QuerySpec(OptionSet.class);
        qs.appendWhere(new SearchCondition(OptionSet.class, "master>name", "=",name),new int[] { 0 });
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE") , new int[]{0});
        QueryResult qr = PersistenceHelper.manager.find(qs);
        QueryResult cSpecQr = new LatestConfigSpec().process(qr);
        if(cSpecQr.hasMoreElements()) {
        	return (OptionSet) cSpecQr.nextElement();
        }
        throw new WTException(" NO OptionSet found with name "+name);
	}
}
