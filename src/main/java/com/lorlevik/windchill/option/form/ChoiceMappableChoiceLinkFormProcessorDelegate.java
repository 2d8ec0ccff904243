/*
 * Works out which ChoiceMappableChoiceLink records to save and which to delete, based on the
 * choices the user newly checked or unchecked, and writes those changes during form processing.
 * preProcess reads the checked and unchecked JSON entries. createChoiceMappable then resolves them
 * to Choice objects, reuses or builds links, and stores the add and remove collections in the
 * per-bean beanInfo map. persistChoiceLinks later saves and deletes from that map: in doOperation
 * for an edit and in postProcess for a create. Subclasses supply the ChoiceMappable for each bean.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessorDelegate;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTList;
import wt.fc.collections.WTSet;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;

@Deprecated
public abstract class ChoiceMappableChoiceLinkFormProcessorDelegate extends DefaultObjectFormProcessorDelegate {

    private static final Logger logger = LogR.getLogger(ChoiceMappableChoiceLinkFormProcessorDelegate.class.getName());

	/**
	 * Per-bean scratch data. Each bean maps to keys "isCreateWizard", "addChoiceLinks" and
	 * "removeChoiceLinks", which are filled in during preProcess and read back during the later
	 * phases.
	 */
	protected Map<ObjectBean, Map<String, Object>> beanInfo = new HashMap<ObjectBean, Map<String, Object>>();
	/**
	 * These start empty and are replaced in preProcess. If createChoiceMappable runs before
	 * preProcess, it sees no checked or unchecked choices.
	 */
	private Collection<JSONObject> newChecked = new ArrayList<JSONObject>();
	private Collection<JSONObject> newUnChecked = new ArrayList<JSONObject>();

	/**
	 * Returns the object to link choices to for this bean. A null result makes
	 * createChoiceMappable skip the bean.
	 */
	public abstract ChoiceMappable getChoiceMappable(ObjectBean _bean) throws WTException;

	public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		final FormResult result = new FormResult();
		// With no command bean, nothing is read or prepared, so the later phases find no links to
		// persist.
		if( commandBean == null ){
			return result;
		}
		final ChoiceComponentFormProcessorHelper helper = new ChoiceComponentFormProcessorHelper( commandBean );
		newChecked = helper.getNewChecked();
		newUnChecked = helper.getNewUnChecked();
		// Must run after newChecked and newUnChecked are set, because it reads them through
		// getNewChecked and getNewUnChecked.
		createChoiceMappable( commandBean, objectBeans );
		return result;
	}

	@Override
	public FormResult doOperation(NmCommandBean commandBean,
			List<ObjectBean> objectBeans) throws WTException {
		logger.trace("doOperation( NmCommandBean, List<ObjectBean> )");
		FormResult result = new FormResult();
		Iterator iterator = objectBeans.iterator();
		// Only the first bean is examined, and the method returns as soon as it is handled. An
		// empty list gives a FormResult with no status set.
		if (iterator.hasNext()) {
			ObjectBean objectBean = (ObjectBean)iterator.next();
			FormResult choiceLinkResult = new FormResult();
			boolean isCreateWizard = getIsCreateWizard(objectBean);
			if (logger.isDebugEnabled()) logger.debug("doOperation - isCreateWizard = " + isCreateWizard);
			
			// In a create, the links are written in postProcess instead, so this phase only
			// reports success.
			if (isCreateWizard) {
				choiceLinkResult.setStatus(FormProcessingStatus.SUCCESS);
			} else {
				choiceLinkResult = persistChoiceLinks( objectBean );
			}
			return choiceLinkResult;
		}
		return result;
	}

	public FormResult postProcess(NmCommandBean commandBean,
			List<ObjectBean> objectBeans) throws WTException {
		logger.trace("postProcess( NmCommandBean, List<ObjectBean> )");
		FormResult result = new FormResult();
		Iterator iterator = objectBeans.iterator();
		if (iterator.hasNext()) {
			ObjectBean objectBean = (ObjectBean)iterator.next();
			FormResult choiceLinkResult = new FormResult();
			boolean isCreateWizard = getIsCreateWizard(objectBean);
			if (logger.isDebugEnabled()) logger.debug("postProcess - isCreateWizard = " + isCreateWizard);

			// The mirror of doOperation: a create persists here, and an edit has already persisted
			// in doOperation.
			if (isCreateWizard) {
				choiceLinkResult = persistChoiceLinks( objectBean );
			} else {
				choiceLinkResult.setStatus(FormProcessingStatus.SUCCESS);
			}
			return choiceLinkResult;
		}
		return result;
	}
	
	
	/**
	 * Checks if the given objectBeans bean is from a create interaction.
	 * 
	 * @param objectBeans
	 * @return true / false
	 */
	protected boolean getIsCreateWizard(ObjectBean objectBeans) {
		logger.trace("getIsCreateWizard( ObjectBean )");
		boolean isCreateWizard;
		// The result is cached per bean so that repeated calls, such as one per selected choice,
		// read the "operation" parameter only once.
		Object isCreateWizardObject = getObjectBeanInfo(objectBeans).get("isCreateWizard");
		if (isCreateWizardObject == null) {
			String operation = objectBeans.getTextParameter("operation");
			isCreateWizard = CreateAndEditWizBean.CREATE.equals(operation);
			getObjectBeanInfo(objectBeans).put("isCreateWizard", isCreateWizard);
		} else {
			isCreateWizard = ((Boolean)isCreateWizardObject).booleanValue();
		}
		return isCreateWizard;
	}

	protected Map<String, Object> getObjectBeanInfo(ObjectBean objectBean) {
		if (beanInfo == null) {
			beanInfo = new HashMap<ObjectBean, Map<String, Object>>();
		}

		// Missing entries are created empty on first access, so callers never receive null.
		Map bi = beanInfo.get(objectBean);
		if (bi != null) {
			return bi;
		}
		beanInfo.put(objectBean, new HashMap<String,Object>());
		bi = beanInfo.get(objectBean);

		return bi;
  }

	public FormResult persistChoiceLinks( ObjectBean objectBean )throws WTException {
		final FormResult result = new FormResult();
		Map beanInfoMap = getObjectBeanInfo(objectBean);

		Object addChoiceLinks = beanInfoMap.get("addChoiceLinks");
		// Only a WTList is saved and only a WTHashSet is deleted. A value of any other type, or an
		// empty collection, is ignored. The returned FormResult carries no status.
		if ((addChoiceLinks != null) && (addChoiceLinks instanceof WTList)) {
			WTList choiceLinks = (WTList)addChoiceLinks;
			if ((choiceLinks != null) && (choiceLinks.size() > 0)) {
				PersistenceHelper.manager.save(choiceLinks);
			}
		}
		Object removeChoiceLinks = beanInfoMap.get("removeChoiceLinks");
		if ((removeChoiceLinks != null) && (removeChoiceLinks instanceof WTHashSet)) {
			WTHashSet choiceLinks = (WTHashSet)removeChoiceLinks;
			if ((choiceLinks != null) && (choiceLinks.size() > 0)) {
				PersistenceHelper.manager.delete(choiceLinks);
			}
		}
		return result;
	}

	/**
	 * Create ChoiceMappable objects and assign Choice objects that the user has selected.
	 * @param commandBean - NmCommandBean
	 * @param objectBeans - objects
	 * @throws WTException
	 */
	protected void createChoiceMappable(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		try {
			// Keying by choiceId collapses duplicate entries, and the last entry for an id wins.
			// The map is also used later to read that choice's excludeStatus.
			Collection<JSONObject> listChecked = getNewChecked(commandBean);
			Collection<JSONObject> listUnChecked = getNewUnChecked(commandBean);
			if( logger.isDebugEnabled() ) {
				logger.debug("listChecked.size " + listChecked.size());
				logger.debug("listUnChecked.size " + listUnChecked.size());
			}

			Map<String, JSONObject> checkedMap = new HashMap<String, JSONObject>();
			for( JSONObject choice : listChecked ) {
				String choiceId = choice.getString("choiceId");
  			checkedMap.put(choiceId, choice);
			}

			WTList choiceIds = new WTArrayList();
			for( String choiceId : checkedMap.keySet() ) {
				ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(choiceId);
				// Identifiers whose class name is not exactly Choice are dropped, so entries for
				// other object types are ignored.
				if( !oid.getClassname().equals(Choice.class.getName()) ) {
					continue;
				}
				choiceIds.add(oid);
			}

			List<ObjectIdentifier> choiceIdsUnchecked = new ArrayList<ObjectIdentifier>();
			for( JSONObject choice : listUnChecked ) {
				String choiceId = choice.getString("choiceId");
				ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(choiceId);
				if( !oid.getClassname().equals(Choice.class.getName()) ) {
					continue;
				}
  			choiceIdsUnchecked.add(oid);
			}

			// These two collections are created once, outside the bean loop, so every bean's map
			// entry refers to the same shared collections.
			WTList listChoicesLinks = new WTArrayList();
			WTSet listChoicesLinksToDelete = new WTHashSet();

			for( ObjectBean objectBean : objectBeans ) {
				ChoiceMappable choiceMappable = getChoiceMappable(objectBean);
				if( choiceMappable == null ) {
					continue;
				}

				// persistableIterator yields the Choice objects identified by the
				// ObjectIdentifiers held in choiceIds.
				Iterator choicesSelectedIt = choiceIds.persistableIterator();
				while( choicesSelectedIt.hasNext() ) {

					Choice choice = (Choice) choicesSelectedIt.next();
					ChoiceMappableChoiceLink choiceMappableChoiceLink = null;
					boolean isCreateWizard = getIsCreateWizard(objectBean);
					final ObjectIdentifier objId = PersistenceHelper.getObjectIdentifier(choice);
					// In a create there can be no existing link, so the query is skipped and a new
					// link is always built.
					if (!isCreateWizard) {
						choiceMappableChoiceLink = getChoiceMappableLink(choiceMappable, objId);
					}

					if( logger.isDebugEnabled() ) {
						logger.debug(" creating link for choice ... " + choice.getName());
						logger.debug(" is there a link already exist ? " + (choiceMappableChoiceLink!=null) );
					}

					if (null == choiceMappableChoiceLink) {
						choiceMappableChoiceLink = new ChoiceMappableChoiceLink();
						choiceMappableChoiceLink.setRoleAObject(choiceMappable);
						// Role B is the choice's master, not the Choice itself.
						// getChoiceMappableLink matches on that master id.
						choiceMappableChoiceLink.setRoleBObject(choice.getMasterReference().getObject());
					}
					// The lookup relies on the Choice identifier's string form equalling the
					// choiceId key taken from the JSON. Only the text "1" means exclude, and any
					// other value gives false.
					boolean isexclude = "1".equals( checkedMap.get(objId.getStringValue()).getString("excludeStatus") );
					choiceMappableChoiceLink.setExclude(isexclude);
					listChoicesLinks.add(choiceMappableChoiceLink);
				}
				getObjectBeanInfo(objectBean).put("addChoiceLinks", listChoicesLinks);

				// An unchecked choice with no existing link is skipped, so unchecking something
				// that was never linked deletes nothing.
				for( ObjectIdentifier oid : choiceIdsUnchecked) {
					ChoiceMappableChoiceLink choiceMappableChoiceLink = getChoiceMappableLink( choiceMappable, oid );
			      if( choiceMappableChoiceLink != null ){
			    	  listChoicesLinksToDelete.add(choiceMappableChoiceLink);
			      }
				}
				getObjectBeanInfo(objectBean).put("removeChoiceLinks", listChoicesLinksToDelete);
			}
		} catch( Exception e ) {
			// Any failure, including a missing JSON key or a bad identifier, is rethrown wrapped
			// in a WTException.
			throw new WTException( e );
		}
	}

	/**
	 * Finds a link whose role A is the mappable and whose role B is the master of the given
	 * Choice. Returns null when none is found, and only the first match when there are several.
	 */
	private ChoiceMappableChoiceLink getChoiceMappableLink( ChoiceMappable choiceMappable, final ObjectIdentifier choiceOid )
		   throws WTException {
		QuerySpec qs = new QuerySpec();
		int from = qs.addClassList(ChoiceMappableChoiceLink.class, true);
		// Choice is joined but not selected, so each result row holds only the link, at index 0.
		int mid = qs.addClassList(Choice.class, false);

		SearchCondition sc = new SearchCondition(ChoiceMappableChoiceLink.class, "roleAObjectRef.key.id", "=",
				  PersistenceHelper.getObjectIdentifier(choiceMappable).getId());
		qs.appendWhere(sc, new int[]{from});

		// Joins the link's role B id to the Choice's master id, which ties the link to every
		// version that shares that master.
		sc = new SearchCondition(ChoiceMappableChoiceLink.class, "roleBObjectRef.key.id", Choice.class, "masterReference.key.id");
		qs.appendAnd();
		qs.appendWhere(sc, new int[]{from, mid});

		// This narrows the join to the one Choice given, which fixes the master it must share.
		sc = new SearchCondition(Choice.class, "thePersistInfo.theObjectIdentifier.id", "=",
				  choiceOid.getId());
		qs.appendAnd();
		qs.appendWhere(sc, new int[]{mid});

		QueryResult qr = PersistenceHelper.manager.find(qs);

		ChoiceMappableChoiceLink choiceMappableChoiceLink = null;

		if (qr.hasMoreElements()) {
			Persistable[] oa = (Persistable[])qr.nextElement();
			choiceMappableChoiceLink = (ChoiceMappableChoiceLink)oa[0];
		}

 		return choiceMappableChoiceLink;
	}

	/**
	 * The command bean is ignored here. Subclasses may override this to read the choices
	 * differently.
	 */
	protected Collection<JSONObject> getNewChecked( NmCommandBean commandBean ) throws WTException {
		return newChecked;
	}

	protected Collection<JSONObject> getNewUnChecked( NmCommandBean commandBean ) throws WTException {
		return newUnChecked;
	}
}
