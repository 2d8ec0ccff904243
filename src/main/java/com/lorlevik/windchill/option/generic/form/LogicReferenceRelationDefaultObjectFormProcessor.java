/*
 * Creates or deletes ExternalLogicLink rows between a form's primary WTPart and the generic
 * masters selected in the form, each link carrying reference text typed into the form.
 * createDeleteRelation builds a map from each master to its text, then createDeleteRelationship
 * gets a modifiable working copy of the part (checking it out when needed) and runs the create or
 * delete inside one transaction on a locked copy. When the checkout was made here, the part is
 * then checked in or the checkout is undone. The returned collection holds the part and the
 * masters whose links did not change. setResultNextAction either refreshes the opener or sends it
 * to redirectURL, and the static helpers build action URLs and failure feedback that list objects.
 */
package com.lorlevik.windchill.option.generic.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.enterprise.wip.WIPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.generic.ExternalLogicLink;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.identity.DisplayIdentity;
import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.pom.Transaction;
import wt.pom.UniquenessException;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;

public class LogicReferenceRelationDefaultObjectFormProcessor extends DefaultObjectFormProcessor {

	private static final String RESOURCEUI = "com.lorlevik.netmarkets.util.beans.beansResource"; //$NON-NLS-1$
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource"; //$NON-NLS-1$
	private static final Logger logger = LogR.getLogger(LogicReferenceRelationDefaultObjectFormProcessor.class.getName());
	private static ReferenceFactory rf = new ReferenceFactory();
	/**
	 * When non-null on a SUCCESS or NON_FATAL_ERROR result, the opener loads this URL instead of
	 * refreshing.
	 */
	protected String redirectURL;

	@Override
	public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		FormResultAction defaultAction = FormResultAction.REFRESH_OPENER;
		FormProcessingStatus status = formResult.getStatus();
		if (logger.isDebugEnabled())
			logger.debug("status - " + status);

		// Non-fatal errors follow the success path, so partial results still refresh or redirect;
		// any status other than these three leaves the next action unchanged.
		if ((FormProcessingStatus.SUCCESS.equals(status)) || (FormProcessingStatus.NON_FATAL_ERROR.equals(status))) {
			if (redirectURL == null)
				formResult.setNextAction(defaultAction);
			else {
				formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
				formResult.setURL(redirectURL);
				if (logger.isDebugEnabled())
					logger.debug("get URL response - " + formResult.getResponse());
			}
		} else if (FormProcessingStatus.FAILURE.equals(status)) {
			logger.debug("setResultNextAction - setting nextAction to NONE");
			formResult.setNextAction(FormResultAction.NONE);
		}

		if (logger.isDebugEnabled())
			logger.debug("redirect url next action - " + redirectURL);

