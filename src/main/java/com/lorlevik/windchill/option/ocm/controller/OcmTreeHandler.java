package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.beans.TreeHandlerAdapter;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionQueryHelper;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.pds.StatementSpec;
import wt.query.ClassAttribute;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.type.TypeDefinitionReference;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.CheckoutInfo;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;

public class OcmTreeHandler extends TreeHandlerAdapter  {
	
	private static final Logger logger = LogR.getLogger(OcmTreeHandler.class.getName());	
	private NmCommandBean cb;
	
	public OcmTreeHandler(NmCommandBean cb) throws WTException {
		this.cb = cb;
	}
	
	/**
	 * The params must be JcaComponentParams, otherwise the cast throws.
	 */
	public OcmTreeHandler (ComponentConfig config, ComponentParams params) throws WTException {
		this(((JcaComponentParams) params).getHelperBean().getNmCommandBean());
	}
	
	/**
	   * Will determine the root node to be used for the OCM Management Tree. 
	   * Valid input is a Container Reference, OptionSet or Option. 
	   * If the context is none of these, then there is no root node defined.
	   * 
	   * Any supplied root will be added to a List, which is later used as the parentIdList input parameter in getNodes() 
	   * 
	   * @return The List of root nodes
	   */	
	@Override
	public List getRootNodes() throws WTException {
		List list = new ArrayList();
		WTReference wtRef = cb.getPrimaryOid().getWtRef();
        Class c = (wtRef != null ? wtRef.getReferencedClass() : null);
		if (c != null && (WTContainer.class.isAssignableFrom(c) || OptionSet.class.isAssignableFrom(c) || Option.class.isAssignableFrom(c))) {
			 if (Option.class.isAssignableFrom(c)) {
				 // An Option context is replaced by its container, so the tree is rooted at the
				 // container rather than at the option.
				 wtRef = ((Option)wtRef.getObject()).getContainerReference();
			 }
			 list.add(wtRef.getObject());
			 // The guard skips inflating the referenced object for the trace name when tracing is
			 // off.
			 if (logger.isTraceEnabled()) {
				 logger.trace("Returning root = " + _traceName(wtRef));
			 }
			 return list;
		}
		// A context that is not a container, OptionSet or Option yields an empty list, so the tree
		// has no root.
		return list;
	}

	/*
	 * 
	 * Returns a map, where the keys are Choice/Option objects, and the values are the objects beneath the key.
	 * In an explorer type structure, Choices/Options are the children of Options, which are children of OptionSet and of Groups.
	 * 
	 *  Examples:
	 * 
	 * Initial:		
	 * 
	 * 	<OptionSet> x
	 * 		<WT/Group> a 
	 * 		<WT/Option> b 
	 * 
	 * First Level:
	 * 		
	 * 	<OptionSets> y 
	 * 		<Group> x 
	 * 		<Option> z 
	 * 
	 * Second Level:
	 * 
	 * 	<Groups> x 
	 * 		<Option> a 
	 * 		<Option> c 
	 * 
	 * 	<Option> b
	 * 		<Choice> 1 
	 * 		<Choice> 2 
	 * 
	 * Third Level:
	 * 
	 * 	<Option> a 
	 * 		<Choice> 3 
	 * 		<Choice> 4 
	 * 		<Choice> 5
	 * 
	 * It will get called to populate maps at initial load 
	 * and whenever a child node of the tree needs to be populated on expand. 
	 * 
	 * (non-Javadoc)
	 * @see com.lorlevik.core.components.beans.TreeHandlerAdapter#getNodes(java.util.List)
	 * 
	 * 		  Function is called with a list of parent nodes to populate.  Where parentsIdList is one of the following : 
	 * 		  List of Persistable objects or List of NmOids.
	 * 
	 * 		  Valid parentsIdList values containing one or more and return data expected :
	 * 			OptionSet OID 			Returns OptionSet node children (list of Options for the give OptionSet)
	 * 			Group OID 				Returns Group node children (list of Options for the given Group)
	 * 			Option OID 				Returns Option node children (list of Choices for the given Option)
	 * 
	 * 		  Invalid parentsIdList values :
	 * 			Choice OID 				Returns nothing (list with no children)
	 * 
	 * 		  Return object that is expected is:  
	 * 			Map<Object, List>
	 * 			Key is of the parent node in the tree and value is the List of child node(s)
	 */

