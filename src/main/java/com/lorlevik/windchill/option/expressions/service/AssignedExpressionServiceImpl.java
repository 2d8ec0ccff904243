/*
 * Reads, displays, validates and saves the logical expression assigned to a persistable object
 * identified by an oid string, and lists the operators, options and choices an editor offers.
 * Reads resolve the oid to an Expressionable and derive its container and option set. They parse
 * the stored expression into a map of named expressions, convert it into an ExpressionItem tree,
 * and copy descriptions from the stored ComplexExpressionData onto sub-items with matching ids.
 * Writes go the other way: parseAsString renders the submitted tree back to text, optionally
 * splicing replacement text into one node, and the text is appended into new
 * ComplexExpressionData, validated, and only then assigned. Option and choice listings build a
 * data factory from the first value of each form field, and they log errors rather than throw
 * them.
 */
package com.lorlevik.windchill.option.expressions.service;

import com.lorlevik.core.common.jaxb.SerializableList;
import com.lorlevik.core.common.model.ItemList;
import com.lorlevik.core.components.util.OidHelper;
import com.lorlevik.core.ui.successMessagesRB;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.choicecomponent.builders.AssignExpressionUsesDataFactory;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionObject;
import com.lorlevik.windchill.option.expressions.jaxb.ExpressionItem;
import com.lorlevik.windchill.option.expressions.jaxb.Operator;
import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.CollectionsHelper;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionDataHelper;
import wt.option.Expressionable;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class AssignedExpressionServiceImpl implements AssignedExpressionService {

    private static final Logger logger =
            LogR.getLogger(AssignedExpressionServiceImpl.class.getName());    
    /**
     * Bundle name used only for the localized no-error message that validation starts from.
     */
    private static String RESOURCE = optionResource.class.getName();

    /**
     * The item tree is built first, and descriptions are filled in only when the parsed map has
     * entries. An empty oid, or an object without a container, therefore returns an item with no
     * description lookup.
     */
    @Override
    public ExpressionItem getExpression(String oidString) throws Exception {

        Expressionable expressionable = getExpressionable(oidString);
        Map<String, Expression> expression = getExpression(expressionable);
        WTContainerRef containerRef = getContainerRef(expressionable);
        ExpressionItem item = toExpressionItem(expression, containerRef);

        if (!expression.isEmpty()) {
            logger.debug("Setting descriptions on expressions");
            ComplexExpressionData expressionData = ExpressionHelper.getAssignedExpression(
                    expressionable, getOptionSet(expressionable),
                    ExpressionHelper.getDefaultPrintContext(containerRef));
            setSubExpressionItemDescription(expressionData, item);
        }
             
        return item;
    }

    /**
     * Pairs the helper's conjunction, disjunction and negation symbols with fixed labels AND, OR
     * and NOT, always in that order.
     */
    @Override
    public ItemList getOperators() {
        
        ItemList operators = new ItemList();
        
        String conjunctionOperator = ExpressionDataHelper.getConjunctionOperator();
        String disjunctionOperator = ExpressionDataHelper.getDisjunctionOperator();
        String negationOperator = ExpressionDataHelper.getNegationOperator();
        
        operators.add(new Operator(conjunctionOperator, "AND"));
        operators.add(new Operator(disjunctionOperator, "OR"));
        operators.add(new Operator(negationOperator, "NOT"));
        
        return operators;
    }

    /**
     * Returns an empty immutable map when there is no container or the parse returns null, so
     * callers can test isEmpty without a null check. A null expressionable already gives a null
     * container, so it also ends here with the empty map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Expression> getExpression(Expressionable expressionable)
            throws WTException {

        Map<String, Expression> expressionMap = Collections.emptyMap();
        WTContainerRef containerRef = getContainerRef(expressionable);
        
        // An object that is not contained has no container, so it falls through with the initial
        // empty map and is never parsed.
        if (containerRef != null) {
            if (expressionable == null) {
                logger.debug("Expressionable object was null.");
                return Collections.emptyMap();
            }        
            else {
                expressionMap = ExpressionHelper.parseExpression(expressionable,
                    getOptionSet(expressionable), containerRef);
                if (expressionMap == null) {
                    logger.error("The expression map was null.");
                    return Collections.emptyMap();
                }
            }
        }     
        
        return expressionMap;
    }
    
    
    /**
     * Wraps each map entry, key as name, in an ExpressionObject and converts it into a sub-item
     * rendered with both the default and read-only print contexts of the same container. A null
     * map yields an empty item, and the order of sub-items follows the map's iteration order.
     */
    private ExpressionItem toExpressionItem(Map<String, Expression> expression,
            WTContainerRef containerRef) throws WTException {
        
        ExpressionItem expressionItem = new ExpressionItem();
        List<ExpressionObject> expressionObjects = new ArrayList<>();
        
        if (expression == null) {
            logger.error("The expression map was null.");
            return expressionItem;
        }
        
        for (Map.Entry<String, Expression> entry : expression.entrySet()) {
            expressionObjects.add(new ExpressionObject(entry.getKey(), entry.getValue()));
        }
        
        // Fetched once and shared by every entry, while the read-only context is requested again
        // for each entry.
        ExpressionPrintContext readWriteContext =
                ExpressionHelper.getDefaultPrintContext(containerRef);
        for (ExpressionObject expressionObject : expressionObjects) {
            expressionItem.addExpressionItem(expressionObject
                    .toSubExpressionItem(readWriteContext, ExpressionHelper
                            .getReadOnlyPrintContext(containerRef)));
        }        
        
        return expressionItem;
    }
    
    /**
     * Passes the object's reference as both arguments to the choice-component delegate. A null
     * object returns null, which makes validation and save stop before calling the expression
     * service.
     */
    private OptionSet getOptionSet(Expressionable expressionable) throws WTException {

        if (expressionable == null) {
            logger.error("Expression assignable was null. Unable to determine option set.");
            return null;
        }

        ReferenceFactory rf = new ReferenceFactory();
        WTReference wtRef = rf.getReference(expressionable);

        OptionSet optionSet = ChoiceComponentUtility.getOptionSetDelegateResult(wtRef, wtRef).getOptionSet();
        
        if (logger.isDebugEnabled())
            logger.debug("Option set: " + optionSet);
        
        return optionSet;
    }
    
    /**
     * Only WTContained objects have a container; anything else, including null, gives null.
     */
    private WTContainerRef getContainerRef(Expressionable expressionable) {
        
        WTContainerRef ref = null;
            
        if (expressionable instanceof WTContained) {
            ref = ((WTContained) expressionable).getContainerReference();
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("Using container: " + ref);
        }
        
        return ref;
    }

    /**
     * A null or empty string, or an oid whose type is not Expressionable, returns null instead of
     * throwing; a non-empty string is handed to NmOid.newNmOid as is.
     */
    private Expressionable getExpressionable(String oidString) throws WTException {

        Expressionable expressionable = null;
        NmOid oid =
                (oidString == null || oidString.isEmpty()) ? null : NmOid.newNmOid(oidString);
        if (oid != null && oid.isA(Expressionable.class)) {
            logger.debug("oid instance of ExpressionAssignable");
            expressionable = (Expressionable) oid.getRefObject();
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("Using expression assignable : " + expressionable);
        }

        return expressionable;
    }
    
    /**
     * Any failure is logged and the list built so far is returned, so a caller gets an empty or
     * partial list instead of an error.
     */
    @Override
    public ItemList getOptions(MultivaluedMap<String, String> formMap) {

        ItemList itemList = new ItemList();

        try {
            AssignExpressionUsesDataFactory factory = initAssignExpressionDataFactory(formMap);
            // Copied so it can be sorted in place without altering the factory's collection.
            List<OptionInfoBean> optionInfoBeans = new ArrayList<OptionInfoBean>(factory.getOptionInfoBeans());
            inflate(optionInfoBeans);
            Collections.sort(optionInfoBeans);
            for (OptionInfoBean optionInfo : optionInfoBeans) {
                itemList.add(optionInfo.toOptionItem());
            }
        } catch (Exception ex) {
            logger.error("Unable to get options for expression.", ex);
        }

        return itemList;
    }
    
    /**
     * Here oidString names an option, not the expressionable, and the factory supplies that
     * option's selectable choices. Any failure, including an unresolvable oid, is logged with the
     * oid and leaves an empty or partial list.
     */
    @Override
    public ItemList getChoices(String oidString, MultivaluedMap<String, String> formMap) {

        ItemList itemList = new ItemList();
        
        try {
            AssignExpressionUsesDataFactory factory = initAssignExpressionDataFactory(formMap);
            NmOid optionOid = NmOid.newNmOid(oidString);
            Persistable option = (Persistable) optionOid.getRefObject();
            ObjectReference optionRef = ObjectReference.newObjectReference(option);
            List<SelectableChoiceBean> choices =
                    new ArrayList<SelectableChoiceBean>(factory.getSelectableChoices(optionRef));
            inflate(choices);
            Collections.sort(choices);
            for (SelectableChoiceBean choice : choices) {
                itemList.add(choice.toChoiceItem());
            }
        } catch (Exception ex) {
            logger.error("Unable to get choices for option: " + oidString, ex);
        }
     
        return itemList;
    }
    
    /**
     * Only the first value of each multi-valued form field is kept, and the map is copied again
     * when it is handed to the command bean.
     */
    private AssignExpressionUsesDataFactory initAssignExpressionDataFactory(
            MultivaluedMap<String, String> formMap) throws WTException {
        AssignExpressionUsesDataFactory factory = new AssignExpressionUsesDataFactory();
        Map<String, Object> data = new HashMap<String, Object>();

        for (String key : formMap.keySet()) {
            data.put(key, formMap.getFirst(key));

            // The context value is also passed on as the root context
            if ("context".equals(key)) {
                data.put("rootContext", formMap.getFirst(key));
            }
        }
        factory.setFormData(NmCommandBean.getNmCommandBean(new HashMap<String, Object>(data)));
        return factory;
    }
    
    /**
     * The copy widens the element type to NmOid but holds the same bean objects that the caller
     * then sorts.
     */
    private void inflate(List<? extends NmOid> optionInfoBeansList) throws WTException {
        boolean refresh = false;
        OidHelper.inflate(new ArrayList<NmOid>(optionInfoBeansList), refresh);
    }
    
    /**
     * A null updateId never matches any node, so the tree is rendered with no replacement.
     */
    @Override
    public String parseAsString(SubExpressionItem item, boolean wrapInParens) {
        return parseAsString(item, null, null, wrapInParens);
    }

    /**
     * Renders a sub-item tree as infix text, using each node's display as its operator. For
     * example, AND over leaves A and B gives "A AND B", NOT over leaf X gives "NOT(X)", and
     * wrapInParens adds one outer pair.
     */
    @Override
    public String parseAsString(SubExpressionItem item, String updatedText, String updateId, boolean wrapInParens) {

        String separator = " ";
        String expressionText = "";

        // An id match replaces this whole subtree, children included, with updatedText, so the
        // siblings of an edited node are left untouched.
        if (replaceSubExpression(item, updateId)) {
            return wrapInParens ? "(" + updatedText + ")" : updatedText;
        }

        SerializableList children = item.getChildren();

        // A leaf contributes its display text. When it is the only child of a one-child node it
        // arrives with wrapInParens true, which is how "NOT(X)" gets its parentheses.
        if (children.size() == 0) {
            return wrapInParens ? "(" + item.getDisplay() + ")" : item.getDisplay();
        }

        // One child is treated as a unary operator: the display is prefixed with no space to the
        // child, and the child is always rendered in parentheses.
        if (children.size() == 1) {
            return item.getDisplay()
                    + parseAsString((SubExpressionItem) item.getChildren().get(0), updatedText, updateId, true);
        }

        if (wrapInParens) {
            expressionText += "(";
        }

        boolean firstItemOfExpression = true;

        // Children are joined by the node's display with single spaces, so OR over A, B and C
        // gives "A OR B OR C". A child that has children of its own is parenthesized, and a leaf
        // is not.
        for (Iterator<?> iterator = children.iterator(); iterator.hasNext();) {
            SubExpressionItem current = (SubExpressionItem) iterator.next();

            String currentExpressionText =
                    parseAsString(current, updatedText, updateId, current.getChildren().isEmpty() ? false
                            : true);

            if (firstItemOfExpression) {
                expressionText += currentExpressionText;
                firstItemOfExpression = false;
            }

            else {
                expressionText = expressionText + separator + item.getDisplay() + separator
                        + currentExpressionText;
            }
        }

        if (wrapInParens) {
            expressionText += ")";
        }

        return expressionText;
    }

    /**
     * The ids are compared with equals, so a node with a null id never matches, even when updateId
     * is null.
     */
    private boolean replaceSubExpression(SubExpressionItem item, String updateId) {
        boolean replace = false;

        if (item.getId() != null && item.getId().equals(updateId)) {
            replace = true;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("replace ? " + replace);
        }

        return replace;
    }
    
    /**
     * Starts from a valid result carrying the no-error message and marks it invalid only on a null
     * parse status or a WTException. If the oid gives no expressionable, container or option set,
     * the valid result is returned without calling the service.
     */
    private ExpressionItem validateExpression(ComplexExpressionData updatedExpressionData, String oidString) {
        
        ExpressionItem item = new ExpressionItem();
        item.setIsValid(true);

        // A failed message lookup is only logged; it does not change the validity flag.
        try {
            item.setFeedbackMessage(WTMessage.getLocalizedMessage(RESOURCE, "VALIDATION_MESSAGE_NOERROR", null, SessionHelper.getLocale()));
        } catch (WTException wte) {
            logger.error("Unable to set success message");
        }

        try {
            Expressionable expressionable = getExpressionable(oidString);
            WTContainerRef containerRef = getContainerRef(expressionable);
            OptionSet optionSet = getOptionSet(expressionable);

            if (expressionable == null || containerRef == null || optionSet == null) {
                return item;
            }
            ComplexExpressionParseStatus parseStatus = ExpressionHelper.service.validateExpression(CollectionsHelper.singletonWTSet(expressionable), updatedExpressionData, optionSet, containerRef, true);
            // On success the parsed map is rebuilt as sub-items with the container's print
            // contexts, and those sub-items take descriptions from the submitted data, matched by
            // expression id.
            if (parseStatus != null) {
                ExpressionItem validExpressionItems = toExpressionItem(parseStatus.getExpressionMap(), containerRef);
                item.setExpressionItem(validExpressionItems.getExpressions());
                setSubExpressionItemDescription(updatedExpressionData, validExpressionItems);
            }
            else {
                item.setIsValid(false);
                logger.error("status was null.");
            }
        } catch (WTException wte) {
            item.setIsValid(false);
            item.setFeedbackMessage(wte.getLocalizedMessage());
            logger.debug("Unable to process updated expression", wte);
        }
        
        return item;
    }
    
    /**
     * Scans every member for each sub-item and copies the description of any member whose id
     * equals the sub-item's expression id, using an empty string for a null description. If
     * several members match, the last one wins, and unmatched sub-items keep their description.
     * The double cast views the members collection as typed Members.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void setSubExpressionItemDescription(ComplexExpressionData expressionData, ExpressionItem expressionItem) {

        for (Iterator<?> iterator = expressionItem.getExpressions().iterator(); iterator.hasNext();) {
            SubExpressionItem recalculatedExpression = (SubExpressionItem) iterator.next();
            for (ComplexExpressionData.Member member : (Collection<ComplexExpressionData.Member>) (Collection) expressionData
                    .getMembers()) {
                if (member.getId() != null && member.getId().equals(recalculatedExpression.getExpressionId())) {
                    recalculatedExpression.setDescription(member.getDescription() != null ? member.getDescription() : "");
                }
            }
        }
    }
    
    /**
     * Validates only: the submitted tree is converted to ComplexExpressionData and checked against
     * the oid's object, and nothing is stored.
     */
    @Override
    public ExpressionItem validateExpression(ExpressionItem expressionItem, String oidString) {
        return validateExpression(getComplexExpressionData(expressionItem), oidString);
    }
    
    /**
     * With sub-items present, each is rendered to text, with updatedText applied to whichever node
     * carries updateId, and that text overwrites the sub-item's own expression string, changing
     * the caller's object. With no sub-items, updatedText and updatedDescription form a single
     * sub-expression. Each string is then passed to appendOR in list order.
     */
    private ComplexExpressionData getComplexExpressionData(ExpressionItem expressionItem) {
        
        List<SubExpressionItem> subExpressionItems = new ArrayList<>();
        
        if (expressionItem.getExpressions() != null && !expressionItem.getExpressions().isEmpty()) {
            logger.debug("Replacing specific portion of expression based on expression id.");
            for (Iterator<?> iterator = expressionItem.getExpressions().iterator(); iterator.hasNext();) {
                SubExpressionItem subExpressionItem = (SubExpressionItem) iterator.next();
                // Top-level text is rendered without outer parentheses.
                subExpressionItem.setExpressionString(parseAsString(subExpressionItem,
                        expressionItem.getUpdatedText(), expressionItem.getUpdateId(), false));
                subExpressionItems.add(subExpressionItem);
            }           
        }
        
        else {
            logger.debug("Replacing entire expression");
            SubExpressionItem subExpressionItem = new SubExpressionItem();
            subExpressionItem.setDescription(expressionItem.getUpdatedDescription());
            subExpressionItem.setExpressionString(expressionItem.getUpdatedText());
            subExpressionItems.add(subExpressionItem);
        }
        
        ComplexExpressionData complexExpressionData = new ComplexExpressionData();

        for (SubExpressionItem subExpressionItem : subExpressionItems) {

            if (logger.isDebugEnabled()) {
                logger.debug("Appending sub expression : "
                        + subExpressionItem.getExpressionString());
                logger.debug("description: " + subExpressionItem.getDescription());
            }

            complexExpressionData.appendOR(subExpressionItem.getExpressionString(),
                    subExpressionItem.getDescription());
        }
        
        return complexExpressionData;
    }
    
    /**
     * Validates before writing and returns the validation result as is when it is invalid.
     * Otherwise the same data object is assigned as the local expression and the feedback becomes
     * the save confirmation. If the oid gives no expressionable, container or option set, the
     * result is returned without saving and is still marked valid.
     */
    @Override
    public ExpressionItem saveExpression(ExpressionItem updatedExpression, String oidString) {
        
        ComplexExpressionData updatedExpressionData = getComplexExpressionData(updatedExpression);
        
        ExpressionItem validationStatus = validateExpression(updatedExpressionData, oidString);
        if (!validationStatus.isValid()) {
            return validationStatus;
        }
        
        try {
            Expressionable expressionable = getExpressionable(oidString);
            WTContainerRef containerRef = getContainerRef(expressionable);
            OptionSet optionSet = getOptionSet(expressionable);
            
            if (expressionable == null || containerRef == null || optionSet == null) {
                logger.error("cannot process null object.");
                return validationStatus;
            }

            ExpressionHelper.service.assignLocalExpression(expressionable, updatedExpressionData, optionSet, containerRef);
            validationStatus.setFeedbackMessage(WTMessage.getLocalizedMessage(successMessagesRB.class.getName(),
                    "SAVE_VIEW_CONFIRMATION_MSG", null, SessionHelper.getLocale()));
            logger.debug("successfully saved expression.");
        } catch (WTException wte) {
            validationStatus.setIsValid(false);
            validationStatus.setFeedbackMessage(wte.getLocalizedMessage());
            logger.error("Unable to save expression", wte);
        }

        return validationStatus;
    }
}
