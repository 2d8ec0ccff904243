package com.lorlevik.windchill.option.model;

import wt.enterprise.Managed;
import wt.type.TypeDefinitionReference;
import wt.util.WTPropertyVetoException;

/** A named group of options of one option type, in a container. */
public class Group extends Managed implements OptionItemIfc {

    private static final long serialVersionUID = 1L;

    private String name;
    private TypeDefinitionReference optionType;

    public static Group newGroup() {
        return new Group();
    }

    public static Group newGroup(String name) throws WTPropertyVetoException {
        Group group = new Group();
        group.setName(name);
        return group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }

    /** The type of the options this group holds. */
    public TypeDefinitionReference getOptionType() {
        return optionType;
    }

    public void setOptionType(TypeDefinitionReference optionType) throws WTPropertyVetoException {
        this.optionType = optionType;
    }
}
