package com.lorlevik.windchill.option.ocm.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;

import wt.fc.ObjectReference;

/** The options manager tab's label, as the host asks the action's delegate for it on a page's object. */
class OcmTabActionDynamicContentDelegateTest {

    @Test
    void optionSetPagesNameTheTabStructure() throws Exception {
        OcmTestData d = new OcmTestData("Tab label");
        OptionSet os = d.optionSet("Tab label set", false);
        NmAction action = new NmAction("object", "optionsManager");
        action.setDesc("Options Manager");

        OcmTabActionDynamicContentDelegate delegate = new OcmTabActionDynamicContentDelegate();
        delegate.setAction(action);
        delegate.setContextObjRef(ObjectReference.newObjectReference(os));
        assertEquals("Structure", delegate.getLabel());
        assertEquals("Structure", delegate.getToolTip());

        delegate.setContextObjRef(ObjectReference.newObjectReference(d.product));
        assertEquals("Options Manager", delegate.getLabel());
    }
}
