/*
 * Resolves which option set applies to an object named in a form request, and loads that option
 * set's choices into ChoiceInfoBean objects for display. The form path reads contextOid, or oid as
 * a fallback, to find the context. It then derives a root reference from rootOid or a serialized
 * context, and hands both to getOptionSetDelegateResult. Choice loading has three steps:
 * populateChoiceData runs one joined query, populateNumericValues fills display values, and
 * populateOptionValues attaches option and group data. getChoices then groups the beans by type
 * and marks them checked from a navigation filter. getChoiceMap is a separate lookup keyed by
 * prefixed choice master ids.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.GetAssignedOptionSetHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionQueryHelper;
import com.lorlevik.windchill.option.service.OptionUtility;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.generic.GenericizableLink;
import wt.log4j.LogR;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.pds.StatementSpec;
import wt.query.ConstantExpression;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.type.TypeDefinitionForeignKey;
import wt.type.TypeDefinitionReference;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressState;

/**
 * Holds only static members, so every method can be called without an instance; the logger and
 * reference factory are shared by all callers.
 */
public class ChoiceComponentUtility {
	/**
	 * Compared against raw query cells to detect an unset foreign key column: the QoM column in
	 * populateChoiceData and the group column in populateOptionValues.
	 */
	private static final Number ZERO = BigDecimal.ZERO;
	private static final Logger logger = LogR.getLogger(ChoiceComponentUtility.class.getName());
	/**
	 * Resolves the first context oid string in the FormDataHolder variant of
	 * getOptionSetDelegateResult.
	 */
	private static final ReferenceFactory factory = new ReferenceFactory();
	 /**
     * Initializes the NmCommandBean for the servlet request and returns it.
     * @param request
     * @param response
     * @return NmCommandBean : commandBean
     * @throws WTException
     */
  public static NmCommandBean newCommandBean (HttpServletRequest request, HttpServletResponse response)
    throws WTException
   {
        // The bean is read back from the request only after it has been initialized for this
        // request and response pair.
        RequestHelper.initializeCommandBean(request, response);
        return RequestHelper.getCommandBean(request);
    }
  /**
   * Looks and returns the Registered OptionSet using the optionRef, if the option set is returned directly
   * otherwise checks the getAssignedOptionSet by passing the optionRef(aka contexRef).
   * @param optionRef
   * @param rootRef
   * @return OptionSetDelegateResult
   * @throws WTException
   */
  public static OptionSetDelegateResult getOptionSetDelegateResult(WTReference optionRef, WTReference rootRef)
    throws WTException
  {
    Object result = null; 

    // When the reference already points to an option set, that set is used as both the context and
    // the assigned set, together with its master reference, and rootRef is ignored. Any other
    // object is resolved by the assignment service, which receives rootRef.
    if (OptionSet.class.isAssignableFrom(optionRef.getReferencedClass()))
    {
      result = GetAssignedOptionSetHelper.getOptionSetDelegateResult(optionRef, optionRef, ((OptionSet)optionRef.getObject()).getMasterReference(), null, false);
    }
    else
    {
      result = OptionHelper.service.getAssignedOptionSet(optionRef, rootRef);
    }

    return (OptionSetDelegateResult)result;
  }
/**
 * To get the registered optionset for the given FormDataHolder, initiates the OptionSetDelegateResult. 
 * @param formData
 * @return OptionSetDelegateResult result
 * @throws WTException
 */
  public static OptionSetDelegateResult getOptionSetDelegateResult(FormDataHolder formData) throws WTException {
      //to get the context ref
	  String contextOids =    formData.getTextParameter("contextOid");
	  // contextOid wins when present; an empty or missing value falls back to oid. When both are
	  // missing or empty, null is returned and nothing is queried.
	  if (contextOids==null || contextOids.isEmpty()) {
	      //without a context oid fall back to the oid parameter
		  contextOids =    formData.getTextParameter("oid");
		  if (contextOids==null || contextOids.isEmpty()) return null;
	  }
	  // The parameter may hold several comma-separated oids, but only the first is resolved; for
	  // example "a,b" uses "a".
	  String[] contextOidsTemp = contextOids.split(","); 
	  WTReference contextRef = null;
	  if (logger.isTraceEnabled()) logger.trace(" getting the registered optionset for "+contextOidsTemp[0]);
	  contextRef = factory.getReference(contextOidsTemp[0]);
	  // An expression is not itself a context, so it is replaced by the context of the object it
	  // is assigned to (see getContextRef).
	  if (IndependentAssignedExpression.class.isAssignableFrom(contextRef.getReferencedClass())) {
		 contextRef = getContextRef((IndependentAssignedExpression)contextRef.getObject());
	  }
	  //to get the rootRef
	  WTReference rootRef=getRootWTReference(formData);
	  
	  // rootRef can be null here when the form carries neither a root oid nor a usable context
	  // item.
	  return getOptionSetDelegateResult(contextRef, rootRef);
    }
/**
 * Returns the context WTReference.
 * @param expression
 * @return
 * @throws WTException
 */
  private static WTReference getContextRef(IndependentAssignedExpression expression) throws WTException {
        // Always works from the latest assignable of the expression, not from the version the
        // expression was read from.
        IndependentExpressionAssignable asnbl = ExpressionHelper.service.getLatestAssignable(expression);
    	WTReference contextRef = null;
    	
        // Three cases. A generic link yields a reference to its genericizable end. A part uses
        // occurrence yields its own context reference. Anything else yields a reference to the
        // assignable itself.
        if(asnbl instanceof GenericizableLink) {
    	     contextRef = new ReferenceFactory().getReference(((GenericizableLink)asnbl).getGenericizable());
        }else if((Object)asnbl instanceof PartUsesOccurrence) {
            contextRef = ((PartUsesOccurrence)(Object)asnbl).getContextReference();
        }else {
        	contextRef = new ReferenceFactory().getReference(asnbl);
        }
        return contextRef;
    }

/**
 *  get the rootWTReference from the FormDataHolder
 * @param formData
 * @return
 * @throws WTException
 */
  private static WTReference  getRootWTReference( FormDataHolder formData) throws WTException {
	  WTReference rootRef = null;
	  String rootManagedContext = null;
	  // An explicit rootOid takes precedence over any serialized context.
	  String rootOid = formData.getTextParameter("rootOid");
	  if(logger.isDebugEnabled()) logger.debug("rootOid: "+rootOid);
	  //an explicit root oid takes precedence
	  if(rootOid != null && !rootOid.isEmpty()) {
		  rootRef = NmOid.newNmOid(rootOid).getWtRef();
	  }
	  else {
		  rootManagedContext = formData.getTextParameter("rootContext");
		  // Only a null rootContext triggers the compContext fallback; an empty string is passed
		  // on to NmContext.fromString as is.
		  if(rootManagedContext == null) {
			  // fall back to the component context
			  rootManagedContext = formData.getTextParameter("compContext");
		  }
		  
		  if(logger.isDebugEnabled()) logger.debug("openerCompContext: "+rootManagedContext);
		  // Take the root from the context item on top of the stack
	      NmContext creoContext = NmContext.fromString(rootManagedContext);
	      // If the context string does not produce a context, the method returns null rather than
	      // failing.
	      if(creoContext != null){
	    	  Stack<NmContextItem> contxtStack = creoContext.getContextItems();
		      if(contxtStack != null && !contxtStack.isEmpty()) {
		            // pop removes the top item from the stack returned by getContextItems and
		            // treats it as the root. An item without an oid leaves rootRef null.
		            NmContextItem rootContxt = contxtStack.pop();
		            if(rootContxt != null && rootContxt.getOid() != null) {
		            	rootRef  = rootContxt.getOid().getWtRef();
		            }
		     }
	      }
	  }
	return rootRef;
  }
/**
 * Builds the checked statuses of the choices based on the ATONavigationFilter.
 * Every choice in the filter's choice map is given the CHECKED status.
 * @param navFilter
 * @return map
 * @throws WTException
 */
  private static Map<String, CheckedStatus[]> getChoicesStatuses(ATONavigationFilter navFilter)
          throws WTException
    {
      Map map = new HashMap();

     // A null filter or choice map gives an empty map, so getChoices then marks every choice
     // UNCHECKED.
     if (navFilter==null || navFilter.getChoiceMap()==null) return map;
      int counter = 0;
      boolean isTraceEnabled = logger.isTraceEnabled();
      // The filter's choice map values are sets of choice id strings, and their keys are ignored.
      // An id appearing in several sets is simply stored again with the same status. The counter
      // counts every id, duplicates included, and is used only to number trace lines.
      for (Iterator iterator = navFilter.getChoiceMap().values().iterator(); iterator.hasNext(); ) { Object choiceIds = iterator.next();
        for (String choiceId : (Set<String>)choiceIds) {
        	
          counter++;
          if (isTraceEnabled)  logger.trace(counter + ". " + choiceId);
          map.put(choiceId, new CheckedStatus[]{CheckedStatus.CHECKED});
        }
      }

      return map;
    }

