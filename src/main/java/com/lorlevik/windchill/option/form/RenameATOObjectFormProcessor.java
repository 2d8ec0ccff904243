/*
 * Renames objects through the inherited rename processing and changes only where the browser goes
 * next, handing that choice to the shared OCM next-action helper.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.object.forms.RenameObjectFormProcessor;

import java.util.List;

import wt.util.WTException;

public class RenameATOObjectFormProcessor  extends RenameObjectFormProcessor
{
    // Override setResultNextAction of RenameObjectFormProcessor
	@Override
    public FormResult setResultNextAction(final FormResult formResult, final NmCommandBean nmcommandbean, final List<ObjectBean> list)throws WTException{
    	// Passes null as the helper's third argument; the object bean list given here is not used.
    	return AbstractOCMFormProcessor.getOCMNextAction(formResult, nmcommandbean, null);
    }
}
