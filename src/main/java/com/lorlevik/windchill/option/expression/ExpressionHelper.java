package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.psb.server.GetAssignedExpressionOperation;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionParser;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.Persistable;
import wt.inf.container.WTContainerRef;
import wt.option.BasicExpressionData;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.services.ServiceFactory;
import wt.util.WTException;

/**
 * The expression service and the reading and printing of stored expressions. An expressionable
 * keeps its expression with its members named by id ({@code C<choice master id>}, {@code O<option
 * master id>}, {@code A<expression alias master id>}), the form the rules engine evaluates; it is
 * printed by name or by number as the container's format says, with operators as symbols
 * (default print context, text that parses again) or as words (read-only print context).
 */
public class ExpressionHelper {

    /** Sub-expression id of a basic expression, which is one expression. */
    static final String BASIC_EXPRESSION_ID = "EXP1";

    public static final ExpressionService service = ServiceFactory.getService(ExpressionService.class);

    /** The service that validates expressions; the validate action is offered when there is one. */
    public static final ExpressionService validator = service;

    public static ExpressionPrintContext getDefaultPrintContext(WTContainerRef containerRef) {
        return new ExpressionPrintContext(memberFormat(containerRef), false);
    }

    public static ExpressionPrintContext getReadOnlyPrintContext(WTContainerRef containerRef) {
        return new ExpressionPrintContext(memberFormat(containerRef), true);
    }

    /**
     * How a choice is written in an expression: by name or by number.
     */
    public static String getExpressionDisplayName(String name, String number, boolean nameFormat) {
        return nameFormat ? name : number;
    }

    /**
     * The trees of the sub-expressions of the expressionable's expression, by sub-expression id in
     * order; a sub-expression that no longer parses (a member was deleted) is left out.
     */
    public static Map<String, Expression> parseExpression(Expressionable expressionable, OptionSet optionSet,
            WTContainerRef containerRef) throws WTException {
        return parseStored(expressionable == null ? null : expressionable.getExpressionData()).getExpressionMap();
    }

    /**
     * The expression of the expressionable with its sub-expressions printed in the context, with
     * their descriptions; a sub-expression that no longer parses keeps its stored text. Null when
     * there is no expression.
     */
    public static ComplexExpressionData getAssignedExpression(Expressionable expressionable, OptionSet optionSet,
            ExpressionPrintContext printContext) throws WTException {
        ExpressionData data = expressionable == null ? null : expressionable.getExpressionData();
        if (data == null) {
            return null;
        }
        ComplexExpressionParseStatus status = parseStored(data);
        ComplexExpressionData printed = new ComplexExpressionData();
        for (Map.Entry<String, String> member : status.getExpressionTexts().entrySet()) {
            Expression expression = status.getExpressionMap().get(member.getKey());
            printed.appendOR(expression == null ? member.getValue() : expression.toString(printContext),
                    description(data, member.getKey()));
        }
        return printed;
    }

    public static String getDisplayExpression(Persistable object, WTContainerRef containerRef) throws WTException {
        return getDisplayExpression(object, containerRef, false);
    }

    /**
     * Display JSON of the expression of the object, {@code {"display": ..., "invalid": ...}}:
     * printed with the default print context, and when detailed with a read-only "tooltip". The
     * expression of an assignable is the one assigned to it.
     */
    public static String getDisplayExpression(Persistable object, WTContainerRef containerRef, boolean detailed)
            throws WTException {
        Expressionable expressionable = object instanceof ExpressionAssignable
                ? GetAssignedExpressionOperation.getAssignedExpression((ExpressionAssignable) object, null)
                : object instanceof Expressionable ? (Expressionable) object : null;
        ComplexExpressionParseStatus status = parseStored(expressionable == null ? null : expressionable.getExpressionData());
        return getDefaultPrintContext(containerRef).printDisplayJSON(status,
                detailed ? getReadOnlyPrintContext(containerRef) : null);
    }

    /**
     * Parses stored expression data, its members named by id.
     */
    static ComplexExpressionParseStatus parseStored(ExpressionData data) {
        return ExpressionParser.parse(texts(data), ExpressionMembers.stored());
    }

    /**
     * The texts of the sub-expressions by id; a basic expression is one sub-expression.
     */
    static Map<String, String> texts(ExpressionData data) {
        Map<String, String> texts = new LinkedHashMap<String, String>();
        if (data instanceof ComplexExpressionData) {
            for (ComplexExpressionData.Member member : ((ComplexExpressionData) data).getMembers()) {
                texts.put(member.getId(), member.getExpression());
            }
        } else if (data instanceof BasicExpressionData) {
            texts.put(BASIC_EXPRESSION_ID, data.getExpression());
        }
        return texts;
    }

    private static String description(ExpressionData data, String id) {
        if (data instanceof ComplexExpressionData) {
            for (ComplexExpressionData.Member member : ((ComplexExpressionData) data).getMembers()) {
                if (id.equals(member.getId())) {
                    return member.getDescription();
                }
            }
        }
        return null;
    }

    private static int memberFormat(WTContainerRef containerRef) {
        return ExpressionPropertiesHelper.isNameFormat(containerRef) ? ExpressionPrintContext.MEMBER_NAME
                : ExpressionPrintContext.MEMBER_NUMBER;
    }
}