  /**
   * Returns all the choices for the given OptionSet and ATONavigationFilter 
   * @param optionSet
   * @param filter
   * @return
   * @throws WTException
   */
  public static Map<String, Collection<ChoiceInfoBean>> getChoices(OptionSet optionSet, ATONavigationFilter filter) throws WTException {
      //Get all the choices for the given optionset
      Map<String, Collection<ChoiceInfoBean>> choiceMap = new HashMap();
      Collection<ChoiceInfoBean> choiceInfoBeans = getChoiceInfoBeans(optionSet);

      //Get the checked status of choices for the given filter
      Map<String, CheckedStatus[]> checkedChoices = getChoicesStatuses(filter);
      // When the option set supports effectivity on choices, start and end dates are cut to the
      // day before the beans are returned. Otherwise they keep their full timestamps.
      boolean isChoiceEffectiveed = optionSet.isSupportEffectivityOnOptionChoices();

      //Populate the Choice Data in the ChoiceBean
      for (ChoiceInfoBean info : choiceInfoBeans) {
          if (isChoiceEffectiveed) {
              // For example, a start date at 14:30 on some day becomes 00:00 of that day, in the
              // server's default time zone (see stripTimeFromTimestamp).
              info.setStartDate(info.getStartDate() == null ? null : stripTimeFromTimestamp(info.getStartDate()));
              info.setEndDate(info.getEndDate() == null ? null : stripTimeFromTimestamp(info.getEndDate()));
          }

          // Beans are grouped under the external form of their type identifier. Each group is a
          // HashSet, so order within a type is not kept.
          String typeId = TypeIdentifierUtility.getTypeIdentifier(info.getChoiceType()).toExternalForm();
          Collection<ChoiceInfoBean> cBeans = (Collection)choiceMap.get(typeId);
          if (cBeans == null) {
              cBeans = new HashSet();
              choiceMap.put(typeId, cBeans);
          }
          if (logger.isDebugEnabled()) logger.debug(" adding choice of Type " + typeId + " Name " + info.getChoiceName() + ", choiceId: " + info.getChoiceId());

          // getChoicesStatuses stores only single-element CHECKED arrays. A choice is therefore
          // CHECKED exactly when its id appears in the filter, and UNCHECKED otherwise.
          CheckedStatus checkStatus = CheckedStatus.UNCHECKED;
          CheckedStatus[] checkStatuses = checkedChoices.get(info.getChoiceId());
          if ((checkStatuses != null) && (checkStatuses.length != 0)) {
              checkStatus = checkStatuses[0];
          }
          info.setCheckedStatus(checkStatus);

          cBeans.add(info);
      }

      return choiceMap;
  }

