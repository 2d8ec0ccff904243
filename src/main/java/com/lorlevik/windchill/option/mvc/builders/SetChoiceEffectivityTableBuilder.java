/*
 * Builds an editable wizard table with two required fields for setting choice effectivity dates.
 * buildComponentData fetches the member links between the option template and the selected
 * choices, then reduces their dates to one shared start date and one shared end date. If the links
 * disagree on the calendar day, or any link has no date, that date is returned as null so the
 * field shows blank. The result travels on an OptionSetMemberLink created only to carry the two
 * dates; buildComponentConfig routes both fields through the same data utility.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributesTableConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.form.OptionFormUtility;
import com.lorlevik.windchill.option.form.SetChoiceEffectivityFormProcessor;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.optionResource;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.util.WTException;

@ComponentBuilder(value = "optionSet.mvc.setChoiceEffectivity")
public class SetChoiceEffectivityTableBuilder extends AbstractComponentBuilder {

    private static final String RESOURCE = optionResource.class.getName();

    /**
     * Resolved once for each builder instance and used only for the table title.
     */
    private ClientMessageSource rb = getMessageSource(RESOURCE);

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmcb = jcaParams.getHelperBean().getNmCommandBean();

        // Holds only links between the template and the selected Choice objects.
        QueryResult qr = getMemberLinks(jcaParams, nmcb);
        // if any of timestamps are different, show blank to user
        Timestamp startDate = null;
        Timestamp endDate = null;
        // Counts the links so that only the first one seeds the two dates.
        int index = 0;
        while (qr.hasMoreElements()) {
            OptionSetMemberLink omLink = (OptionSetMemberLink) qr.nextElement();
            if (index++ == 0) {
                startDate = omLink.getStartDate();
                endDate = omLink.getEndDate();
            }
            // Once cleared, a date stays null because of the null guard. Example: start dates of
            // day 3 at 09:00 and day 3 at 17:00 keep the first timestamp, and a third link on day
            // 4 clears it.
            if (startDate != null && (omLink.getStartDate() == null || !compateTs(startDate, omLink.getStartDate()))) {
                startDate = null;
            }
            if (endDate != null && (omLink.getEndDate() == null || !compateTs(endDate, omLink.getEndDate()))) {
                endDate = null;
            }
        }
        // With no links at all, both dates stay null and both fields start blank.
        OptionSetMemberLink dummyLink = new OptionSetMemberLink();
        dummyLink.setStartDate(startDate);
        dummyLink.setEndDate(endDate);
        return dummyLink;
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        final AttributesTableConfig config = factory.newAttributesTableConfig();

        config.setId("optionSet.mvc.setChoiceEffectivity");
        config.setLabel(rb.getMessage("filterTemplate.setChoiceEffectivity.title"));
        config.setComponentMode(ComponentMode.EDIT);
        config.setComponentType(ComponentType.WIZARD_ATTRIBUTES_TABLE);
        config.setType(OptionSetMemberLink.class.getName());

        // Both fields use setChoiceEffectivityDU and are required, so the wizard needs a start and
        // an end value.
        PropertyConfig startDate = factory.newPropertyConfig("effFrom");
        startDate.setDataUtilityId("setChoiceEffectivityDU");
        startDate.setRequired(true);
        config.addComponent(startDate);

        PropertyConfig endDate = factory.newPropertyConfig("effTo");
        endDate.setDataUtilityId("setChoiceEffectivityDU");
        endDate.setRequired(true);
        config.addComponent(endDate);
        return config;
    }

    private WTCollection getSelectedObjects(NmCommandBean nmcb) throws WTException {
        WTCollection col = new WTHashSet();
        List<NmOid> selections = nmcb.getSelectedOidForPopup();
        // Popup selections take precedence; the wizard's action oids are used only when there are
        // none.
        if (selections.isEmpty()) {
            selections = nmcb.getActionOidsWithWizard();
        }
        for (NmOid oid : selections) {
            // The hash set collapses duplicate selections.
            col.add(oid.getOidObject());
        }
        return col;
    }

    private QueryResult getMemberLinks(JcaComponentParams jcaParams, NmCommandBean nmcb) throws WTException {
        QueryResult qr = null;
        OptionSet template = OptionFormUtility.getTemplate(nmcb);
        // Drops every selected object that is not a Choice before the links are queried.
        WTCollection selectedChoices = getSelectedObjects(nmcb).subCollection(Choice.class);
        qr = SetChoiceEffectivityFormProcessor.getMemberLinks(template, selectedChoices);
        return qr;
    }

    // true when both timestamps fall on the same calendar day
    private static boolean compateTs(Timestamp ts1, Timestamp ts2) {
        // Uses the JVM's default time zone, so two timestamps on either side of midnight there
        // count as different days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ts1);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(ts2);

        // Compares year as well as day of year, so day 40 of two different years does not match.
        return year == calendar.get(Calendar.YEAR) && dayOfYear == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
