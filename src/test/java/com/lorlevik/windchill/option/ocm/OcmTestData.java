package com.lorlevik.windchill.option.ocm;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.server.ServerTestData;

import wt.fc.PersistenceHelper;
import wt.option.ComplexExpressionData;
import wt.type.TypedUtility;

/**
 * The server tests' product (Color in the group Exterior, Size), its group holding options of one
 * type as the create group wizard gives it, and aliases made through the service.
 */
public class OcmTestData extends ServerTestData {

    /** The type name of the options of the options manager's pages. */
    public static final String OPTION_TYPE = "WCTYPE|com.lorlevik.windchill.option.model.Option";

    public OcmTestData(String productName) throws Exception {
        super(productName);
    }

    @Override
    public Group group(String name) throws Exception {
        Group group = Group.newGroup(name);
        group.setContainer(product);
        group.setOptionType(TypedUtility.getTypeDefinitionReference(OPTION_TYPE));
        return (Group) PersistenceHelper.manager.store(group);
    }

    public ExpressionAlias alias(String name, String expression) throws Exception {
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR(expression, null);
        ExpressionAlias alias = new ExpressionAlias();
        alias.setName(name);
        return ExpressionHelper.service.saveExpressionAlias(alias, data, containerRef);
    }
}