  public static Collection<ChoiceInfoBean> getChoiceInfoBeans(OptionSet optionSet) throws WTException {
      // Returns the values view of a map keyed by choice identifier, so each choice identifier
      // yields at most one bean.
      return populateChoiceData(optionSet).values();
  }

  private static Map<ObjectIdentifier, ChoiceInfoBean> populateChoiceData(OptionSet optionSet) throws WTException {
      // Cell indexes read below follow the select order in getChoiceDataSpec: 0 choice id, 1
      // description, 2 name, 3 number, 4 data value, 5 precision, 6 QoM id, 7 data type, 8 end
      // date, 9 start date, 10 master id, 11 type branch id, 12 iteration branch id.
      QueryResult result = PersistenceServerHelper.manager.query(getChoiceDataSpec(optionSet));
      // With no rows, an empty map is returned at once and both follow-up population steps are
      // skipped.
      if (result.size() == 0) {
          return new HashMap();
      }
      Map<ObjectIdentifier, ChoiceInfoBean> choiceDataMap = new HashMap();
      Map<ObjectIdentifier, ChoiceMaster> choiceMasterMap = new HashMap();
      while (result.hasMoreElements()) {
          Object[] cells = (Object[])result.nextElement();
          // Turns the raw numeric id cell into an ObjectIdentifier of the given class, so the
          // choice can key both maps built in this loop.
          ObjectIdentifier choiceIdentifier = (ObjectIdentifier)OptionQueryHelper.getQueryKey(Choice.class.getCanonicalName(), cells[0], false);
          String description = (String)cells[1];
          String name = (String)cells[2];
          String choiceNumber = (String)cells[3];
          Number dataValue = (Number)cells[4];
          Number precision = (Number)cells[5];
          OptionDataType type = (OptionDataType)cells[7];
          ObjectIdentifier qomIdentifier = null;
          // The QoM identifier is resolved only when the column holds a value; a choice without a
          // QoM reads ZERO there, as the group column below does.
          if ((QuantityOfMeasure.class.getCanonicalName() != null) && (cells[6] != null) && !ZERO.equals(cells[6])) {
              qomIdentifier = (ObjectIdentifier)OptionQueryHelper.getQueryKey(QuantityOfMeasure.class.getCanonicalName(), cells[6], false);
          }
          // A transient master that is never stored. It carries the data type, QoM, value,
          // precision and identity, which the later steps need to compute display values and to
          // match option rows.
          ChoiceMaster choiceMaster = ChoiceMaster.newChoiceMaster();
          try {
              choiceMaster.setOptionDataType(type);
              if (qomIdentifier != null) {
                  choiceMaster.setQomReference(ObjectReference.newObjectReference(qomIdentifier));
              }
              if (dataValue != null) {
                  choiceMaster.setDataValue(dataValue.doubleValue());
              }
              if (precision != null) {
                  choiceMaster.setDataValuePrecision(precision.intValue());
              }
              // Setting persist info from the master id column makes
              // PersistenceHelper.getObjectIdentifier return that id later, in
              // getMasterToChoiceMap and getChoiceMasterIds.
              choiceMaster.setPersistInfo(PersistInfo.newPersistInfo((ObjectIdentifier)OptionQueryHelper.getQueryKey(ChoiceMaster.class.getCanonicalName(), cells[10], false)));
          }
          catch (WTPropertyVetoException iex) {
              throw new WTException(iex);
          }
          // Masters are keyed by the same choice identifier as choiceDataMap, so entries in the
          // two maps correspond one to one.
          choiceMasterMap.put(choiceIdentifier, choiceMaster);
          Timestamp endDate = (Timestamp)cells[8];
          Timestamp startDate = (Timestamp)cells[9];

          // The type reference is built from the branch id column alone; no type definition object
          // is read.
          TypeDefinitionReference typeDefinitionReference = TypeDefinitionReference.newTypeDefinitionReference();
          TypeDefinitionForeignKey foreignKey = TypeDefinitionForeignKey.newTypeDefinitionForeignKey();
          try {
              foreignKey.setBranchId(((Number)cells[11]).longValue());
              typeDefinitionReference.setKey(foreignKey);
          }
          catch (WTPropertyVetoException iex) {
              throw new WTException(iex);
          }
          ChoiceInfoBean choiceInfoBean = new ChoiceInfoBean();
          choiceInfoBean.setChoiceId(choiceIdentifier.getStringValue());
          choiceInfoBean.setMasterId(choiceMaster.getPersistInfo().getObjectIdentifier().getStringValue());
          choiceInfoBean.setChoiceName(name);
          choiceInfoBean.setChoiceNumber(choiceNumber);
          // A missing description is stored as an empty string, never null.
          choiceInfoBean.setDescription(description == null ? "" : description);
          if (dataValue != null) {
              choiceInfoBean.setDataValue(dataValue.doubleValue());
          }
          choiceInfoBean.setOptionDataType(type);
          choiceInfoBean.setEndDate(endDate);
          choiceInfoBean.setStartDate(startDate);
          choiceInfoBean.setChoiceType(typeDefinitionReference);
          // The iteration branch id comes from cells[12], separate from the type definition branch
          // id in cells[11].
          choiceInfoBean.setBranchId(((Number)cells[12]).longValue());

          choiceDataMap.put(choiceIdentifier, choiceInfoBean);
      }

      // Numeric display values are filled first, after one batch inflation of the masters' QoM
      // references. Option and group data are added afterwards, and both steps write into the same
      // beans.
      populateNumericValues(choiceDataMap, choiceMasterMap);

      populateOptionValues(choiceDataMap, choiceMasterMap);
      return choiceDataMap;
  }

