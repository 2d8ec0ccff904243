package com.lorlevik.windchill.option.ocm.misc;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        String out = host("table infoPage oid=" + oid(os));
        assertTrue(out.contains("\n  tab object.optionsManagerTab 'Structure' 'Structure' ENABLED\n"), out);

        // on any other object the tab keeps the action's own label
        NmAction action = new NmAction("object", "optionsManager");
        action.setDesc("Options Manager");
        OcmTabActionDynamicContentDelegate delegate = new OcmTabActionDynamicContentDelegate();
        delegate.setAction(action);
        delegate.setContextObjRef(ObjectReference.newObjectReference(d.product));
        assertEquals("Options Manager", delegate.getLabel());
    }
}
