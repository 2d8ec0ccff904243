/*
 * Links an option iteration to a choice master, so the assignment applies to all iterations of
 * that choice. The factory passes the option as role A and the master as role B.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;

/** Assigns a choice (its master, role B "theChoiceMaster") to an option (role A "theOption"). */
public class OptionChoiceMasterLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String THE_OPTION_ROLE = "theOption";
    public static final String THE_CHOICE_MASTER_ROLE = "theChoiceMaster";

    public static OptionChoiceMasterLink newOptionChoiceMasterLink(Option option, ChoiceMaster choiceMaster)
            throws WTException {
        OptionChoiceMasterLink link = new OptionChoiceMasterLink();
        link.initialize(option, choiceMaster);
        return link;
    }

    public Option getTheOption() {
        // The getters cast the role objects back to the types the factory stored, so they depend
        // on the link keeping that role order.
        return (Option) getRoleAObject();
    }

    public ChoiceMaster getTheChoiceMaster() {
        return (ChoiceMaster) getRoleBObject();
    }
}