  private static void populateOptionValues(Map<ObjectIdentifier, ChoiceInfoBean> choiceDataMap, Map<ObjectIdentifier, ChoiceMaster> choiceMasterMap) throws WTException {
      if (choiceMasterMap.isEmpty()) {
          return;
      }
      // Option rows name the choice master, not the choice, so this reverse map leads each row
      // back to its choice bean.
      Map<ObjectIdentifier, ObjectIdentifier> masterIdsToChoiceMasterIdsMap = getMasterToChoiceMap(choiceMasterMap);
      WTSet groupIdentifiers = new WTHashSet();
      // Cells: 0 option id, 1 description, 2 required flag, 3 single-selection flag, 4 override
      // display units, 5 option master name, 6 choice master id from the link, 7 group id, 8
      // option number.
      QueryResult result = PersistenceHelper.manager.find(getOptionSpec(choiceMasterMap.values()));
      while (result.hasMoreElements()) {
          Object[] cells = (Object[])result.nextElement();
          ObjectIdentifier optionId = (ObjectIdentifier)OptionQueryHelper.getQueryKey(Option.class.getCanonicalName(), cells[0], false);
          String description = (String)cells[1];
          // The flags arrive as numbers and are true only when their string form is "1"; a 0 gives
          // false.
          boolean required = "1".equals(((Number)cells[2]).toString());
          boolean singleselect = "1".equals(((Number)cells[3]).toString());
          String displayUnitStr = (String)cells[4];
          String name = (String)cells[5];
          ObjectIdentifier masterId = (ObjectIdentifier)OptionQueryHelper.getQueryKey(ChoiceMaster.class.getCanonicalName(), cells[6], false);
          ObjectIdentifier groupId;
          // A zero group id column means the option belongs to no group, so no group is recorded
          // for the choice.
          if (ZERO.equals(cells[7])) {
              groupId = null;
          }
          else {
              groupId = (ObjectIdentifier)OptionQueryHelper.getQueryKey(Group.class.getCanonicalName(), cells[7], false);
          }
          String opnNumber = (String)cells[8];
          // The query is limited to the masters in choiceMasterMap, so each row maps back to a
          // known choice. If one master links to several latest options, the last row processed
          // overwrites the option fields.
          ObjectIdentifier choiceId = masterIdsToChoiceMasterIdsMap.get(masterId);
          ChoiceInfoBean choicInfo = choiceDataMap.get(choiceId);
          ChoiceMaster choiceMaster = choiceMasterMap.get(choiceId);

          choicInfo.setOptionId(optionId.getStringValue());
          choicInfo.setOptionDescription(description);
          choicInfo.setRequiredoption(required);
          choicInfo.setSingleSelect(singleselect);
          choicInfo.setOptionName(name);
          choicInfo.setOptionNumber(opnNumber);
          if (groupId != null) {
              choicInfo.setGroupId(groupId.getStringValue());
              groupIdentifiers.add(groupId);
          }
          // Only numeric choices get a unit. A throwaway Option carries the master's QoM, data
          // type and the option's override units, so OptionUtility can compute the display unit.
          if (OptionDataType.NUMERIC.equals(choiceMaster.getOptionDataType())) {
              Option tempOption = Option.newOption();
              try {
                  tempOption.setQom(choiceMaster.getQom());
                  tempOption.setOptionDataType(choiceMaster.getOptionDataType());
                  tempOption.setOverrideDisplayUnits(displayUnitStr);
              } catch (WTPropertyVetoException e) {
                  throw new WTException(e);
              }
              choicInfo.setUnitOfMeasure(OptionUtility.getDisplayUnit(tempOption));
          }
      }
      // Group names are fetched in one query after all rows are seen, rather than once per row.
      if (!groupIdentifiers.isEmpty()) {
          Map<ObjectIdentifier, String> groupIdToNameMap = inflateGroups(groupIdentifiers);
          ReferenceFactory refFactory = new ReferenceFactory();
          for (ChoiceInfoBean choicInfo : choiceDataMap.values()) {
              if (choicInfo.getGroupId() != null) {
                  // The stored group id string is resolved back to an identifier so it can match
                  // the keys returned by inflateGroups. A group missing from that result leaves
                  // the group name null.
                  ObjectIdentifier gid = (ObjectIdentifier)(refFactory.getReference(choicInfo.getGroupId()) != null ? refFactory.getReference(choicInfo.getGroupId()).getKey() : null);

                  if (gid != null)
                      choicInfo.setGroup(groupIdToNameMap.get(gid));
              }
          }
      }
  }

