package com.lorlevik.windchill.option.expressions.service;

import com.lorlevik.core.common.model.ItemList;
import com.lorlevik.windchill.option.expressions.jaxb.ExpressionItem;
import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;

import javax.ws.rs.core.MultivaluedMap;

/**
 * What the expression editor asks of the server: an object's expression as a tree of items, the
 * operators, options and choices it offers, the text of a tree, and validating and saving an
 * edited expression.
 */
public interface AssignedExpressionService {

    /** The expression of the expressionable the oid names, one item per sub-expression. */
    ExpressionItem getExpression(String oidString) throws Exception;

    /** The operators of the expression text (AND, OR, NOT). */
    ItemList getOperators();

    /** The options offered for the form data. */
    ItemList getOptions(MultivaluedMap<String, String> formMap);

    /** The choices of the option the oid names, offered for the form data. */
    ItemList getChoices(String oidString, MultivaluedMap<String, String> formMap);

    /** The text of the tree. */
    String parseAsString(SubExpressionItem item, boolean wrapInParens);

    /** The text of the tree, the subtree with the update id replaced by the updated text. */
    String parseAsString(SubExpressionItem item, String updatedText, String updateId, boolean wrapInParens);

    /** The edited expression validated for the expressionable the oid names. */
    ExpressionItem validateExpression(ExpressionItem expressionItem, String oidString);

    /** The edited expression validated and, when valid, saved on the expressionable. */
    ExpressionItem saveExpression(ExpressionItem updatedExpression, String oidString);
}
