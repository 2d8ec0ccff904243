package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;

import java.util.Collection;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTValuedMap;
import wt.inf.container.WTContainerRef;
import wt.option.BasicExpressionData;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

/**
 * Assigns, saves, validates and finds expressions: local ones kept on the expressionable itself,
 * independent assigned expressions kept apart and linked to their assignable, and expression
 * aliases. Expression text is written with the names (or numbers) of the choices, options and
 * aliases; it is stored with their ids (see ExpressionHelper).
 */
public interface ExpressionService {

    /**
     * Saves the expression on the independent assigned expression and makes it the one assigned
     * to the assignable.
     */
    IndependentAssignedExpression assignIndependentExpression(IndependentExpressionAssignable assignable,
            IndependentAssignedExpression expression, OptionSet optionSet, ExpressionData expressionData) throws WTException;

    /**
     * Saves the expression on the independent assigned expression; with an assignable, also makes
     * it the one assigned to it.
     */
    IndependentAssignedExpression saveIndependentExpression(IndependentExpressionAssignable assignable,
            IndependentAssignedExpression expression, OptionSet optionSet, ExpressionData expressionData) throws WTException;

    /**
     * Sets the expression on the expressionable and saves it; see the five-argument form.
     */
    Expressionable assignLocalExpression(Expressionable expressionable, ComplexExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef) throws WTException;

    /**
     * Sets the expression, written over the option set's members, on the expressionable. When
     * persist is true the expressionable is saved and its member links replaced; otherwise only its
     * expression is set, for a caller that stores it itself. A text that does not parse is
     * rejected with a WTException.
     */
    Expressionable assignLocalExpression(Expressionable expressionable, ComplexExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef, boolean persist) throws WTException;

    /**
     * Makes the selected choices of the data the choices mapped to each choice mappable, excluded
     * ones marked.
     */
    void assignBasicExpression(WTCollection choiceMappables, OptionSet optionSet, BasicExpressionData expressionData)
            throws WTException;

    /**
     * Saves the expression of the alias, written over the choices and aliases of the container.
     */
    ExpressionAlias saveExpressionAlias(ExpressionAlias alias, ComplexExpressionData expressionData,
            WTContainerRef containerRef) throws WTException;

    /**
     * Parses every sub-expression over the members of the option set (of the container without
     * one) and the container's aliases. A text that does not parse is an error in the status, not
     * an exception. An expression alias among the objects is not available to the text, nor is an
     * alias that uses it.
     */
    ComplexExpressionParseStatus validateExpression(WTCollection objects, ExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef) throws WTException;

    /**
     * As the four-argument form; when throwError is true an invalid expression is reported as a
     * WTException naming each error.
     */
    ComplexExpressionParseStatus validateExpression(WTCollection objects, ExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef, boolean throwError) throws WTException;

    /**
     * The latest iterations of the choices the independent expression names, sorted.
     */
    List<Choice> getChoices(IndependentAssignedExpression expression) throws WTException;

    /**
     * The latest iteration of the object the independent expression is assigned to, or null.
     */
    IndependentExpressionAssignable getLatestAssignable(IndependentAssignedExpression expression) throws WTException;

    /**
     * Each independent expression of the collection that is assigned, to the latest iteration of
     * its assignable.
     */
    WTValuedMap getLatestAssignable(WTCollection expressions) throws WTException;

    /**
     * The latest iterations of the expression aliases of the container.
     */
    List<ExpressionAlias> getAllExpressionAliases(WTContainerRef containerRef) throws WTException;

    /**
     * The latest iterations of the expression aliases whose expression names the alias.
     */
    List<Persistable> getAliasesUsingAlias(ExpressionAlias alias) throws WTException;

    /**
     * The latest iterations of the choice rules whose expression names the alias.
     */
    List<ChoiceRule> getChoiceRulesUsingAlias(ExpressionAlias alias) throws WTException;

    /**
     * The objects whose assigned expression names the alias: the expressionable itself for a
     * local expression, the latest assignable for an independent one.
     */
    List<Persistable> getWhereAssignedForAlias(ExpressionAlias alias) throws WTException;

    /**
     * The aliases the option set includes implicitly (aliases of its container all whose choices
     * are members of it), in the iteration the config spec picks, each with its expression and
     * members expanded for evaluation.
     */
    Collection<AliasInfoBean> getImplicitOptionSetMemberAliases(OptionSet optionSet, ATORuleConfigSpec configSpec)
            throws WTException;

    /**
     * Dispatches an ExpressionServiceEvent of the type about the target; a listener may veto it by
     * throwing.
     */
    void dispatchVetoableEvent(String eventType, Object target) throws WTException;
}