  private static Map<ObjectIdentifier, String> inflateGroups(WTSet groupIdentifiers)
          throws WTException
  {
      // Returns an empty map without querying; the only caller already checks for an empty set.
      if (groupIdentifiers.isEmpty()) {
          return new HashMap(0);
      }
      QuerySpec groupQuerySpec = new QuerySpec();
      int groupClassIndex = groupQuerySpec.addClassList(Group.class, false);
      // A constant column holding the Group class name puts the class name in cells[0] and the id
      // in cells[1], the two arguments getQueryKey takes. The name lands in cells[2].
      groupQuerySpec.appendSelect(ConstantExpression.newExpression(Group.class.getCanonicalName()), false);
      groupQuerySpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", groupClassIndex, false);
      groupQuerySpec.appendSelectAttribute("name", groupClassIndex, false);
      groupQuerySpec.appendWhere(new SearchCondition(Group.class, "thePersistInfo.theObjectIdentifier.id", groupIdentifiers.toIdArray()), new int[] { groupClassIndex });
      QueryResult result = PersistenceServerHelper.manager.query(groupQuerySpec);
      // Sized from the row count, because each row adds exactly one entry.
      Map groupNameByIdsMap = new HashMap(WTHashSet.getInitialCapacity(result.size()));
      while (result.hasMoreElements()) {
          Object[] cells = (Object[])result.nextElement();
          ObjectIdentifier groupReference = (ObjectIdentifier)OptionQueryHelper.getQueryKey(cells[0], cells[1], false);
          groupNameByIdsMap.put(groupReference, (String)cells[2]);
      }
      return groupNameByIdsMap;
  }

