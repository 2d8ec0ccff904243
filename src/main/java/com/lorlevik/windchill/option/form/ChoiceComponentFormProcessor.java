/*
 * Records and applies the difference between the choices linked to an option set when a choice
 * form opened and the choices submitted with it. preProcess can check the object out through the
 * superclass, then setModifiedSelections compares the two selection sets and fills the add and
 * remove lists held on this instance. postProcess reads those lists. It refuses to remove merged
 * choices, saves new links, deletes deselected links and resaves the object, then checks it in or
 * undoes the check out. setResultNextAction then picks the next page action. Because the lists,
 * currentSelections and updatesProcessed live in instance fields, preProcess must run before
 * postProcess and setResultNextAction on the same instance.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.builders.ChoiceDataFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.BinaryLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class ChoiceComponentFormProcessor extends EditWorkableFormProcessor {

    /**
     * Name of the object bean text parameter that marks an apply. Boolean.valueOf makes only
     * "true", in any letter case, count as an apply; a missing parameter counts as not an apply.
     */
    private static final String IS_APPLY = "isApply";
    private static final Logger logger = LogR
            .getLogger(ChoiceComponentFormProcessorHelper.class.getName());
    private static final String OPTION_RESOURCE = "com.lorlevik.windchill.option.optionResource";
    /**
     * References of choices selected now but not initially. Only setModifiedSelections fills this
     * list, and postProcess and getChoicesToAdd read it.
     */
    private WTArrayList choicesToAdd = new WTArrayList();
    private WTArrayList choicesToRemove = new WTArrayList();
    /**
     * Emptied at the end of setModifiedSelections unless a subclass's cacheCurrentSelections
     * returns true.
     */
    protected Set<WTReference> currentSelections = new HashSet<>();
    /**
     * Set once postProcess saves or deletes at least one link. hasChanged treats it as a change,
     * so handleCheckOut checks the object in rather than undoing the check out.
     */
    private boolean updatesProcessed = false;

    /**
     * All persistence is done in postProcess, so this step only reports success.
     */
    public FormResult doOperation(NmCommandBean cb, List<ObjectBean> objectBeans) throws WTException {
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

    /**
     * Override preProcess to bypass checkout behavior if the subclass is not a Workable object.
     * Check isWorkable(), which returns true unless derived classes override to exclude workable checking and checkout.
     */
    public FormResult preProcess(NmCommandBean cb, List<ObjectBean> objectBeans) throws WTException {
        FormResult result = null;
        if (isWorkable()) {
            result = super.preProcess(cb, objectBeans);
        } else {
            result = new FormResult(FormProcessingStatus.SUCCESS);
        }
        //set selections after checkout in preProcess
        setModifiedSelections(cb, objectBeans);
        return result;
    }

    /** Tells preProcess whether to do the workable checking and checkout.
     * Derived classes can en/disable behavior by overriding isWorkable() to have it return true or false.
     * @return boolean - base implementation returns true.
     */
    protected boolean isWorkable() {
        return true;
    }

    /**
     * Builds two reference sets through ChoiceDataFactory and takes their differences. The table
     * id with "_initial" appended gives the choices selected when the form opened, and the
     * no-argument call gives the submitted ones. For example, initial {A, B} and current {B, C}
     * give choicesToAdd = {C} and choicesToRemove = {A}. Duplicate ids collapse in the sets.
     */
    protected void setModifiedSelections(FormDataHolder aFdh, List<ObjectBean> objectBeans) throws WTException {
        try {
            ObjectBean thisBean = getObjectBean(objectBeans);
            String selectedTableId = ChoiceComponentHelper
                    .getTableId(thisBean) + "_initial";
            ChoiceDataFactory factory = ChoiceDataFactory.newInstance(aFdh);
            // get the already selected Choices as an Collection of WTReferences
            Set<WTReference> oldSelections = new HashSet<WTReference>();
            for (ChoiceInfoBean bean : factory
                    .getSelectedChoices(selectedTableId)) {
                oldSelections.add(getChoiceReference(bean));
            }

            // Get the current selections from the incoming beans
            for (ChoiceInfoBean bean : factory.getSelectedChoices()) {
                currentSelections.add(getChoiceReference(bean));
            }
            // skip the ones that were already selected so the only choices in
            // the list are new ones to add
            for (WTReference ref : currentSelections) {
                if (!oldSelections.contains(ref)) {
                    choicesToAdd.add(ref);
                }
            }

            // anything in the oldSelections that is no longer selected
            // should be removed as it has been deselected
            for (WTReference ref : oldSelections) {
                if (!currentSelections.contains(ref)) {
                    choicesToRemove.add(ref);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("CHECKED SIZE ******* " + choicesToAdd.size());
                logger.debug(
                        "UN CHECKED SIZE ******* " + choicesToRemove.size());
            }
        } catch (Exception e) {
            // Any failure, including a bad choice id in getChoiceReference, leaves the lists
            // partly filled and surfaces as a WTException.
            throw new WTException(e);
        }
        // Runs only after both differences have been computed from currentSelections.
        if (!cacheCurrentSelections()) {
            currentSelections.clear();
        }
    }

    protected boolean cacheCurrentSelections() {
        // Derived classes override this method to return true to keep the currentSelections;
        // otherwise they are emptied out in setModifiedSelections.
        return false;
    }

    WTArrayList getChoicesToRemove() {
        return choicesToRemove;
    }

    WTArrayList getChoicesToAdd() {
        return choicesToAdd;
    }

    /**
     * Works only on the first object bean and on the lists built in preProcess. Any exception
     * becomes a FAILURE result whose feedback message is the exception's localized text.
     */
    public FormResult postProcess(NmCommandBean bean, List<ObjectBean> objectBeans) throws WTException {
        FormResult result = new FormResult();
        try {
            ObjectBean thisBean = getObjectBean(objectBeans);
            Persistable pers = (Persistable) thisBean.getObject();
            ChoiceDataFactory factory = ChoiceDataFactory.newInstance(bean);
            // Check if this object has anything to add/remove
            if (getChoicesToAdd().size() == 0
                    && getChoicesToRemove().size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("no choices to add or remove");
                }
                result.setStatus(FormProcessingStatus.SUCCESS);
                handleCheckOut(bean, thisBean);
                return result;
            }

            // Check if we are trying to delete a merged choice
            WTArrayList mergedChoices = OptionHelper.service.getMergedChoices(
                    (OptionSet) pers, getChoicesToRemove());
            // Merged Choices cannot be removed from an object
            if (!mergedChoices.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("merged choices were removed");
                }
                // Each merged choice becomes a new line "number, name", so two of them give "\nN1,
                // name1\nN2, name2" as the message argument. This return comes before any save or
                // delete, so nothing is changed when it fails.
                StringBuilder sb = new StringBuilder();
                for (Choice choice : (Collection<Choice>) (Collection) mergedChoices
                        .persistableCollection()) {
                    sb.append("\n");
                    sb.append(choice.getNumber());
                    sb.append(", ");
                    sb.append(choice.getName());
                }
                result.setStatus(FormProcessingStatus.FAILURE);
                result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE,
                        bean.getLocale(), WTMessage.getLocalizedMessage(
                                OPTION_RESOURCE, "CANNOT_REMOVE_MERGED_CHOICES",
                                new Object[] { sb }, bean.getLocale()),
                        null, new String[0]));
                return result;
            }

            WTArrayList choiceOptionObjectLinks = new WTArrayList();
            for (Choice choice : (Collection<Choice>) (Collection) getChoicesToAdd()
                    .persistableCollection()) {
                // The factory may return null for a choice, and no link is saved for that choice.
                BinaryLink link = factory.createChoiceLink(pers, choice);
                if (link != null) {
                    choiceOptionObjectLinks.add(link);
                }
            }
            if (choiceOptionObjectLinks != null
                    && choiceOptionObjectLinks.size() > 0) {
                // All new links are saved in one call.
                PersistenceHelper.manager.save(choiceOptionObjectLinks);
                updatesProcessed = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("Added Choices Successfully");
                }
            }

            // Now delete any links that were removed
            WTArrayList choices = new WTArrayList();
            // The lookup is given both lists, but only entries for removed choices are used below.
            // The map is keyed by choice and holds the existing link as its value.
            choices.addAll(getChoicesToAdd());
            choices.addAll(getChoicesToRemove());
            Map existingLinkMap = factory.getExistingChoices(pers, choices);
            WTSet links2Remove = new WTHashSet();
            for (Object choice : getChoicesToRemove()
                    .persistableCollection()) {
                // A deselected choice with no existing link is skipped without error.
                if (existingLinkMap.containsKey(choice)) {
                    links2Remove.add((Persistable) existingLinkMap.get(choice));
                }
            }
            if (links2Remove != null && links2Remove.size() > 0) {
                PersistenceHelper.manager.delete(links2Remove);
                updatesProcessed = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("Removed Choices Successfully");
                }
            }
            if (updatesProcessed) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Incrementing update count");
                }
                // Save the refreshed object again to increment its update count
                pers = PersistenceHelper.manager.refresh(pers);
                pers = PersistenceHelper.manager.save(pers);
                thisBean.setObject(pers);
            }
            handleCheckOut(bean, thisBean);
            result.setStatus(FormProcessingStatus.SUCCESS);
        } catch (Exception e) {
            result.setStatus(FormProcessingStatus.FAILURE);
            result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE,
                    bean.getLocale(), e.getLocalizedMessage(), null, new String[0]));
        }
        return result;
    }

    /**
     * Acts only on SUCCESS results. When the factory's handleCheckOut flag is false, the standard
     * refresh from setRefreshInfo is used instead.
     */
    public FormResult setResultNextAction(FormResult result,
            NmCommandBean commandBean, List<ObjectBean> bean)
                    throws WTException {
        if (result.getStatus().equals(FormProcessingStatus.SUCCESS)) {
            if (ChoiceDataFactory.newInstance(commandBean).handleCheckOut()) {
                ObjectBean thisBean = getObjectBean(bean);
                Persistable pers = (Persistable) thisBean.getObject();
                if (isApply(thisBean)) {
                    String url = OptionsClientHelper.getInfoPageURL(pers);
                    // Runs the client callback with the info page URL and the changed flag. By
                    // this point postProcess has set updatesProcessed, so hasChanged reflects the
                    // link changes.
                    result.setJavascript("ATO.components.ChoiceComponent.afterSubmit(\"" + url
                            + "\", " + hasChanged(thisBean) + ");");
                    result.setNextAction(FormResultAction.JAVASCRIPT);
                    // reset the ocm tree root node to use latest iteration
                    addPrimaryNodeLatestIterationToBeExpanded(commandBean);
                } else {
                    String url = OptionsClientHelper.getInfoPageURL(pers);
                    result.setNextAction(FormResultAction.LOAD_OPENER_URL);
                    result.setURL(url);
                    // pers may already be the checked in or undone version that handleCheckOut
                    // stored in the bean.
                    OCMHelper.resetOCMTreeRootNode(commandBean, pers);
                    if (logger.isDebugEnabled()) {
                        logger.debug("inside setResultNextAction process");
                    }
                }
            } else {
                // Perform the normal refresh
                result = setRefreshInfo(result, commandBean, bean);
            }

        }
        return result;
    }

    /**
     * reset the ocm tree root node to be the latest iteration of the primary oid.
     * @param commandBean
     */
    private void addPrimaryNodeLatestIterationToBeExpanded(
            NmCommandBean commandBean) throws WTException {
        NmOid primaryOid = commandBean.getPrimaryOid();

        // Primary objects that are not Workable leave the tree root unchanged.
        if (Workable.class.isAssignableFrom(primaryOid.getReferencedClass())) {
            Persistable latesIterationObject = (Persistable) primaryOid
                    .getLatestIterationObject();
            // When the latest iteration is not itself the working copy, the working copy is looked
            // up so the tree shows the in-progress version.
            if (!WorkInProgressHelper.isWorkingCopy(
                    (Workable) latesIterationObject)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("attempting to get working copy.");
                }
                latesIterationObject = WorkInProgressHelper.service
                        .workingCopyOf((Workable) latesIterationObject);
            }
            OCMHelper.resetOCMTreeRootNode(commandBean, latesIterationObject);
        }
    }

    /**
     * Checks the working copy back in, or undoes the check out, when the form was not an apply.
     */
    private Persistable handleCheckOut(NmCommandBean commandBean,
            ObjectBean thisBean) throws WTException {
        // Acts only when the factory flag is set, the form is not an apply and the object is a
        // working copy. Otherwise the bean's object is returned unchanged. When it acts, the
        // checked in or undone object replaces the one in the bean.
        Persistable pers = (Persistable) thisBean.getObject();
        if (ChoiceDataFactory.newInstance(commandBean).handleCheckOut()) {
            if (logger.isDebugEnabled()) {
                logger.debug("attempting to handle checked out object.");
            }
            if (!isApply(thisBean) && pers instanceof Workable
                    && WorkInProgressHelper.isWorkingCopy((Workable) pers)) {
                // Object was checked out for this operation so if it has
                // changed check it back in, otherwise undo check out
                if (hasChanged(thisBean)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("checking in object.");
                    }
                    pers = CheckOutHelper.doCheckIn(pers);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("undoing check out.");
                    }
                    pers = CheckOutHelper.undoCheckOut(pers);
                }
                thisBean.setObject(pers);
            }
        }
        return pers;
    }

    /**
     * Checks whether choices were updated or the workable object of the bean has changed.
     * @param aBean
     * @return
     */
    private boolean hasChanged(ObjectBean aBean) throws WTException {
        // Once links were saved or deleted, the work-in-progress service is not asked.
        boolean tempHasChanged = updatesProcessed;
        if (!tempHasChanged && aBean.getObject() instanceof Workable) {
            if (logger.isDebugEnabled()) {
                logger.debug("checking if workable changed.");
            }
            tempHasChanged = WorkInProgressHelper.service
                    .hasChanged((Workable) aBean.getObject());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("has changed: " + tempHasChanged);
        }
        return tempHasChanged;
    }

    private Boolean isApply(ObjectBean aBean) {
        Boolean apply = Boolean.valueOf(aBean.getTextParameter(IS_APPLY));
        if (logger.isDebugEnabled()) {
            logger.debug("isApply ? " + apply);
        }
        return apply;
    }

    /**
     * Only the first bean is used. An empty list throws, which postProcess reports as a failure.
     */
    private ObjectBean getObjectBean(List<ObjectBean> objectBeans)
            throws WTException {
        if (objectBeans.isEmpty()) {
            throw new WTException("No form data found.");
        }
        return objectBeans.get(0);
    }

    /**
     * The choice id string from the bean is parsed as an NmOid and turned into a reference. This
     * gives the equality that setModifiedSelections relies on when it compares the sets.
     */
    protected WTReference getChoiceReference(ChoiceInfoBean aBean) throws WTException {
        NmOid oid = NmOid.newNmOid(aBean.getChoiceId());
        return oid.getWtRef();
    }
}
