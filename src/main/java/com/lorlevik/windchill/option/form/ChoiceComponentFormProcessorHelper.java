/*
 * Works out, from one form submission, which choices in a choice table became checked and which
 * became unchecked. The constructor parses a JSON array of the initially checked choices and, when
 * a container id is sent, keeps only those in that container. It then compares them with the
 * selected rows, whose simple oids carry JSON in their internal name. Results are keyed by
 * choiceId, and a row counts as newly checked when it is new or when its excludeStatus changed.
 * The getters return views of maps filled once in the constructor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceComponentFormProcessorHelper {
    private static final Logger logger = LogR
            .getLogger(ChoiceComponentFormProcessorHelper.class.getName());
    /**
     * Keyed by choiceId. Holds the selected row's JSON for choices that were not initially checked
     * or whose excludeStatus differs from the initial one.
     */
    private Map<String, JSONObject> newChecked = new HashMap<>();
    /**
     * Keyed by choiceId. Holds the initial JSON for choices that were checked initially in context
     * and are no longer selected.
     */
    private Map<String, JSONObject> newUnChecked = new HashMap<>();

    public ChoiceComponentFormProcessorHelper(NmCommandBean aCommandBean) throws WTException {

        initCheckBoxes(aCommandBean);
    }

    public Collection<JSONObject> getNewChecked() throws WTException {
        return newChecked.values();
    }

    public Collection<JSONObject> getNewUnChecked() throws WTException {
        return newUnChecked.values();
    }

    private void initCheckBoxes(NmCommandBean aCommandBean) throws WTException {
        try {
            Map<String, JSONObject> initialChoices = new HashMap<>();
            // A missing or empty parameter is read as an empty array. Every element must have a
            // string "choiceId", or the JSON error is rethrown as a WTException.
            String initialString = aCommandBean.getTextParameter("choicecomponent_initialchoices");

            if (initialString == null || initialString.isEmpty()) {
                initialString = "[]";
            }

            JSONArray initChecksArray = new JSONArray(initialString);
            for (int i = 0; i < initChecksArray.length(); i++) {
                JSONObject obj = initChecksArray.getJSONObject(i);
                // If the same choiceId appears twice, the later element replaces the earlier one.
                initialChoices.put(obj.getString("choiceId"), obj);
            }

            // When a container is set, keep only the initially checked choices
            // that belong to the current container context.
            String containerId = (String) aCommandBean.getTextParameter("containerId");
            if (containerId != null) {
                // The "OR:" prefix is removed before the rest is parsed as an object identifier.
                if (containerId.startsWith("OR:")) {
                    containerId = containerId.substring(3);
                }
                initialChoices = getInitCheckedInContext(WTContainerRef
                        .newWTContainerRef(ObjectIdentifier.newObjectIdentifier(containerId)), initialChoices);
            }

            Map<String, JSONObject> selectedChecks = new HashMap<>();
            Iterator iterator = aCommandBean.getSelected().iterator();
            while (iterator.hasNext()) {
                NmContext context = (NmContext) iterator.next();
                NmSimpleOid s = (NmSimpleOid) context.getTargetOid();
                // Each selected target must be an NmSimpleOid whose internal name is JSON text
                // containing "choiceId".
                JSONObject obj = new JSONObject(s.getInternalName());
                String id = obj.getString("choiceId");
                selectedChecks.put(id, obj);
                JSONObject init = initialChoices.get(id);
                // Skip choices that were already checked initially with the same exclude status
                if ((init == null) || (!containsSameChoiceInfo(init, obj))) {
                    newChecked.put(id, obj);
                }
            }

            for (String id : initialChoices.keySet()) {
                JSONObject obj = initialChoices.get(id);
                // A choice that is still selected, even with a changed status, never lands in
                // newUnChecked.
                if (!selectedChecks.containsKey(id) && !newChecked.containsKey(id)) {
                    newUnChecked.put(id, obj);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("CHECKED SIZE ******* " + newChecked.size());
                logger.debug("UN CHECKED SIZE ******* " + newUnChecked.size());
            }
        } catch (Exception ex) {
            throw new WTException(ex);
        }
    }

    /**
     * Loads each choice by its choiceId string and keeps it when its container reference equals
     * containerRef. Every loaded object must be WTContained, or the cast throws.
     */
    private Map<String, JSONObject> getInitCheckedInContext(WTContainerRef containerRef, Map<String, JSONObject> initialChecks) throws WTException {
        Map<String, JSONObject> currentInitChecked = new HashMap<>();

        // Check initial checks match container context
        for (String id : initialChecks.keySet()) {
            JSONObject choiceJson = initialChecks.get(id);
            WTContained containedObj = (WTContained) ObjectReference.newObjectReference(ObjectIdentifier.newObjectIdentifier(id)).getObject();

            if (containerRef.equals(containedObj.getContainerReference())) {
                currentInitChecked.put(id, choiceJson);
            }
        }
        return currentInitChecked;
    }

    /**
     * Matches on choiceId only and ignores excludeStatus. An empty list returns false.
     */
    public static boolean containsChoiceInfo(List<JSONObject> jsonList, JSONObject searchJson) throws Exception {
        boolean found = false;
        for (JSONObject json : jsonList) {
            String choiceId = json.getString("choiceId");
            String searchChoiceId = searchJson.getString("choiceId");
            if (choiceId.equals(searchChoiceId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Both objects need string "choiceId" and "excludeStatus" fields, or a JSON error is thrown.
     */
    private boolean containsSameChoiceInfo(JSONObject json, JSONObject searchJson) throws Exception {
        return (json.getString("choiceId").equals(searchJson.getString("choiceId")) &&
                json.getString("excludeStatus").equals(searchJson.getString("excludeStatus")));
    }
}