  private static StatementSpec getOptionSpec(Collection<ChoiceMaster> choiceMasters) throws WTException {
      // Restricts the link table to the masters loaded by populateChoiceData.
      long[] choiceMasterIds = getChoiceMasterIds(choiceMasters);

      QuerySpec optSpec = new QuerySpec();
      int optionIdx = optSpec.addClassList(Option.class, false);
      int master = optSpec.addClassList(OptionMaster.class, false);
      int link = optSpec.addClassList(OptionChoiceMasterLink.class, false);
      optSpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", optionIdx, false);
      optSpec.appendSelectAttribute("description", optionIdx, false);
      optSpec.appendSelectAttribute("requiredOption", optionIdx, false);
      optSpec.appendSelectAttribute("singleChoiceSelection", optionIdx, false);
      optSpec.appendSelectAttribute("overrideDisplayUnits", optionIdx, false);
      optSpec.appendSelectAttribute("name", master, false);
      optSpec.appendSelectAttribute("roleBObjectRef.key.id", link, false);
      optSpec.appendSelectAttribute("groupReference.key.id", master, false);
      optSpec.appendSelectAttribute("number", master, false);

      // Joins each option to its own master, then the option to the link's role A. The link's role
      // B must be one of the choice masters, and only the latest option iteration is kept.
      optSpec.appendWhere(new SearchCondition(Option.class, "masterReference.key.id", OptionMaster.class, "thePersistInfo.theObjectIdentifier.id"), new int[] { optionIdx, master });

      optSpec.appendAnd();

      optSpec.appendWhere(new SearchCondition(Option.class, "thePersistInfo.theObjectIdentifier.id", OptionChoiceMasterLink.class, "roleAObjectRef.key.id"), new int[] { optionIdx, link });

      optSpec.appendAnd();

      optSpec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleBObjectRef.key.id", choiceMasterIds), new int[] { link });

      optSpec.appendAnd();

      optSpec.appendWhere(new SearchCondition(Option.class, "iterationInfo.latest", "TRUE"), new int[] { optionIdx });

      return optSpec;
  }

  private static Map<ObjectIdentifier, ObjectIdentifier> getMasterToChoiceMap(Map<ObjectIdentifier, ChoiceMaster> choiceMasterMap) {
      // Inverts choiceMasterMap. The key is the master identifier set from persist info in
      // populateChoiceData, and the value is the choice identifier.
      Map<ObjectIdentifier, ObjectIdentifier> masterIdsToChoiceMasterIdsMap = new HashMap(WTHashSet.getInitialCapacity(choiceMasterMap.size()));
      for (Map.Entry<ObjectIdentifier, ChoiceMaster> eachChoiceMaster : choiceMasterMap.entrySet()) {
          masterIdsToChoiceMasterIdsMap.put(PersistenceHelper.getObjectIdentifier((Persistable)eachChoiceMaster.getValue()), eachChoiceMaster.getKey());
      }
      return masterIdsToChoiceMasterIdsMap;
  }

  private static long[] getChoiceMasterIds(Collection<ChoiceMaster> choiceMasters) {
      // Collecting into a WTSet removes duplicate masters before their ids are extracted for the
      // IN condition.
      WTSet masterObjectIdentifiers = new WTHashSet(WTHashSet.getInitialCapacity(choiceMasters.size()));
      masterObjectIdentifiers.addAll(choiceMasters);
      return masterObjectIdentifiers.toIdArray();
  }

