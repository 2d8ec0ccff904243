/*
 * Turns variant specs into engine models and models into NmSolution rows for viewing and comparing
 * solutions. Variant specs are read from a command bean (one primary object, or a pair),
 * getVariantSpecSolution parses each spec's primary content into an XmlModel, and
 * getRootNmSolution wraps two such models in a ROOT row. compareSolution pairs the parameters and
 * then the child components of two models by name into PARAMETER and COMPONENT rows, each flagged
 * equal or not; getChildrenList builds the child rows of one model for a tree. Node lookup, value
 * formatting and variant resolution are shared helpers, and several of them query persistence or
 * the session locale on each call.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.ddl.util.DecimalFormatter;
import com.lorlevik.ddl.util.StringParser;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerException;
import com.lorlevik.wpcfg.deliverables.TemplateDeliverablesMaker;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.MinMaxModelBean;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelElement;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;
import com.lorlevik.wpcfg.engine2.model.ModelParameterSorter;
import com.lorlevik.wpcfg.engine2.model.ModelSorter;
import com.lorlevik.wpcfg.engine2.model.ModelTools;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModel;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;
import com.lorlevik.wpcfg.family.GenericizableInstanceHelper;
import com.lorlevik.wpcfg.logic.FamilyLogicHelper;
import com.lorlevik.wpcfg.logic.LogicBase;
import com.lorlevik.wpcfg.pdmabstr.HAAttributeDefinition;
import com.lorlevik.wpcfg.pdmabstr.HAGenericPart;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class SolutionHelper {
	public static final String MODE_VIEW = "view";
	public static final String MODE_COMPARE = "compare";
	public static final String MODE_INCOMPLETE = "incomplete";
	
	/**
	 * Resource bundle class whose numbered keys supply every localized message and boolean label
	 * in this class.
	 */
	private static final String RESOURCE = variantspecResource.class.getName();
	
	private static final Logger logger = LogR.getLogger(SolutionHelper.class.getName()); 
	
	/*
	 * Function to compare Solution elements
	 */
	public static ArrayList compareSolution(NmSolution solution) throws WTException {
		// Stays empty when either side of the pair is missing, so a one-sided solution yields no
		// comparison rows.
		ArrayList solutionElementsList = new ArrayList();
		Model model1 = null;
		Model model2 = null;
		ModelElement modelElement1=solution.getSolution1();
		ModelElement modelElement2=solution.getSolution2();
	    if (modelElement1 != null && modelElement2 != null) {
	    	model1 = (Model) modelElement1;
	    	model2 = (Model) modelElement2;
	    	//Compare Parameters for 2 models
	    	ArrayList paramList = compareParam(model1, model2);
	    	solutionElementsList.addAll(paramList);
	    	//Compare Components for 2 models
	    	ArrayList componentList = compareComponents(model1, model2);
	    	solutionElementsList.addAll(componentList);
	    }
	    return solutionElementsList;
	}
	
	/**
	 * Function to compare models ComponentList
	 */
	private static ArrayList compareComponents(Model model1, Model model2) throws WTException {
		// Both child lists go through the same sort before pairing, so left-side rows keep the
		// sorted order of the first model.
		Enumeration enum1 = model1.getChildModels(true);
		enum1 = ModelSorter.sort(enum1);
		ArrayList comp1List = getList(enum1);  
		Enumeration enum2 = model2.getChildModels(true);
		enum2 = ModelSorter.sort(enum2);
		ArrayList comp2List = getList(enum2);
		ArrayList solutionElementsList = new ArrayList();  
		// These match-state variables are reset at the top of each outer iteration; otherwise a
		// previous pair's result would leak into an unmatched row.
		boolean isEqual = false;
		String val2 = null;
		Model model3 = null;
		try {
	    		String val1 = null;
	    		if (comp1List != null && !comp1List.isEmpty()) {
	    			for (int i = 0; i < comp1List.size(); i++) {
	    				isEqual = false;
	    				val2 = null;
	    				model3 = null;
	    				Object matched2 = null;
	    				Model model1Obj = (Model) comp1List.get(i);
	    				// A family-part selector is replaced by its single selected child, so the
	    				// name and value compared are those of the selected configurable, not the
	    				// selector.
	    				if (isSelectorPart(model1Obj)) {
	    					model1Obj = getSelectorsChild(model1Obj);
	    				}
	    				if (model1Obj.hasValue()) {
	    					Object value1 = model1Obj.getValue();
	    				    val1 = value1.toString();
	    				} else {
	    					val1 = "-";
	    				}
	    				String cmp1Name = model1Obj.getName();
	    				// Linear scan for the first right-side component with the same name; names
	    				// are the only pairing key, so two children sharing a name pair with the
	    				// first remaining one.
	    				if (comp2List != null && !comp2List.isEmpty()) {
	    					for (int j = 0; j < comp2List.size(); j++) {
	    						Model model2Obj = (Model) comp2List.get(j);
	    						if (isSelectorPart(model2Obj))
	    							model2Obj = getSelectorsChild(model2Obj);
	    						String cmp2Name = model2Obj.getName();
	    						if (model2Obj.hasValue()) {
	    							Object val = model2Obj.getValue();
	    							val2 = val.toString();
	    						} else {
	    							val2 = "-";
	    						}
	    						// A pair counts as equal only when isIdentical holds and the value
	    						// strings match, with "-" standing for a missing value on either
	    						// side.
	    						if (cmp1Name.equals(cmp2Name)) {
	    							isEqual = model1Obj.isIdentical(model2Obj);
	    							if (val1.equals(val2))
	    								isEqual = isEqual && true;
	    							else {
	    								isEqual = false;
	    							}
	    							model3 = model2Obj;
	    							// The original list entry is kept, not the selector's child,
	    							// because comp2List holds the originals and removal must find
	    							// that exact object.
	    							matched2 = comp2List.get(j);
	    							break;
	    						}
	    					}
	    				}
	    				// Removing the match lets the trailing loop emit only right-side
	    				// leftovers; with no match, matched2 is null and getList never stores
	    				// null, so the list is unchanged.
	    				comp2List.remove(matched2);
	    				NmSolution nmSolutionElement = NmSolution.newNmSolution(model1Obj, model3, NmSolutionType.COMPONENT);
	    				nmSolutionElement.setIsEqual(isEqual);
	    				solutionElementsList.add(nmSolutionElement);
	    			}
	    		}
	    		// Components only in the second model get a row with no left side and isEqual
	    		// false. Example: left [A, B], right [B, C] gives rows A/none, B/B, then none/C.
	    		if (comp2List != null && !comp2List.isEmpty()) {
	    			for (int k = 0; k < comp2List.size(); k++) {
	    				Model model2Obj = (Model) comp2List.get(k);
	    				if (isSelectorPart(model2Obj)) {  
	    					model2Obj = getSelectorsChild(model2Obj);
	    				}
	    				NmSolution nmSolutionElement = NmSolution.newNmSolution(null, model2Obj, NmSolutionType.COMPONENT);
	    				nmSolutionElement.setIsEqual(false);
	    				solutionElementsList.add(nmSolutionElement);
	    			}
	    		}
	    		return solutionElementsList;
		} catch (Exception e) {
			throw new WTException(e);
		}
	}
	
	/*
	 * Function to compare 2 models parameter list
	 */
	private static ArrayList compareParam(Model model1, Model model2) throws WTException {
		// Parameters are paired by name exactly like components, after both lists are sorted by
		// ModelParameterSorter.
		Enumeration enum1 = model1.getModelParameters();
		enum1 = ModelParameterSorter.sort(enum1);
		ArrayList param1List = getList(enum1); 
		Enumeration enum2 = model2.getModelParameters();
		enum2 = ModelParameterSorter.sort(enum2);
		ArrayList param2List = getList(enum2); 
		ArrayList solutionElementsList = new ArrayList();
		boolean isEqual = false;
		String val2 = null;
		ModelParameter modelParam3  = null;
		String cmp2Name = null;
		String formattedValue = null;
			try {
	    		String val1 = null;
	    		if (param1List != null && !param1List.isEmpty()) {
	    			for (int i = 0; i < param1List.size(); i++) {
	    			    isEqual = false;
	    			    val2 = null;
	    			    modelParam3 = null;
	    			    ModelParameter modelParam1 = (ModelParameter) param1List.get(i);
	    			    // val1 and val2 become display strings: the formatted value or "-", plus
	    			    // "&nbsp;" and the units when a units property exists, e.g.
	    			    // "12.5&nbsp;mm".
	    			    if (modelParam1.hasValue()) {
	    			        val1 = formatValue(modelParam1);	
	    			    } else {
	    				    val1 = "-";
	    			    }
	    			    String uom1 = getParameterUnits(modelParam1);
	    			    if (uom1 != null) {
	    				    val1 += "&nbsp;" + uom1;
	    			    }
	    			    String cmp1Name = modelParam1.getName();
	    			    if (param2List != null && !param2List.isEmpty()) {
	    			        for (int j = 0; j < param2List.size(); j++) {
	    					    ModelParameter modelParam2 = (ModelParameter) param2List.get(j);
	    					    if (modelParam2.hasValue()) {
	    						   formattedValue = formatValue(modelParam2);
	    						   val2 = formattedValue;
	    						}
	    						else {
	    						    val2 = "-";
	    					    }
	    					    String uom2 = getParameterUnits(modelParam2);
	    						if (uom2 != null) {
	    							val2 += "&nbsp;" + uom2;
	    						}
	    					    cmp2Name = modelParam2.getName();
	    					    if (modelParam1.getName().equals(cmp2Name)) {
	    						   // Parameter equality here comes solely from isIdentical; the
	    						   // formatted strings built above do not take part in it.
	    						   isEqual = modelParam1.isIdentical(modelParam2);
	    						   modelParam3 = modelParam2;
	    						   break;
	    						}
	    					}
	    				}
	    			    // Same removal scheme as for components: a null modelParam3 after an
	    			    // unmatched scan removes nothing.
	    			    param2List.remove(modelParam3);
	    				NmSolution nmSolutionElement = NmSolution.newNmSolution(modelParam1, modelParam3, NmSolutionType.PARAMETER);
	    				nmSolutionElement.setIsEqual(isEqual);
	    				solutionElementsList.add(nmSolutionElement);
	    			}
	    		}
	    		// Parameters present only in the second model are appended with a null left side
	    		// and isEqual false.
	    		if (param2List != null && !param2List.isEmpty()) {
	    			for (int k = 0; k < param2List.size(); k++) {
	    				modelParam3 = (ModelParameter) param2List.get(k);
	    				NmSolution nmSolutionElement = NmSolution.newNmSolution(null, modelParam3, NmSolutionType.PARAMETER);
	    				nmSolutionElement.setIsEqual(false);
	    				solutionElementsList.add(nmSolutionElement);
	    			}
	    		}
	    		return solutionElementsList;
		} catch (Exception e) {
			throw new WTException(e);
		}
	}

	// Retrieves a property from the UI properties map of a ModelParameter
	protected static String getParameterProperty(ModelParameter param, String key) {
		// UI properties live in the parameter's app data under "ui_properties"; a missing or empty
		// map gives "" for every key except "prompt".
		Hashtable paramPropMap = (Hashtable) param.getAppData("ui_properties");
		String value = "";
		if (paramPropMap != null && !paramPropMap.isEmpty()) {
			if (paramPropMap.containsKey(key))
				value = paramPropMap.get(key).toString();
			// "prompt" falls back to the parameter name whenever the stored value is absent or
			// empty, so a label is always available.
			if (key.equals("prompt") && (value == null || value.isEmpty()))
				value = param.getName();
		} else if (key.equals("prompt")) {
			value = param.getName();
		}
		return value;
	}
	
	// Retrieves the units of a ModelParameter, or null
	protected static String getParameterUnits(ModelParameter modelParam) {
		// Unlike getParameterProperty, a missing units entry yields null, which callers use to
		// decide whether to append units at all.
		Hashtable paramPropMap = (Hashtable) modelParam.getAppData("ui_properties");
		String uom = null;
		if (paramPropMap != null && !paramPropMap.isEmpty()) {
			if (paramPropMap.containsKey("units"))
				uom= paramPropMap.get("units").toString();
		} 
		return uom;
	}
	
	/**
	 * Helper function which retrieves object from Enumeration and stores it in
	 * a ArrayList
	 */
	private static ArrayList getList(Enumeration enum1) throws WTException {
		// Keeps only ModelParameter and Model elements, in enumeration order; a null enumeration
		// gives an empty list, never null.
		ArrayList list = new ArrayList();
		while (enum1 != null && enum1.hasMoreElements()) {
			ModelElement modelObject = (ModelElement) enum1.nextElement();
			if (modelObject instanceof ModelParameter)
				list.add((ModelParameter) modelObject);
			else if (modelObject instanceof Model)
				list.add((Model) modelObject);
		}
		return list;
	}
	
	/*
	 * Function to check if a model is a generic family part
	 */
	private static boolean isSelectorPart(Model model) throws WTException {
		// The part is loaded from persistence before the generic check, so every call performs a
		// database refresh even for non-generic models.
		WTPart wtPart = getPartFromModel(model);
		boolean modelIsPart = false;
		boolean isFamilyPart = false;
		// A model counts as a selector only when it is generic and its part's logic base app data
		// marks it as a family part.
		if (model.isGeneric()) {
			modelIsPart = true;
			LogicBase logicBase = GenericizableInstanceHelper.getLogicBase(wtPart);
			Hashtable table = (Hashtable) logicBase.getAppData(null);
			if (FamilyLogicHelper.isFamilyPart(table))
				isFamilyPart = true;
		}
		return (modelIsPart && isFamilyPart);
	}

	/**
	 * Helper function to return Child model from a Family part
	 */
	private static Model getSelectorsChild(Model selectorPart) throws WTException {
		// Exactly one selected child is required: none throws with message key 11 and more than
		// one throws with key 12, both naming the selector.
		String selectorName = selectorPart.getName();
		Enumeration em = selectorPart.getChildModels(true);
		Locale locale = SessionHelper.getLocale();
		if (em.hasMoreElements()) {
			Model subModel = (Model) em.nextElement();
			if (em.hasMoreElements()) // prepare message -
										// multiple selected configurables not
										// supported
			{
				throw new WTException(WTMessage.getLocalizedMessage(
						RESOURCE, "12", new Object[] { selectorName }, locale));
			}
			return subModel;
		} else // prepare message - No selected configurables
		{
			throw new WTException(
					WTMessage.getLocalizedMessage(RESOURCE, "11",
							new Object[] { selectorName }, locale));
		}
	}

	public static WTPart getPartFromModel(Model model) throws WTException {
		// The model's oid string is turned into an ObjectIdentifier and the object re-read from
		// persistence; the cast fails if the oid does not refer to a WTPart.
		ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(model.getOid());
		return (WTPart) PersistenceHelper.manager.refresh(oid);
	}
	
	/**
	 * Helper method to format the parameter value.
	 */
	protected static String formatValue(ModelParameter mdlParam) throws WTException {
		// Chooses a formatter by the parameter's declared class: a "format" mask applies only to
		// Double, double, Float and float; other non-boolean types go through StringParser.
		Class clz = mdlParam.getType();
		Object value = mdlParam.getValue();
		Locale  locale  = SessionHelper.getLocale();
		
		String formatStrVal = null;
		
		// fetch the format mask from the model parameter itself
		formatStrVal=getParameterProperty(mdlParam,"format");
		String st;
		try {
			// the format mask is only applied to parameters of type double or float
			if (formatStrVal != null && !"".equals(formatStrVal)
					&& (Double.class.equals(clz) || double.class.equals(clz) ||
						Float.class.equals(clz) || float.class.equals(clz))) {
				st = DecimalFormatter.localizedFormat(formatStrVal, (Number) value, locale);
			} else if (!Boolean.class.equals(clz) && !boolean.class.equals(clz)) {
				st = StringParser.format(value, SessionHelper.getLocale());
			} else if ((Boolean) value) {
				st = WTMessage.getLocalizedMessage(RESOURCE, "49", null, SessionHelper.getLocale());
			} else {
				st = WTMessage.getLocalizedMessage(RESOURCE, "50", null, SessionHelper.getLocale());
			}
		} catch (Exception pse) {pse.printStackTrace();
			st = value.toString();
		}
		if (st == null) {
			st = "-";
		}
		return st;
	}

	/**
	 * helper method to find variant instance for a given model and product.
	 */
	private static WTPart getVariantForModel(Model model, VariantSpec variantSpec)
			throws WTException {
		WTPart modelPart = null;
		String xmlIdValue = null;
		if (model != null) {
			// The model must be an XmlModel; its xml id is the key used to find the variant part
			// within the given variant spec.
			XmlModel xmlModel = (XmlModel) model;
			xmlIdValue = xmlModel.getXmlId();
		}
		// A null model or a model without an xml id yields null without querying the variant spec.
		if (xmlIdValue != null) {
			modelPart = DocHelper.service.getVariantofVariantSpec(
					xmlIdValue, variantSpec);
		}
		return modelPart;
	}
	
	// To get the actual attribute names for Model parameters from Part/Document
	private static String getAttributeNameForParam(Model parentModel, ModelParameter modelParam) throws Exception {
		String attrDisplayName = null;
		// Only generic parents are resolved; for other models the attribute name stays null.
		if (parentModel.isGeneric()) {
			HAGenericPart hagp = (HAGenericPart)HostEnvironment.windchillDriver().getPart(parentModel.getOid());
			if (hagp != null) {
				String name = modelParam.getName();
				//Resolve Parameter Name to its attribute definition usage on the part
				HAAttributeDefinition haAttrDef = hagp.getAttributeDefinitionUsage(name);
				if (haAttrDef != null)
					attrDisplayName = haAttrDef.getName();
			}
		}
		return attrDisplayName;
	}
	
	// To set the ModelElement specific information related to its variant information in VariantSpec
	private static void populateVariantInfo(NmSolution nmRootSolution, NmSolution targetSolution, VariantSpec vs) throws Exception {
		// The target's first solution must be a Model; the cast fails otherwise.
		Model model = (Model) targetSolution.getSolution1();
		String variantInfo = null;
		boolean hasVariant = false;
		
		// Non-generic models end with variantInfo null and hasVariant false, since both setters
		// below always run.
		if (model.isGeneric()) {
			WTPart variantInstance = getVariantForModel(model, vs);
			Enumeration em = model.getChildModels(true);
			if (variantInstance != null) {
				variantInfo = variantInstance.getIdentity();
				hasVariant = true;
			} else if (nmRootSolution != null && nmRootSolution.isHasVariant1()) {
				hasVariant = true;
				variantInfo = WTMessage.getLocalizedMessage(RESOURCE, "52", null, SessionHelper.getLocale());
			} else if (nmRootSolution != null && (em == null || !em.hasMoreElements())) {
				hasVariant = false;
				variantInfo = WTMessage.getLocalizedMessage(RESOURCE, "53", null, SessionHelper.getLocale());
			} else {
				hasVariant = false;
				variantInfo = WTMessage.getLocalizedMessage(RESOURCE, "54", null, SessionHelper.getLocale());
			}
		}
		
		targetSolution.setVariantInfo1(variantInfo);
		targetSolution.setHasVariant1(hasVariant);
	}
	
	/*
	 * Helper method to get the sorted child models of a model, or only the child matching the given node id.
	 */
	 public static List getReqModelChildList(Model rootModel, String childNmNode)
	            throws WTException {
	        ArrayList reqModelList = new ArrayList();
	        if (rootModel == null) return reqModelList;
	        try {
	           // Children are sorted by name; each child's node id is its oid, a colon and its
	           // model path from ModelTools.
	           Enumeration childModelEnum = rootModel.getChildModels(true);
	           childModelEnum = ModelSorter.sortByName(childModelEnum);
	           while ((childModelEnum != null) && (childModelEnum.hasMoreElements())) {
	               Model childModel = (Model) childModelEnum.nextElement();
	               
	               String childNodeNavID = childModel.getOid()+":"+ ModelTools.getModelPath(childModel,null);
	               
	               // A match returns only that child, dropping children already collected; with no
	               // match the full sorted child list is returned for further searching.
	               if (childNmNode.equals(childNodeNavID)) {
	                   return Collections.singletonList(childModel);
	               }
	               else reqModelList.add(childModel);
	           }
	        } catch (Exception e) {
	            throw new WTException(e);
	       }
	       return reqModelList;
	   }
		
	 /**
		 * Helper method that returns the model requested (identified by parameter passed in).
		 *
		 * This method is being called recursively to look in the node children
		 * to get the required model.
		 */
		public static Model getModelForNode(List childList, String childNmNode) throws WTException
		{
	        // Depth-first search: each Model is checked against the node id, and on a miss the
	        // search recurses into its children built by getReqModelChildList.
	        ListIterator listIterator = childList.listIterator();
	        
	        if (logger.isDebugEnabled()) {
	            logger.debug("list...  " + childList);
	            logger.debug("List size ..." + childList.size());
	        }
	        
	        //Iterate over all elements , recursively getting the result if aim has not been achieved yet
	        while (listIterator.hasNext())
	        {
	            Object listChildItem = listIterator.next();
	            // Non-Model entries are skipped, so a list of only parameters or nulls returns
	            // null.
	            if (listChildItem != null && listChildItem instanceof Model)
	            {
	                // get the Model object from the list and check the nmNode for it
	                Model childModel = (Model)listChildItem;
	                
	                String childModelNode = childModel.getOid()+":"+ ModelTools.getModelPath(childModel,null);
	                
	                // return this child if the nmNode values match
	                if (childNmNode.equals(childModelNode)){
	                    return childModel;
	                }
	                else {
	                    // When getReqModelChildList finds the target among the children it returns
	                    // a one-element list, and the recursive call returns that element on its
	                    // first iteration.
	                    Model modelChild = getModelForNode(getReqModelChildList(childModel, childNmNode), childNmNode);
	                    if (modelChild != null)
	                        return modelChild;
	                    else
	                        continue;
	                }
	            } // end of if
	        } // end of while
	        
			return null;
		}
	
		public static List<MinMaxModelBean> getViolatedMinMaxModelBean(NmCommandBean nmCommandBean) throws WTException
		{
			// Passing false means no model is built from the top part when no engine session
			// exists, so only a live session's model is checked.
			Model model = SessionUtility.getCurrentSolutionModel(nmCommandBean,false);
			return ModelTools.getMinMaxModelBeans(model);
		}
		
	/**
	 * Helper method that builds the parameter and component children of a solution node
	 */
	public static ArrayList getChildrenList(NmSolution nmRootSolution, boolean isFromSessionTable) throws WTException {
			ArrayList childrenList = new ArrayList();
			// Nothing is produced unless the root's first solution is a Model; a null root or
			// another element type gives an empty list.
			if (nmRootSolution != null && nmRootSolution.getSolution1() instanceof Model) {
			    Model model = (Model)nmRootSolution.getSolution1();
		        try {
			        Enumeration childEnum = model.getChildModels(true);
			        childEnum = ModelSorter.sortByName(childEnum);
			        // Fetch Parameters unless from the session table, where only generic models
			        // without variant and without children contribute them
			        if (!isFromSessionTable || (!nmRootSolution.isHasVariant1() && 
			        		                    (model.isGeneric() && (childEnum == null || !childEnum.hasMoreElements())))) {
			        	Enumeration childParamEnum = model.getModelParameters();
			        	childParamEnum = ModelParameterSorter.sort(childParamEnum);
				        while ((childParamEnum != null) && (childParamEnum.hasMoreElements())) {
				        	ModelParameter modelChild = (ModelParameter) childParamEnum.nextElement();
				        	// In the session table a parameter without a value, or one that is not
				        	// persistent, is left out.
				        	if (isFromSessionTable && (!modelChild.hasValue()  || !modelChild.isPersistent()))
				        		continue;
				        	NmSolution children = NmSolution.newNmSolution(modelChild, NmSolutionType.PARAMETER);
				            children.setSpec1(nmRootSolution.getSpec1());
				            if (isFromSessionTable)
				        	    children.setName1(getAttributeNameForParam(model,modelChild));
				            childrenList.add(children);
				        }
			        }
				    // Fetch Components
			        childEnum = model.getChildModels(true);
			        childEnum = ModelSorter.sortByName(childEnum);
				    while ((childEnum != null) && (childEnum.hasMoreElements())) {
				        Model modelChild = (Model) childEnum.nextElement();
				        NmSolution children = NmSolution.newNmSolution(modelChild, NmSolutionType.COMPONENT);
				        if (isFromSessionTable)
						    populateVariantInfo(nmRootSolution, children, nmRootSolution.getSpec1());
					    children.setSpec1(nmRootSolution.getSpec1());
					    childrenList.add(children);
				    }
		        } catch (Exception e) {
		            throw new WTException(e);
			   }
			}
			return childrenList;
    }
	
	
	/**
	 *  To get the root node for the two variant specs
	 *  
	 *  this method sets following attributes for Root Solution:
	 *    		a. Spec1 and Spec2: Configuration Specs related to Root Solution
	 *    		b. IsEqual: Determines whether contained root solutions variant spec solution are same or different
	 *    		c. If Full compare mode set variantInfo and hasVariant
	 *    
	 * @param spec1 : first Configuration Spec related to Root Solution
	 * @param spec2 : second Configuration Spec related to Root Solution
	 * @param isFullComparemode : true if Solution Viewer is shown in Full compare mode
	 * @return the root solution
	 */
	public static NmSolution getRootNmSolution(VariantSpec spec1, VariantSpec spec2, boolean isFullComparemode) 
		throws WTException {
		NmSolution nmRootSolution = null;
		try {
		    Model solution1 = getVariantSpecSolution(spec1);
		    Model solution2 = getVariantSpecSolution(spec2);
		    // The ROOT row is created even when one or both models are null, so specs are always
		    // attached and equality is decided only when both exist.
		    nmRootSolution = NmSolution.newNmSolution(solution1, solution2, NmSolutionType.ROOT);
		    nmRootSolution.setSpec1(spec1);
		    nmRootSolution.setSpec2(spec2);
		    if (solution1 != null && solution2 != null) {
			    String val1 = solution1.hasValue() ? solution1.getValue().toString() : "-";
		        String val2 = solution2.hasValue() ? solution2.getValue().toString() : "-";
		        // Root equality needs both isIdentical and matching value strings, with "-" for a
		        // missing value.
		        boolean isEqual = solution1.isIdentical(solution2) && val1.equals(val2);
		        nmRootSolution.setIsEqual(isEqual);
		    }
		    if (isFullComparemode) {
		        // Full compare mode fills variant info from the first spec only; the null root
		        // sends populateVariantInfo to the identity or fallback branch.
		        populateVariantInfo(null, nmRootSolution, spec1);
		    }
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new WTException(exception);
		}
		return nmRootSolution;
	}
	
    /**
     * Returns Model (Engine data) for provided VariantSpec
     */
    public static Model getVariantSpecSolution(VariantSpec vs) throws WTException {
        // A null spec returns a null model; otherwise the spec's primary content is parsed into an
        // XmlModel.
        XmlModel xmlmodel = null;
    	try {
    		if (vs != null) {
                xmlmodel = XmlModelDocument.getXmlModel(TemplateDeliverablesMaker.getPrimaryContent(vs));
            }
    	} catch (Exception te_) {
			// Parsing and content failures are rethrown wrapped in DeliverablesMakerException.
			throw new DeliverablesMakerException(te_);
		}
        return (Model) xmlmodel;
    }
	
	public static VariantSpec getVariantSpecFromNmCB(NmCommandBean nmCB) throws WTException{
		
		// A missing bean or missing primary oid returns null and only logs at debug level, so
		// callers must handle null.
		if (nmCB == null) 
		{	
			logger.debug("No command bean found in request...");
			return null; // no command bean
		}

		NmOid nmOid = nmCB.getPrimaryOid(); 
		
		if (nmOid == null) {
			logger.debug("No oid found in request...");
			return null; // no primary oid
		}
		
		// A primary oid of any other type throws ClassCastException instead of returning null.
		if ( ! nmOid.isA(VariantSpec.class) )
        	throw new ClassCastException("Oid was: " + nmOid);

        return (VariantSpec)nmOid.getRefObject();
	}
	
	public static List<VariantSpec> getVariantSpecsFromNmCB(NmCommandBean nmCB) throws WTException{
		
		if (nmCB == null) 
		{	
			logger.debug("No command bean found in request...");
			return null; // no command bean
		}

		NmOid nmOid1 = null;
		NmOid nmOid2 = null;
		
		VariantSpec vs1 = null;
		VariantSpec vs2 = null;
		
		ArrayList selectedInOpener = nmCB.getSelectedInOpener();
		
		if(logger.isDebugEnabled()) {
			logger.debug("selected in opener..." + selectedInOpener);
		}
		
		// Two sources can name the pair: the first two opener selections, and the "selected1" and
		// "selected2" map entries.
		NmOid nmOidFromParam1 = (NmOid)nmCB.getMap().get("selected1");
		NmOid nmOidFromParam2 = (NmOid)nmCB.getMap().get("selected2");
		
		// Opener selections are used only when there are at least two; extra selections beyond the
		// second are ignored.
		if(selectedInOpener.size() > 1){
			nmOid1 = ((NmContext) selectedInOpener.get(0)).getTargetOid();
			nmOid2 = ((NmContext) selectedInOpener.get(1)).getTargetOid();
		}
		
		// Both map entries must be present to take effect, and then they override the opener
		// selections.
		if (nmOidFromParam1 != null && nmOidFromParam2 != null){
			if(logger.isDebugEnabled())
				logger.debug("command set ..param.." + nmOidFromParam1);
			nmOid1 = nmOidFromParam1;
			nmOid2 = nmOidFromParam2;
		}
		
		
		// Unlike the single-spec variant, a missing oid here throws WTException rather than
		// returning null.
		if (nmOid1 == null || nmOid2 == null){
			logger.debug("No oid found in request...");
			throw new WTException("No oid found in request...");
		}
		
		if ( !nmOid1.isA(VariantSpec.class) || !nmOid2.isA(VariantSpec.class) )
        	throw new ClassCastException("Oid was: " + nmOid1);

        vs1 = (VariantSpec)nmOid1.getRefObject();
        vs2 = (VariantSpec)nmOid2.getRefObject();
        
        // The returned list always holds exactly two specs, in the order first then second.
        List<VariantSpec> vs = new ArrayList<VariantSpec>();
        vs.add(vs1);
        vs.add(vs2);
        
        return vs;
	}
	
}
