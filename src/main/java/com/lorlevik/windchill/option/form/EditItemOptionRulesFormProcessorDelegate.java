package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;

import wt.option.ChoiceMappable;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Resolves the choice mappable from an object bean. Outside the create wizard it uses the working
 * copy.
 */
@Deprecated
public class EditItemOptionRulesFormProcessorDelegate extends ChoiceMappableChoiceLinkFormProcessorDelegate{
	
	/**
	 * Returns the choiceMappable to be processed by this specific implementation of {@link FormProcessorDelegate} 
	 * 
	 * This implementation gets the choiceMappable associated with this item object.
	 *
	 * @param item An object bean.
	 * @return choiceMappable to be processed by this specific implementation.
	 * @throws WTException 
	 */
	@Override
	public ChoiceMappable getChoiceMappable(ObjectBean item) throws WorkInProgressException, WTException {
        Object obj = item.getObject();
        ChoiceMappable choiceMappable = null;

        //outside the create wizard use the working copy
		if(!getIsCreateWizard(item)) {
        	obj = getSelectedChoiceMappable(obj);
        }

        if(obj instanceof ChoiceMappable) {
           choiceMappable = (ChoiceMappable) obj;
        }

        return choiceMappable;
    }
	
	/**
	 * Returns the selected item object for the form processing.
	 * In case of workable objects returns the working copy of the object.
	 * @param obj
	 * @return
	 * @throws WTException 
	 * @throws WorkInProgressException
	 */
	private ChoiceMappable getSelectedChoiceMappable(Object obj) throws WorkInProgressException, WTException {
		Object selectedObject = obj;
		ChoiceMappable choiceMappable = null;
		// The object must be Workable. A checked-in original is replaced by its working copy.
		if(!WorkInProgressHelper.isWorkingCopy((Workable) obj)) {
			selectedObject = WorkInProgressHelper.service.workingCopyOf((Workable) obj);
		}
		
		// Returns null when the working copy is not a ChoiceMappable.
		if(selectedObject instanceof ChoiceMappable) {
			choiceMappable = (ChoiceMappable) selectedObject;
		}
		
		return choiceMappable;
	}
	
	
}