  private static void populateNumericValues(Map<ObjectIdentifier, ChoiceInfoBean> choiceDataMap, Map<ObjectIdentifier, ChoiceMaster> choiceMasterMap)
          throws WTException
  {
      if (choiceMasterMap.isEmpty()) {
          return;
      }
      // Masters with no QoM reference, or whose reference has no referenced class, are skipped so
      // that inflate sees only resolvable references.
      WTSet qoms = new WTHashSet(WTHashSet.getInitialCapacity(choiceMasterMap.size()));
      for (ChoiceMaster eachChoiceMaster : choiceMasterMap.values()) {
          if (eachChoiceMaster.getQomReference() == null) continue; if (eachChoiceMaster.getQomReference().getReferencedClass() == null) {
              continue;
          }
          qoms.add(eachChoiceMaster.getQomReference());
      }
      // One batch inflation for all gathered QoM references instead of one lookup per master.
      qoms.inflate();
      for (Map.Entry<ObjectIdentifier, ChoiceMaster> entry : choiceMasterMap.entrySet()) {
          ObjectIdentifier choiceId = entry.getKey();
          ChoiceMaster choiceMaster = entry.getValue();
          // Every choice receives a numeric display value from its master, including masters with
          // no QoM.
          choiceDataMap.get(choiceId).setNumericDisplayValue(choiceMaster.getNumericDisplayValue());
      }
  }

