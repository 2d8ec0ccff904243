/*
 * Supplies the "qom" column. The label comes from the option resource bundle. The value is the
 * quantity-of-measure name of a numeric Option or Choice, followed by " - " and the display unit
 * when one exists. A DefaultTypeInstance datum is first replaced with the command bean's primary
 * object. Any other component id, a non-numeric data type or any other kind of datum yields null.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionUtility;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.util.WTMessage;

public class QuantityOfMeasureDataUtility extends AbstractDataUtility {

    private static final Logger logger = LogR.getLogger(QuantityOfMeasureDataUtility.class.getName());

    protected static final String RESOURCE = optionResource.class.getName();

    /**
     * Only this component id gets a label or a value; both methods return null for every other id.
     */
    public static final String QUANTITYOFMEASURE = "qom";

    @Override
    public String getLabel(String component_Id, ModelContext mc) throws WTException {
        String displayLabel = null;
        if (logger.isDebugEnabled()) {
            logger.debug(" component id : " + component_Id);
        }
        if (QuantityOfMeasureDataUtility.QUANTITYOFMEASURE.equals(component_Id)) {
            // The locale comes from the session, not from the model context.
            displayLabel = WTMessage.getLocalizedMessage(RESOURCE, "LBL_QUANTITY", null, SessionHelper.getLocale());
        }
        return displayLabel;
    }

    @Override
    public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
        String field_value = null;
        if (logger.isDebugEnabled()) {
            logger.debug(" datum  =  : " + datum);
        }
        QuantityOfMeasure qom = null;
        String qomSymbol = null;
        if (QuantityOfMeasureDataUtility.QUANTITYOFMEASURE.equals(component_Id)) {
            if (datum instanceof DefaultTypeInstance) {
                // A type instance carries no option data itself, so the persisted object behind
                // the page's primary oid is examined instead.
                datum = mc.getNmCommandBean().getPrimaryOid().getRefObject();
            }
            if (datum instanceof Option) {
                Option option = (Option) datum;
                OptionDataType dataType = option.getOptionDataType();
                if (logger.isDebugEnabled()) {
                    logger.debug(" dataType  =  : " + dataType);
                }

                // A non-numeric option leaves qom null, and the method then returns null.
                if (OptionDataType.NUMERIC.equals(dataType)) {
                    qomSymbol = OptionUtility.getDisplayUnit(option);
                    qom = option.getQom();
                }
            }

            else if (datum instanceof Choice) {
                Choice choice = (Choice) datum;
                OptionDataType dataType = choice.getOptionDataType();
                if (logger.isDebugEnabled()) {
                    logger.debug(" dataType  =  : " + dataType);
                }

                if (OptionDataType.NUMERIC.equals(dataType)) {
                    qomSymbol = OptionUtility.getDisplayUnit(choice);
                    qom = choice.getQom();
                }
            }

        }

        if (qom != null) {
            String qomVal = qom.getName();
            // Example: a measure named Length with symbol "mm" gives "Length - mm"; a null, empty
            // or whitespace-only symbol gives just "Length".
            if (qomSymbol != null && !qomSymbol.trim().isEmpty()) {
                qomVal += " - " + qomSymbol;
            }

            field_value = qomVal.toString();

        }

        if (logger.isDebugEnabled()) {
            logger.debug(" value  =  : " + field_value);
        }

        return field_value;
    }

}