	@Override
	@SuppressWarnings("unchecked")
	public Map<Object, List> getNodes(List list) throws WTException {
		// initialize the resultSet we will return
		Map<Object, List> resultSet = new HashMap<>();
		// this WTSet will include the frontier of objects whose children we need to return
		WTSet parents = new WTHashSet();
		// Entries that are neither Persistable nor an NmOid with a reference are skipped without
		// error.
		for (ListIterator li = list.listIterator(); li.hasNext();) {
			Object o = li.next();
			// instead of checking strings of className, just instanceof Persistable (and NmOid)
			Persistable p = null;
			if (o instanceof Persistable) {
				p = (Persistable) o;
			} else if (o instanceof NmOid) {
				NmOid nmoid = (NmOid)o;
				if (nmoid.getWtRef() != null) {
					p = nmoid.getWtRef().getObject();
				}
			}
			if (p != null) {
				parents.add(PersistenceHelper.getObjectIdentifier(p));
			}
		}
		resultSet = getChildren(parents);
		return resultSet;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<Object, List> getChildren(WTSet parents) throws WTException {
		WTReference wtRef = cb.getPrimaryOid().getWtRef();
		
		TypeIdentifier optionTypeId = null;
		// An empty type name, or one not descended from Option, leaves optionTypeId null, and then
		// appendTypeCriteria adds no type filter.
		String optionTypeInternalName = OCMHelper.getOptionType(cb);
		if (optionTypeInternalName != null && !optionTypeInternalName.isEmpty()) {
			TypeIdentifier baseTypeId = TypeHelper.getTypeIdentifier(Option.class.getName());
			optionTypeId = TypeHelper.getTypeIdentifier(optionTypeInternalName);
			 // need to make sure the option type requested is a sub type of this valid configurable type	
			if (!(optionTypeId.isDescendedFrom(baseTypeId))) {
					optionTypeId = null;
			}
		}
		Map<Object, List> resultSet = new HashMap<>();
		// The check order decides the result for a mixed set: any Option in the set returns
		// choices only, and Groups are handled only when no Option is present.
		if (parents.containsInstance(Option.class)) {
			resultSet = getChoicesFromOption(parents, wtRef, optionTypeId); 
		} else if (parents.containsInstance(Group.class)) {
			resultSet = getOptionsFromGroup(parents, wtRef, optionTypeId);
		} else if (parents.containsInstance(WTContainer.class) || parents.containsInstance(OptionSet.class)){
			// if a single supplied object or if supplied children, then only add first level children (of parent containers)
			Persistable p = (Persistable) parents.persistableIterator().next();
			// Null parents means no id filter. A container context loads every option of the
			// container, and an OptionSet context loads every choice in the set.
			resultSet = getOptionsFromGroup(null, wtRef, optionTypeId);
			// Worked example for container C, with group G1 holding options A and B, empty group
			// G2 and ungrouped option X. The incoming map is {G1:[A,B], G2:null, C:[X]}. The steps
			// below turn it into {G1:[A,B], G2:null, C:[G1,G2,X]}, with C's children sorted by
			// name.
			if (addFirstLevelChildren(resultSet, wtRef, p)) {
				List groups = resultSet.get(p);
				resultSet.remove(p);	
				// split the set into groups and options (no option key) and include the group objects as the children of the parameter object
				WTSet children = new WTHashSet();				
				// After the parent's entry is removed, only group keys remain, so the key set is
				// the list of groups, including empty ones.
				children.addAll(resultSet.keySet());
				if (groups != null) {
					children.addAll(groups);	
				}
				resultSet.put(p, sortResultSet(children));			
			}
		}
		return resultSet;
	}
	
	private boolean addFirstLevelChildren(Map<Object, List> resultSet, WTReference wtRef, Persistable parent) {
		// This is true only for a context that is not an OptionSet, and only when the parent has
		// no ungrouped options or at least one Group key exists. Otherwise the map is returned as
		// built, with the parent's ungrouped options left unsorted.
		return ((!OptionSet.class.isAssignableFrom(wtRef.getReferencedClass()) && resultSet.get(parent) == null ) || 
				(!OptionSet.class.isAssignableFrom(wtRef.getReferencedClass()) && (resultSet.get(parent) != null && containsInstance(resultSet.keySet(), Group.class))));
	}
	
	private static boolean containsInstance(Set<Object> set, Class<?> filter) {
		for (Object o : set) {
			if (filter.isAssignableFrom(o.getClass())) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Maps options to choices in a given option set 
	 * 
	 * 	<OptionSet> x
	 * 		<WT/Group> a 
	 * 		<WT/Option> b 
	 * 
	 * Will return an map with options (i.e. <WT/Option> b ) as keys and related choices as the respective values
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Map<Object, List> getChoicesFromOption(WTSet parents, WTReference wtRef, TypeIdentifier optionTypeId) throws WTException {
		long t = System.currentTimeMillis();
		// The context is passed to the choice query only for an OptionSet. Any other context
		// passes null.
		StatementSpec spec = getChoicesSpec(parents, OptionSet.class.isAssignableFrom(wtRef.getReferencedClass()) ? 
				wtRef : null, null, false, false, optionTypeId);
		QueryResult qr = PersistenceHelper.manager.find(spec);
		Map<Object, List> resultSet = OptionHelper.processChoiceOptionResult(qr);

		// set is currently mapping options to choices; need to change to 
		// groups to options and add options that are not resolved to a group
		// only do this if the context is an OptionSet
		if (OptionSet.class.isAssignableFrom(wtRef.getReferencedClass())) {
			List<Option> options = new ArrayList<>();
			for (Object o : resultSet.keySet()) {
				if (o instanceof Option) {
					options.add((Option)o);
				}
			}
			// Runs before populateGroupToOptionMappings so each master carries the Group object
			// that the mapping reads back through getGroup.
			List groups = inflateGroups(options);
			List nogroup = getOptionsNotAssociatedToGroup(options);

			//sort the groups and options
			WTSet children = new WTHashSet();
			if (!groups.isEmpty()) {
				children.addAll(groups);
			}
			if (!nogroup.isEmpty()) {
				children.addAll(nogroup);
			} 
			// The OptionSet node's children are the sorted groups plus ungrouped options, while
			// each Option key keeps mapping to its choices.
			resultSet.put(wtRef.getObject(), sortResultSet(children));
			populateGroupToOptionMappings(resultSet, options);
		}
		OptionHelper.timer(t, "OcmTreeHandler.getChoicesFromOption -> time to get " + resultSet.size() + " option to choice mappings");
		return resultSet;
	}
	
	/*
	 * Maps groups to options for a given container; options not associated to a group
	 * are mapped to the context object. For an OptionSet context, choices are mapped to options instead.
	 */
	
	private Map<Object, List> getOptionsFromGroup(WTSet parents, WTReference wtRef, TypeIdentifier optionTypeId) throws WTException {
		// OptionSet contexts are handed entirely to getChoicesFromOption, and the rest of this
		// method serves only other contexts.
		boolean isOptionSet = OptionSet.class.isAssignableFrom(wtRef.getReferencedClass());
		List options = new ArrayList<>();
		
		if (!isOptionSet) {
			options = getOptions(getContainerRef(wtRef), optionTypeId);
		} else if (isOptionSet) {
			return getChoicesFromOption(parents, wtRef, optionTypeId);
		}

		Map<Object, List> resultSet = new HashMap<>();
		populateGroupToOptionMappings(resultSet, options);
		List nogroup = getOptionsNotAssociatedToGroup(options);
		if (!nogroup.isEmpty()) {
			resultSet.put(getContainerRef(wtRef).getObject(), nogroup);
		} 			
		return resultSet;
	}

	@SuppressWarnings("rawtypes")
	private List<Option> getOptionsNotAssociatedToGroup(List<Option> options) {
		List<Option> nogroup = new ArrayList();
		for (Option option : options) {
			if (option.getGroupReference() == null) {
				nogroup.add(option);
			}
		}
		return nogroup;
	}

	@SuppressWarnings("unchecked")
	private void populateGroupToOptionMappings(Map<Object, List> resultSet, List<Option> options) {
		for (Option option : options) {
			OptionMaster optionMaster = (OptionMaster) option.getMaster();
			Group group = optionMaster.getGroup();
			// Placeholders are only created for groups with no option, so the null mapping does
			// not overwrite a group's option list built from real options.
			if (PersistenceHelper.isPersistent(option) && group != null) {
				List list = (resultSet.get(group) != null ? 
						resultSet.get(group) : new ArrayList());
				list.add(option);
				resultSet.put(group, list);
			} else {
				// if the option is not persisted (a group without options), map the group to no children
				if (group != null) {
					resultSet.put(group, null);
				}
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	private List inflateGroups(List<Option> options) throws WTException {
		List resultSet = new ArrayList();
		WTSet groups = new WTHashSet();		
		for (Option option : options) {
			if (option.getGroupReference() != null) {
				groups.add(option.getGroupReference());
			}
		}
		if (groups.isEmpty()) {
			return resultSet;
		} else {
			for (Option option : options) {
				OptionMaster master = (OptionMaster) option.getMaster();
				if (master.getGroupReference() != null) {
					for (Iterator iter = groups.persistableIterator(); iter.hasNext();) {
						Group group = (Group) iter.next();
						// Groups are matched by comparing the master's reference with a reference
						// built from each inflated group.
						if (master.getGroupReference().equals(ObjectReference.newObjectReference(group))) {
							try {
								master.setGroup(group);		
								break;
							} catch (WTPropertyVetoException e) {
								throw new WTException(e);
							}
						}
					}
				}
			}
		}
		// The groups come from a set, so each group appears once even when many options reference
		// it.
		resultSet.addAll(groups.persistableCollection());
		return resultSet;
	}
	
	/*
	 * Intermediate method; queries group and option information and correlates back the Group value 
	 * to the appropriate Option via a map of each instance, where the key is the group OID and the value is the object
	 */
	private List<Option> getOptions(WTContainerRef container, TypeIdentifier optionTypeId) throws WTException {
		Map<ObjectIdentifier, Group> groups = getGroupOidToGroupMap(queryGroupsForContainer(container, optionTypeId));
		return getPopulatedOptions(queryOptionsForContainer(container, optionTypeId), groups);
	}
	
	/*
	 * Populates an Option object with its corresponding properties and attached Group object 
	 */
	private List<Option> getPopulatedOptions(QueryResult qrOptions, Map<ObjectIdentifier, Group> groups) throws WTException {
		List resultSet = new ArrayList();
		Set<ObjectIdentifier> allGroups = new HashSet<>();
		allGroups.addAll(groups.keySet());
		while (qrOptions.hasMoreElements()) {
			// Columns follow the select order in queryOptionsForContainer: 0/1 group class name
			// and id, 2 number, 3 name, 4/5 master OID, 6/7 option OID, 8 description, 9 data
			// type, 10 checkout state.
			Object result[] = (Object[]) qrOptions.nextElement();
			try {
				OptionMaster om = OptionMaster.newOptionMaster();
				om.setNumber((String) result[2]);
				om.setName((String) result[3]);
				PersistInfo masterPI = PersistInfo.newPersistInfo((ObjectIdentifier) OptionQueryHelper.getQueryKey(result[4], result[5], false));
				masterPI.makePersisted();
				om.setPersistInfo(masterPI);
				om.setOptionDataType(OptionDataType.toOptionDataType((String) result[9]));
				// A null or zero group id means the master has no group, so the master's group is
				// left unset.
				if (result[1] != null && !result[1].equals(BigDecimal.ZERO)) {
					ObjectIdentifier newOid = (ObjectIdentifier) OptionQueryHelper.getQueryKey(result[0], result[1], false);
					// A group excluded by the type filter is absent from the map, so the master
					// gets a null group.
					Group g = groups.get(newOid);
					// Groups that are still in allGroups after the loop have no option, and each
					// gets a placeholder below.
					allGroups.remove(newOid);
					om.setGroup(g);
				}
				
				Option o = Option.newOption();
				o.setMaster(om);
				PersistInfo optionPI = PersistInfo.newPersistInfo((ObjectIdentifier) OptionQueryHelper.getQueryKey(result[6], result[7], false));				
				optionPI.makePersisted();
				o.setPersistInfo(optionPI);
				o.setDescription((String) result[8]);
				CheckoutInfo checkoutInfo = CheckoutInfo.newCheckoutInfo();
				checkoutInfo.setState(WorkInProgressState.toWorkInProgressState((String)result[10]));
				o.setCheckoutInfo(checkoutInfo);
				resultSet.add(o);				
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}
		}
		// Each placeholder is a non-persisted Option whose master only carries the group. It lets
		// an empty group show as a tree node and is recognised in populateGroupToOptionMappings by
		// not being persistent.
		for (ObjectIdentifier g : allGroups) {
			Group group = groups.get(g);
			OptionMaster om = OptionMaster.newOptionMaster();
			Option o = Option.newOption();
			try {
				om.setGroup(group);
				o.setMaster(om);
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}			
			resultSet.add(o);	
		}
		filterCheckedOutOptions(resultSet);
		return resultSet;
	}
	
	/*
	 * Made to filter out checked out Options so that the latest working copy is shown as if not checked out (the working copy)
	 * and the original is not shown (as if it is checked out, the original always shows up because of the config spec)
	 * Here we are filtering the list so that no original is returned where there is another Option object that is a version of it
	 */
	@SuppressWarnings("unchecked")
	private void filterCheckedOutOptions(List<Option> resultSet) throws WTException {
		// Collects only checked-out options per master, so a master with exactly two entries is
		// one with both an original and a working copy.
		Map<OptionMaster, List<Option>> masterOptionMap = new HashMap<>();
		
		for(Option o : resultSet) {
			// if checked out...
			if (WorkInProgressHelper.isCheckedOut(o)) {		
				List<Option> list = (masterOptionMap.get(o.getMaster()) != null ? masterOptionMap.get(o.getMaster()) : new ArrayList<Option>());
				list.add(o);
				masterOptionMap.put((OptionMaster) o.getMaster(), list);
			}
		}
		// This loop references the above map to remove the checked out Option object not specified within the config spec, 
		// which is the original and not the latest
		for (Map.Entry<OptionMaster, List<Option>> entry : masterOptionMap.entrySet()) {
			List<Option> options = entry.getValue();
			// Any count other than two leaves that master's options untouched. With two, the one
			// in the CHECKED_OUT state is dropped and the working copy is kept.
			if (options.size() == 2) {
				for (Option o : options) {
					if (WorkInProgressState.CHECKED_OUT.equals(o.getCheckoutInfo().getState())) {
						resultSet.remove(o);
					}
				}
			}
		}
	}
	
	/*
	 * This map will be used to populate Option Objects with their appropriate Group objects 
	 * Map is constructed by obtaining a map of OIDs (as keys) and Group objects (as values)
	 * This map will provide identities for Groups so that they can be attached to Option Objects (without further querying)
	 */
	private Map<ObjectIdentifier, Group> getGroupOidToGroupMap(QueryResult qrGroups) throws WTException {
		Map<ObjectIdentifier, Group> resultSet = new HashMap<>();
		while (qrGroups.hasMoreElements()) {
			Object result[] = (Object[]) qrGroups.nextElement();
			try {
				Group g = Group.newGroup((String) result[0]);
				// Group columns are 0 name, and 1/2 the class name and id that form the map key.
				ObjectIdentifier oid = (ObjectIdentifier) OptionQueryHelper.getQueryKey(result[1], result[2], false);
				PersistInfo pi = PersistInfo.newPersistInfo(oid);
				resultSet.put(oid, g);	
				pi.makePersisted();
				g.setPersistInfo(pi);
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}
		}
		return resultSet;
	}

	/*
	 * This query will collect the Option and Option master members for a given container 
	 * Attaching Group OID and Option OID which will then be used
	 * as keys in a map of OIDs and Objects, which will provide identities for Objects as keys
	 */

	private QueryResult queryOptionsForContainer(WTContainerRef container, TypeIdentifier optionTypeId)	throws WTException {
		QuerySpec qs = new QuerySpec();
		// add search and select criteria
		int optionIndex = qs.addClassList(Option.class, false);
		int masterIndex = qs.addClassList(OptionMaster.class, false);	
		qs.appendSelectAttribute("groupReference.key.classname", masterIndex, false);
		qs.appendSelectAttribute("groupReference.key.id", masterIndex, false);
		qs.appendSelectAttribute("number", masterIndex, false);
		qs.appendSelectAttribute("name", masterIndex, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", masterIndex, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", masterIndex, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", optionIndex, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", optionIndex, false);
		qs.appendSelectAttribute("description", optionIndex, false);
		qs.appendSelect(new ClassAttribute(OptionMaster.class, "optionDataType"), new int[] {masterIndex}, false);
		qs.appendSelect(new ClassAttribute(Option.class, "checkoutInfo.state"), new int[] {optionIndex}, false);
		
		qs.appendWhere(WTContainerHelper.getWhereContainerIs(container), new int[] {optionIndex});
		qs.appendAnd();
		SearchCondition sc = new SearchCondition(
				Option.class, "masterReference.key.id", OptionMaster.class, "thePersistInfo.theObjectIdentifier.id");
		qs.appendWhere(sc, new int[] { optionIndex, qs.getFromClause().getPosition(OptionMaster.class)});
		// The trailing AND is completed by the criteria that LatestConfigSpec appends, so it must
		// stay right before that call.
		qs.appendAnd();	
		QuerySpec configSpec = new LatestConfigSpec().appendSearchCriteria(qs);
		// The type filter is added after the config spec so it applies to the final query.
		appendTypeCriteria(configSpec, "typeDefinitionReference.key.branchId", optionTypeId, Option.class);
		return PersistenceHelper.manager.find(configSpec);
	}
		
	/*
	 * Groups are queried for by container. Query details:
	 * 
	 * -	Query Groups.
	 * -	Select attributes : Group name, Group class name, Group oid id
	 *   
	 * 		-	Query Object Being queried: Group
	 * 		-	Search criteria: Group search by Container (and option type, if given)
	 */		
	
	private QueryResult queryGroupsForContainer(WTContainerRef container, TypeIdentifier optionTypeId) throws WTException {
		QuerySpec qs = new QuerySpec();
		int groupIdx = qs.addClassList(Group.class, false);

		qs.appendSelectAttribute("name", groupIdx, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", groupIdx, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", groupIdx, false);

		qs.appendWhere(WTContainerHelper.getWhereContainerIs(container), new int[] { groupIdx });
		
		appendTypeCriteria(qs, "optionType.key.branchId", optionTypeId, Group.class);
		return PersistenceHelper.manager.find(qs);
	}
	
	
	/**
	 * An Option reference resolves to its container, and any other OID reference is reused as a
	 * container OID. A key that is not an ObjectIdentifier throws.
	 */
	private WTContainerRef getContainerRef(WTReference wtRef) throws WTException {
		WTContainerRef container = null;
		if (wtRef instanceof WTContainerRef) {
			container = (WTContainerRef)wtRef;
		} else if (wtRef.getKey() instanceof ObjectIdentifier) {
			if (Option.class.isAssignableFrom(wtRef.getReferencedClass())) {
				Option option = (Option) wtRef.getObject();
				container = option.getContainerReference();
			} else {
				container = WTContainerRef.newWTContainerRef((ObjectIdentifier) wtRef.getKey());
			}
			
		} else {
			throw new WTException("Unexpected type for contextRef: " + wtRef);
		}
		return container;
	}
	
	/*
	 * Intermediate method to getChoices; appends an option query spec to get choices for a given parent node object and query specification
	 */
	@SuppressWarnings("unchecked")
	private StatementSpec getChoicesSpec(WTSet parents, WTReference context, TypeIdentifier containerTypeId,
			boolean lumpViewModels, boolean removeMasters, TypeIdentifier optionTypeId) throws WTException {
		QuerySpec optionSpec = OptionHelper.getLightweightChoiceOptionSpec(false);
		StatementSpec resultSet = OptionHelper.service.getChoicesSpec(null, context, containerTypeId, lumpViewModels, removeMasters, optionSpec);
		// The id filter is applied only when the parents include Options. Otherwise the spec
		// returns every choice for the context.
		if (parents != null && parents.containsInstance(Option.class)) {
			QuerySpec qs = (QuerySpec) resultSet;
			qs.appendAnd();
			qs.appendWhere(new SearchCondition(Option.class, "thePersistInfo.theObjectIdentifier.id", parents.toIdArray()), 
					new int[] {qs.getFromClause().getPosition(Option.class)});
		}		
		// FINALLY WE APPEND THE REQUESTED OPTION TYPE
		appendTypeCriteria((QuerySpec)resultSet, "typeDefinitionReference.key.branchId", optionTypeId, Option.class);
		return resultSet;
	}

	
	private void appendTypeCriteria(QuerySpec configSpec, String typeString, TypeIdentifier optionTypeId, Class clazz) throws WTException {
		if (optionTypeId != null) {
			configSpec.appendAnd();
			// Matching is by the branch id of the type definition, so any iteration of that type
			// qualifies.
			TypeDefinitionReference ref = TypedUtility.getTypeDefinitionReference(optionTypeId.getTypename());
			configSpec.appendWhere(new SearchCondition(
					clazz, typeString,
					SearchCondition.EQUAL,
					ref.getKey().getBranchId()),
			new int[] {configSpec.getFromClause().getPosition(clazz) });
		}
	}
	
	/*
	 * This method will return false if the object is a Choice (Choices are the leaves of the tree)
	 */
	public boolean hasChildren(Object obj) throws WTException {
		// Everything except a Choice reports children, so groups and options without children
		// still show as expandable.
		boolean hasChildren = true;	
		if (obj instanceof Choice) {
			hasChildren = false;
		}
		return hasChildren;
	}
	
	/*
	 * Sort result set by name; entries with equal names are sorted further by OID
	 */
	@SuppressWarnings("unchecked")
	private List<Persistable> sortResultSet(WTSet children) throws WTException {
		long t = System.currentTimeMillis();
		Comparator<Persistable> comp = getComparator(Persistable.class);
		// The TreeSet drops elements that compare equal. Ties on name are broken by OID, so only
		// entries with the same name and OID collapse.
		Set<Persistable> sortedSet = new TreeSet<>(comp);
		Iterator<Persistable> iter = children.persistableIterator();
		while (iter.hasNext()) {
			sortedSet.add(iter.next());
		}
		OptionHelper.timer(t, "OcmTreeHandler.sortResultSet");
		return new ArrayList<>(sortedSet);
	}
	
	private <T> Comparator<T> getComparator(final Class<T> clazz) {
		Comparator<T> comp = new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				return localCompare(o1, o2);
			}
		};
		return comp;
	}
	
	private <T> int localCompare(T o1, T o2) {
		int result = -1;
		try {
			result = ComparatorUtility.compare(_getName(o1), _getName(o2));
			if (result == 0) {
				result = ComparatorUtility.compare(_getOid(o1), _getOid(o2));
			}
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			// names that cannot be read leave the result at -1
		}
		return result;
	}
	
	private <T> String _getName(T o1) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		String name = null;
		if (Group.class.isAssignableFrom(o1.getClass())) {
			name = ((Group)o1).getName();
		} else if (Option.class.isAssignableFrom(o1.getClass())) {
			name = ((Option)o1).getName();
		} else if (Choice.class.isAssignableFrom(o1.getClass())) {
			name = ((Choice)o1).getName(); 
		} else {
			// Types other than Group, Option and Choice need a public no-argument getName
			// returning String. Otherwise the reflection fails and localCompare leaves its result
			// at -1.
			name = (String) o1.getClass().getMethod("getName",(Class<?>[])null).invoke(o1, (Object[]) null);
		}
		return name;
	}
	
	private <T> String _getOid(T o) {
		// Objects that are not Persistable fall back to toString for the tie-break.
		String result = o.toString();
		if (Persistable.class.isAssignableFrom(o.getClass())) {
			result = PersistenceHelper.getObjectIdentifier((Persistable) o).getStringValue();
		}
		return result;
	}

	@SuppressWarnings("unused")
	private String _traceName(WTReference wtRef) {
		Persistable obj = (Persistable)wtRef.getObject();
		String name = "";
		return _traceName(obj);
	}
	
	private String _traceName(Persistable obj) {
		String name = "";
		if (obj instanceof WTContainer) {
			name = ((WTContainer)obj).getName();
		} else if (obj instanceof OptionSet) {
			name = ((OptionSet)obj).getName();
		} else if (obj instanceof Group) {
			name = ((Group)obj).getName();
		} else if (obj instanceof Option) {
			name = ((Option)obj).getName();
		} else if (obj instanceof Choice) {
			name = ((Choice)obj).getName();
		}
		return name;
	}
}