		return formResult;
	}

	/**
	 * Looks up the named action in its category, sets the persistable as its context object
	 * through the shared factory's reference string, adds tlnType and tlnAction parameters, and
	 * returns the external URL; any error that is not a WTException is wrapped in one.
	 */
	protected static String getURL(Persistable persistable, String tlnName, String tlnNameCategory, String tlnTypeValue, String tlnActionValue) throws WTException {
		String referenceString = rf.getReferenceString(persistable);
		NmAction action = null;
		try {
			action = NmActionServiceHelper.service.getAction(tlnName, tlnNameCategory);
			action.setContextObject(NmOid.newNmOid(referenceString));
			action.addParam("tlnType", tlnTypeValue);
			action.addParam("tlnAction", tlnActionValue);
			return action.getActionUrlExternal();
		} catch (WTException wtException) {
			throw wtException;
		} catch (Exception exception) {
			throw new WTException(exception);
		}
	}

	/**
	 * Always builds a FAILURE message from the partial-add title and text, whatever feedbackType
	 * is passed, and lists each object in objectList.
	 */
	protected static FeedbackMessage getAddFbMsg(FeedbackType feedbackType, List<Object> objectList, Locale locale) throws WTException {
		String title = null;
		String message = null;

		title = WTMessage.getLocalizedMessage("com.lorlevik.netmarkets.util.beans.beansResource", "Add_Action_Partially_Failed", null);
		message = WTMessage.getLocalizedMessage("com.lorlevik.netmarkets.util.beans.beansResource", "Add_Action_Partially_Failed_Msg1", null);

		return createFeedbackMessage(FeedbackType.FAILURE, locale, title, message, null, objectList);
	}

	protected static FeedbackMessage getRemoveFbMsg(FeedbackType feedbackType, List<Object> objectList, Locale locale) throws WTException {
		String title = null;
		String message = null;

		title = WTMessage.getLocalizedMessage("com.lorlevik.netmarkets.util.beans.beansResource", "Remove_Action_Partially_Failed", null);
		message = WTMessage.getLocalizedMessage("com.lorlevik.netmarkets.util.beans.beansResource", "Remove_Action_Partially_Failed_Msg1", null);

		return createFeedbackMessage(FeedbackType.FAILURE, locale, title, message, null, objectList);
	}

	/**
	 * Builds the body as message, then a blank line and one indented display identity per object
	 * if the list is non-empty, then a blank line and the trailer if it is non-empty; for example,
	 * message "M" with objects A and B and no trailer gives "M\n\n   A\n   B". The whole body goes
	 * in as a single detail string.
	 */
	protected static FeedbackMessage createFeedbackMessage(FeedbackType feedbackType, Locale locale, String title, String message, String trailer, List<Object> objectList) throws WTException {
		StringBuffer buffer = new StringBuffer(message);

		if (objectList.size() > 0) {
			buffer.append("\n");
		}

		for (int i = 0; i < objectList.size(); i++) {
			DisplayIdentity displayIdentity = IdentityFactory.getDisplayIdentity(objectList.get(i));
			buffer.append("\n   ");
			buffer.append(displayIdentity.getLocalizedMessage(locale));
		}

		if ((trailer != null) && (trailer.length() > 0)) {
			buffer.append("\n\n");
			buffer.append(trailer);
		}

		return new FeedbackMessage(feedbackType, locale, title, null, new String[] {buffer.toString()});
	}

	/**
	 * A primary object that is not a WTPart yields an empty collection, and an empty selection map
	 * yields only the part, with nothing changed; delete chooses between removing and adding
	 * links.
	 */
	protected WTCollection createDeleteRelation(NmCommandBean commandBean, boolean delete) throws WTException {
		NmOid primaryOid = commandBean.getPrimaryOid();
		Persistable persistable = primaryOid.getWtRef().getObject();

		WTCollection collection = new WTArrayList();

		Map<GenericizableMaster, String> referenceMap = getGenericizableMasterReferenceMap(commandBean);

		if ((persistable instanceof WTPart)) {
			WTPart part = (WTPart) persistable;

			if (referenceMap.size() > 0)
				collection = createDeleteRelationship(part, referenceMap, delete);
			else {
				collection.add(part);
			}
		}

		return collection;
	}

	/**
	 * Each selected row is resolved to its object; a selected link is replaced by its references
	 * end. A version is stored under its master, so two versions of one master make one entry, and
	 * the later row's text wins. Targets that are neither generic nor master are skipped, and a
	 * missing text field gives a null value.
	 */
	private Map<GenericizableMaster, String> getGenericizableMasterReferenceMap(NmCommandBean commandBean) throws WTException {
		Map<GenericizableMaster, String> referenceMap = new HashMap<GenericizableMaster, String>();
		ArrayList<NmContext> selected = commandBean.getSelected();
		for (int i = 0; i < selected.size(); i++) {
			Object target = selected.get(i).getTargetOid().getWtRef().getObject();

			if ((target instanceof ExternalLogicLink)) {
				target = ((ExternalLogicLink) target).getReferences();
			}
			String reference;
			if ((target instanceof Genericizable)) {
				Genericizable genericizable = (Genericizable) target;
				// The text field is keyed by the object's identifier string followed by the suffix
				// extLogicRef.
				reference = (String) commandBean.getText().get(genericizable.getPersistInfo().getObjectIdentifier().getStringValue() + "extLogicRef");

				referenceMap.put((GenericizableMaster) genericizable.getMaster(), reference);
			} else if ((target instanceof GenericizableMaster)) {
				GenericizableMaster master = (GenericizableMaster) target;
				reference = (String) commandBean.getText()
						.get(master.getPersistInfo().getObjectIdentifier().getStringValue() + "extLogicRef");
				referenceMap.put(master, reference);
			}
		}
		return referenceMap;
	}

	private WTCollection createDeleteRelationship(WTPart part, Map<GenericizableMaster, String> referenceMap, boolean delete) throws WTException {
		boolean checkedOutHere = false;
		WTCollection resultCollection = new WTArrayList();
		WTCollection linkCollection = new WTArrayList();
		boolean enableable = WIPUtils.enableableObject(part);
		boolean checkOutValid = WIPUtils.isCheckOutValid(part, "full");
		// If the part can neither be modified in place nor checked out, nothing changes and only
		// the part is returned.
		if ((enableable) || (checkOutValid)) {
			// Checkout is done only when the part is not already modifiable; checkedOutHere
			// records this so that the same call can later check the part in or undo the checkout.
			if (!enableable) {
				part = (WTPart) WIPUtils.getCheckOutObject(part);
				checkedOutHere = true;
			} else {
				checkedOutHere = false;
			}

			// Links must attach to the working copy, even when the part passed in was the original
			// of an existing checkout.
			if (!WorkInProgressHelper.isWorkingCopy(part)) {
				part = (WTPart) WorkInProgressHelper.service.workingCopyOf(part);
			}

			if (delete)
				linkCollection = deleteExternalLogicLinks(part, referenceMap);
			else {
				linkCollection = createExternalLogicLinks(part, referenceMap);
			}

			// Check in if links changed, otherwise undo the checkout made here
			if (checkedOutHere) {
				// A part that was already modifiable before this call is neither checked in nor
				// reverted.
				if (linkCollection.size() > 0)
					part = (WTPart) WIPUtils.getCheckInObject(part);
				else {
					part = (WTPart) WIPUtils.getUndoCheckOutObject(part);
				}
			}
			// The collection starts with the part and every master, then drops the master at the
			// far end of each changed link; for example, three masters with two links changed
			// leave the part and one master.
			resultCollection.add(part);
			resultCollection.addAll(referenceMap.keySet());

			Iterator iterator = linkCollection.persistableIterator();

			while (iterator.hasNext()) {
				ExternalLogicLink link = (ExternalLogicLink) iterator.next();

				resultCollection.remove(link.getReferences());
			}
		} else {
			resultCollection.add(part);
		}
		return resultCollection;
	}

	private WTCollection createExternalLogicLinks(WTPart part, Map<GenericizableMaster, String> referenceMap) throws WTException {
		// Setting transaction to null after commit means the finally block rolls back only when
		// commit was not reached.
		Transaction transaction = new Transaction();
		WTCollection collection = new WTArrayList();
		try {
			transaction.start();

			// The part is prepared for modification and locked inside the transaction before any
			// link is stored against it.
			WTPart lockedPart = (WTPart) PersistenceHelper.manager.prepareForModification(part);

			PersistenceServerHelper.manager.lock(lockedPart, true);

			for (GenericizableMaster master : referenceMap.keySet()) {
				ExternalLogicLink link = ExternalLogicLink.newExternalLogicLink(lockedPart, master);
				try {
					// A null text from the map is passed to setReference as is.
					link.setReference(referenceMap.get(master));
				} catch (WTPropertyVetoException vetoException) {
					throw new WTException(vetoException);
				}
				PersistenceHelper.manager.store(link);
				collection.add(link);
			}
			transaction.commit();
			transaction = null;
		} catch (UniquenessException uniquenessException) {
			// A uniqueness violation is rethrown with a localized resource-keyed message, and the
			// finally block rolls back any links already stored in this call.
			throw new UniquenessException("com.lorlevik.windchill.option.optionResource", "REFERENCE_UNIQUENESS_EXCEPTION", null);
		} finally {
			if (transaction != null) {
				transaction.rollback();
			}
		}

		return collection;
	}

	private WTCollection deleteExternalLogicLinks(WTPart part, Map<GenericizableMaster, String> referenceMap) throws WTException {
		Transaction transaction = new Transaction();
		WTCollection collection = new WTArrayList();
		try {
			transaction.start();

			WTPart lockedPart = (WTPart) PersistenceHelper.manager.prepareForModification(part);

			PersistenceServerHelper.manager.lock(lockedPart, true);

			for (GenericizableMaster master : referenceMap.keySet()) {
				// Selects every link whose role A is this part and whose role B is this master, so
				// all matching links are deleted together; the reference texts in the map play no
				// part here.
				QuerySpec querySpec = new QuerySpec(ExternalLogicLink.class);
				querySpec.appendWhere(
						new SearchCondition(ExternalLogicLink.class, "roleAObjectRef.key", "=", PersistenceHelper.getObjectIdentifier(lockedPart)),
						new int[] {0});
				querySpec.appendAnd();
				querySpec.appendWhere(
						new SearchCondition(ExternalLogicLink.class, "roleBObjectRef.key", "=", PersistenceHelper.getObjectIdentifier(master)),
						new int[] {0});

				QueryResult queryResult = PersistenceServerHelper.manager.query(querySpec);

				if (queryResult.size() > 0)
					while (queryResult.hasMoreElements()) {
						// The collection holds the objects returned by delete, and the caller
						// reads their references end from them.
						collection.add(PersistenceHelper.manager.delete((ExternalLogicLink) queryResult.nextElement()));
					}
			}
			transaction.commit();
			transaction = null;
		} finally {
			if (transaction != null) {
				transaction.rollback();
			}
		}
		return collection;
	}
}
