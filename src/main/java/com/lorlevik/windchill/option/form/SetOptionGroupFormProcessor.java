/*
 * Assigns an option group to one option or to several selected options, and creates the group in
 * the current container when none with that name is found. doOperation resolves the group from the
 * txtGroup field, sets it on the master of each chosen option, saves those masters in one batch
 * and hands off to the shared OCM next action. Every exception there becomes a FAILURE result with
 * a localized feedback message. getGroupNames builds the JSON list of group names for the
 * container's option type and also stores a name-to-group map in the command bean under
 * KEY_FOR_ATO_GROUPS_MAP.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTList;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;

public class SetOptionGroupFormProcessor extends DefaultObjectFormProcessor {
	private static final Logger logger = LogR.getLogger(SetOptionGroupFormProcessor.class.getName());

	public static final String KEY_FOR_ATO_GROUPS_MAP = "keyForATOGroupsMap";
	
	public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> list) throws WTException {
		logger.debug("SetOptionGroupFormProcessor doOperation started");
		FormResult formResult = new FormResult();
		try {
			String groupName = commandBean.getTextParameter("txtGroup").trim();
			if(logger.isTraceEnabled())
				logger.trace("GroupName  = " + groupName);
			Group group = null;
			// An empty group name leaves group null, so the chosen masters are saved with their
			// group cleared. When the name is found, the first group the container query returns
			// is used.
			if (groupName != null && groupName.length() > 0) {
				QueryResult qr = OptionHelper.service.getGroupsFromContainer(commandBean.getContainer(), groupName, null);

				if (qr != null && qr.size() > 0) {
					group = (Group) qr.nextElement();
					if(logger.isTraceEnabled())
					logger.trace("GroupObject  = " + group + "GroupName: "+group.getName());
				} else {
					// A new group is typed with the option type taken from the command bean.
					group = createGroupInContainer(commandBean.getContainerRef(), groupName,
							getOptionTypeIdentifier(commandBean));
					if(logger.isTraceEnabled())
					logger.trace("GroupObjectCreated  = " + group+ "GroupName: "+group.getName());
				}
			}
	        NmOid optionOid = commandBean.getElementOid();
			WTList toBeSaved = new WTArrayList();
			if(logger.isTraceEnabled())
				logger.trace("optionOid = " + optionOid);
			// A single element oid takes precedence, and the popup's selected oids are used only
			// when it is absent. In both paths, objects that are not an Option are skipped.
			if (optionOid != null) {
				Object optionObj = optionOid.getRefObject();
				if(logger.isTraceEnabled())
					logger.trace("optionObj = " + optionObj);
				if (optionObj instanceof Option) {
					Option option = (Option) optionObj;
					OptionMaster mOption = (OptionMaster) option.getMaster();
					mOption.setGroup(group);
					toBeSaved.add(mOption);
					if(logger.isTraceEnabled())
						logger.trace("optionObj = " + option.getName());
				}
			} else {
				List selectedOptionOids = commandBean.getSelectedOidForPopup();
				if(logger.isTraceEnabled())
					logger.trace("selectedOptionOids = " + selectedOptionOids);
				if(selectedOptionOids != null && selectedOptionOids.size()>0)
				{
					for(Iterator itr = selectedOptionOids.iterator(); itr.hasNext();)
					{
						NmOid selectedOptionOid = (NmOid)itr.next();
						if(logger.isTraceEnabled())
							logger.trace("selectedOptionOid = " + selectedOptionOid);
						Object refObject = selectedOptionOid.getRefObject();
						if(refObject instanceof Option)
						{
							Option option = (Option)refObject;
							OptionMaster mOption = (OptionMaster) option.getMaster();
							mOption.setGroup(group);
							toBeSaved.add(mOption);	
						}
					}
				}
			}
			// The save is skipped when no option qualified, but the status is still set to
			// SUCCESS.
			if (toBeSaved.size()>0) {
				PersistenceHelper.manager.save(toBeSaved);
			}
			formResult.setStatus(FormProcessingStatus.SUCCESS);
			formResult = AbstractOCMFormProcessor.getOCMNextAction(formResult, commandBean, null);
			
		}
		
		catch (Exception ex) {
			formResult.setStatus(FormProcessingStatus.FAILURE);
			String message = (ex instanceof WTException) ? ((WTException) ex).getLocalizedMessage(getLocale(), false)
					: ex.getLocalizedMessage();
			formResult.addFeedbackMessage(
					new FeedbackMessage(FeedbackType.FAILURE, getLocale(), message, null, new String[0]));
		}
		logger.debug("SetOptionGroupFormProcessor doOperation completed");
		return formResult;
	}

	protected static TypeIdentifier getOptionTypeIdentifier(NmCommandBean commandBean) throws WTException {
		return TypeHelper.getTypeIdentifier(OCMHelper.getOptionType(commandBean));
	}
	/**
	 * The TreeMap keyed by name sorts the output and keeps one entry per name, each a one-element
	 * array. Groups Beta and Alpha give [["Alpha"],["Beta"]], and the stored map keeps the last
	 * group seen for a repeated name. When the query finds nothing, no map is stored and "[]" is
	 * returned.
	 */
	public static String getGroupNames(NmCommandBean compCmdBean)
			throws WTException {
		Map<String,JSONArray> groupList = new TreeMap<String, JSONArray>();
		QueryResult qr = OptionHelper.service.getGroupsFromContainer(compCmdBean.getContainer(),null,getOptionTypeIdentifier(compCmdBean));
		if(qr != null && qr.size()>0){
			Map<String,Object> groupMap = new HashMap<String,Object>();
			while(qr.hasMoreElements()){
				Group obGroup = (Group)qr.nextElement();
				
				if(obGroup!=null && obGroup.getName()!=null){
					JSONArray groupName = new JSONArray();
					groupName.put(obGroup.getName());
					groupList.put(obGroup.getName(), groupName);
					groupMap.put(obGroup.getName(), obGroup);
				}
			}
			compCmdBean.getMap().put(KEY_FOR_ATO_GROUPS_MAP, groupMap);
		}
		return new JSONArray(groupList.values()).toString();
	}
	
	/**
	 * Puts the group in the container's default domain and, when a type is given, binds it to that
	 * type definition. Any error is wrapped in a WTException, which doOperation turns into failure
	 * feedback.
	 */
	private 	Group createGroupInContainer(WTContainerRef container, String name, TypeIdentifier groupType) throws WTException{
		logger.trace("IN createGroupInContainer");
		Group group = Group.newGroup();
		try{
			group.setName(name);
			group.setContainerReference(container);
			group.setDomainRef(container.getReferencedContainer().getDefaultDomainReference());
			if(groupType != null)
				group.setOptionType(TypedUtilityServiceHelper.service.getTypeDefinitionReference(groupType.getTypename()));
			group = (Group)PersistenceHelper.manager.save(group);
		}
		catch(Exception ex){
			throw new WTException(ex);
		}

		return group;
	}
	
	/**
	 * Falls back to the JVM default locale when the session locale cannot be read, so building the
	 * failure message in doOperation does not itself throw.
	 */
	private Locale getLocale()
	   {
	       Locale locale;
	       try
	       {
	           locale = SessionHelper.getLocale();
	       }
	       catch(WTException wtexception)
	       {
	           if(logger.isTraceEnabled())
	        	   logger.trace("exception trace = ", wtexception);
	           locale = Locale.getDefault();
	       }
	       return locale;
	   }

}