  /**
   * The select order below fixes the cell indexes read in populateChoiceData. Adding or moving a
   * column requires updating those indexes.
   */
  private static StatementSpec getChoiceDataSpec(OptionSet optionSet) throws WTException {
      QuerySpec spec = new QuerySpec();
      int optionSetMemberIndex = spec.addClassList(Choice.class, false);
      int choiceMasterIndex = spec.addClassList(ChoiceMaster.class, false);
      int optionSetMemLinkIndex = spec.addClassList(OptionSetMemberLink.class, false);

      spec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", optionSetMemberIndex, false);
      spec.appendSelectAttribute("description", optionSetMemberIndex, false);

      spec.appendSelectAttribute("name", choiceMasterIndex, false);
      spec.appendSelectAttribute("number", choiceMasterIndex, false);
      spec.appendSelectAttribute("dataValue", choiceMasterIndex, false);
      spec.appendSelectAttribute("dataValuePrecision", choiceMasterIndex, false);
      spec.appendSelectAttribute("qomReference.key.id", choiceMasterIndex, false);
      spec.appendSelectAttribute("optionDataType", choiceMasterIndex, false);

      spec.appendSelectAttribute("endDate", optionSetMemLinkIndex, false);
      spec.appendSelectAttribute("startDate", optionSetMemLinkIndex, false);

      spec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", choiceMasterIndex, false);

      spec.appendSelectAttribute("typeDefinitionReference.key.branchId", optionSetMemberIndex, false);
      spec.appendSelectAttribute("iterationInfo.branchId", optionSetMemberIndex, false);

      // Only member links whose role A is this option set qualify.
      spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleAObjectRef.key.id", new long[] { PersistenceHelper.getObjectIdentifier(optionSet).getId() }), new int[] { optionSetMemLinkIndex });

      spec.appendAnd();

      // Links each choice to its master, and that master to the member link's role B, so only
      // choices whose master is a member of the set are returned.
      spec.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id"), new int[] { optionSetMemberIndex, choiceMasterIndex });

      spec.appendAnd();

      spec.appendWhere(new SearchCondition(ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id", OptionSetMemberLink.class, "roleBObjectRef.key.id"), new int[] { choiceMasterIndex, optionSetMemLinkIndex });

      spec.appendAnd();

      // Keeps only the latest choice iteration and excludes choices whose checkout state is
      // WORKING, so working copies never appear.
      spec.appendWhere(new SearchCondition(Choice.class, "iterationInfo.latest", "TRUE"), new int[] { optionSetMemberIndex });

      spec.appendAnd();

      spec.appendWhere(new SearchCondition(Choice.class, "checkoutInfo.state", "<>", WorkInProgressState.WORKING), new int[] { optionSetMemberIndex });

      return spec;
  }

  protected static Timestamp stripTimeFromTimestamp(Timestamp value)
          throws WTException
  {
      try {
          // Formatting to a day string and parsing it back discards the time of day; for example,
          // 09:15 on some day becomes 00:00 of the same day. Any failure is rethrown as
          // WTException.
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
          Date date1 = formatter.parse(formatter.format(value));
          Timestamp stripedTimestamp = new Timestamp(date1.getTime());
          return stripedTimestamp; } catch (Exception ex) {
          throw new WTException(ex);
      }
  }

  public static RuleInfoBeanContainer getChoiceRules(OptionSet optionSet)  throws Exception {
      // Asks for rules of every scope on the option set, passing null as the second argument.
      return OptionHelper.service.getChoiceRules(ObjectReference.newObjectReference(optionSet), null, ChoiceRuleScope.ALL);
  }
  
  /**
   * Each input id is one prefix character followed by a choice master id. Rows join the master
   * through its link to the latest option. The bean's choiceId is set to the master identifier,
   * not to a choice identifier, and no dates, group or checked status are filled.
   */
  public static Map<String,ChoiceInfoBean> getChoiceMap(Collection<String> choiceIds) throws WTException{
	  Map<String, ChoiceInfoBean> result = new HashMap<String, ChoiceInfoBean>();
	  
	  long[] masterIds = getMasterIds(choiceIds);
	  QuerySpec qs = new QuerySpec();
	  int choiceMasterIdx = qs.addClassList(ChoiceMaster.class, false);
	  int optionChoiceLinkIdx = qs.addClassList(OptionChoiceMasterLink.class, false);
	  int optionIdx = qs.addClassList(Option.class, false);
	  
	  qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", choiceMasterIdx, false);
	  qs.appendSelectAttribute("name", choiceMasterIdx, false);
	  qs.appendSelectAttribute("number", choiceMasterIdx, false);
	  qs.appendSelectAttribute("dataValue", choiceMasterIdx, false);
	  qs.appendSelectAttribute("optionDataType", choiceMasterIdx, false);
	  
	  qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", optionIdx, false);
	  
	  qs.appendWhere(new SearchCondition(ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id", masterIds), new int[]{ choiceMasterIdx });
	  qs.appendAnd();
	  qs.appendWhere(new SearchCondition(ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id", OptionChoiceMasterLink.class, "roleBObjectRef.key.id"), new int[]{ choiceMasterIdx, optionChoiceLinkIdx });
	  qs.appendAnd();
	  qs.appendWhere(new SearchCondition(Option.class, "thePersistInfo.theObjectIdentifier.id", OptionChoiceMasterLink.class, "roleAObjectRef.key.id"), new int[]{ optionIdx, optionChoiceLinkIdx });
	  qs.appendAnd();
	  qs.appendWhere(new SearchCondition(Option.class, "iterationInfo.latest", "TRUE"), new int[]{ optionIdx });
	  
	  // A master linked to several latest options yields several rows; the last one processed wins
	  // under the same key.
	  QueryResult qr = PersistenceHelper.manager.find( qs );
	  ChoiceInfoBean choiceBean;
	  String choiceId;
	  long masterId;
	  String masterIdString;
	  String choiceName;
	  String choiceNumber;
	  Number dataValue;
	  OptionDataType dataType;
	  long optionId;
	  String optionIdString;
	  while( qr.hasMoreElements() )  {
		      Object[] os = (Object[])qr.nextElement();
		      choiceBean = new ChoiceInfoBean();
		      
		      // Keys are rebuilt as "C" plus the master id; for example, master 123 is stored
		      // under "C123" whatever prefix the input used.
		      choiceId = "C" + os[0];
		      masterId = ((Number)os[0]).longValue();
		      masterIdString = ObjectIdentifier.newObjectIdentifier(ChoiceMaster.class, masterId).getStringValue();
		      
		      choiceName = (String)os[1];
		      choiceNumber = ((String)os[2]);
		      dataValue = ((Number)os[3]);
		      dataType = ((OptionDataType)os[4]);
		      
		      optionId = ((Number)os[5]).longValue();
		      optionIdString = ObjectIdentifier.newObjectIdentifier(Option.class, optionId).getStringValue();
		      
		      choiceBean.setChoiceName(choiceName);
		      choiceBean.setChoiceNumber(choiceNumber);
		      if(dataValue != null)
		      choiceBean.setDataValue(dataValue.doubleValue());
		      choiceBean.setOptionDataType(dataType);
		      
		      choiceBean.setMasterId(masterIdString);
		      choiceBean.setChoiceId(masterIdString);
		      choiceBean.setOptionId(optionIdString);
		      
		      result.put(choiceId, choiceBean);
	  }	  
	  
	  return result;
}

private static long[] getMasterIds( Collection<String> choiceIds)
	{
		long[] ids = new long[choiceIds.size()];
		int idx = 0;
		for(String choiceId : choiceIds) 
		{
			// Drops the first character and parses the rest, so "C123" becomes 123. A non-numeric
			// remainder throws NumberFormatException, and an empty string throws from substring.
			ids[idx++] = Long.parseLong(choiceId.substring(1));
		}
		
		return ids;
	}
 
   
  
}
