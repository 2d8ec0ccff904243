package com.lorlevik.windchill.option.variantspec.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.windchill.option.variantspec.NmSolution;
import com.lorlevik.windchill.option.variantspec.NmSolutionType;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelElement;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Renders NmSolution rows. Any other datum type, or a column not listed below, yields null.
 */
public class ModelDataUtility extends AbstractDataUtility
{
	private static final Logger log = LogR.getLogger(ModelDataUtility.class.getName());
	private static final String RESOURCE = variantspecResource.class.getName();

	public Object getDataValue(String columnName, Object objectData, ModelContext mc) throws WTException
	{
		Object retVal = null;

		if (objectData instanceof NmSolution)
		{
			NmSolution currentModel = (NmSolution) objectData;

			/* Returns the icon and name of the current model element */
			if ("elem_name".equals(columnName))
			{
				GUIComponentArray gua = new GUIComponentArray();

				String strDisplay = currentModel.getName1();

				IconComponent ic = getIcon(currentModel);
				gua.addGUIComponent(ic);

				TextDisplayComponent textLink = new TextDisplayComponent(strDisplay);
				textLink.setValue(strDisplay);

				gua.addGUIComponent(textLink);

				retVal = gua;
			}

			/* Returns the name of the related model element */
			else if ("elem_name2".equals(columnName))
			{
				retVal = currentModel.getName2();
			}

			/* Returns the boolean isDriven */
			else if ("elem_driven".equals(columnName))
			{
				// The driven flag is returned as the text "true" or "false", not as a Boolean.
				retVal = String.valueOf(currentModel.isDriven1());
			}

			/* Returns the explanation */
			else if ("elem_explanation".equals(columnName))
			{
				TextDisplayComponent tdc = new TextDisplayComponent(""); //$NON-NLS-1$

				tdc.setValue(currentModel.getExplanation1());
				retVal = tdc;
			}

			else if ("elem_inputtype".equals(columnName))
			{
				retVal = currentModel.getInputType1();

			}

			/* Returns an empty string */
			else if ("elem_empty".equals(columnName))
			{
				retVal = ""; //$NON-NLS-1$
			}

			/* Returns the current value as a text display component */
			else if ("elem_value".equals(columnName))
			{
				String varInfo = currentModel.getValue1();
				retVal = new TextDisplayComponent(varInfo, varInfo);

			}

			/* Returns the value of the related model element */
			else if ("elem_value2".equals(columnName))
			{
				retVal = currentModel.getValue2();

			}

			else if ("elem_equal".equals(columnName))
			{
				// The equality column shows the localized message "49" when the elements are equal
				// and "50" otherwise.
				String sMsg = currentModel.isIsEqual() ? "49" : "50";
				retVal = WTMessage.getLocalizedMessage(RESOURCE, sMsg, null, mc.getLocale());
			}

			/* Returns the variant info */
			else if ("elem_variant".equals(columnName))
			{
				String strPartNo;

				ModelElement mModelEl = currentModel.getSolution1();
				if ((mModelEl != null) && (mModelEl instanceof Model) && ((Model) mModelEl).isGeneric())
				{
				}
				else
				{
					strPartNo = ""; //$NON-NLS-1$
					if (log.isDebugEnabled())
					{
						log.debug("solution is null..");
					}

				}

				if (log.isDebugEnabled())
				{
					log.debug("solution..." + mModelEl);
				}

				// The cell value is always getVariantInfo1(). The solution check above only
				// affects debug logging.
				String varInfo = currentModel.getVariantInfo1();
				retVal = varInfo;

			}

		}

		return retVal;
	}

	/**
	 * Determine part icon by modelfeaturetype and display, also for corresponding
	 * parts
	 * @param currentModel
	 * @return IconComponent
	 */
	private IconComponent getIcon(NmSolution currentModel)
	{
		String imgSrc = "netmarkets/images/parameter.gif";
		// Components and roots take their icon from solution1, falling back to solution2 when
		// solution1 is null. A generic model gets the configurable-part icon and any other model
		// the part icon. If both solutions are null, the parameter default stays. A solution that
		// is not a Model fails the cast.
		if (currentModel.getType() == NmSolutionType.COMPONENT
				|| currentModel.getType() == NmSolutionType.ROOT)
		{
			Model p = currentModel.getSolution1() == null ? (Model) currentModel.getSolution2() : (Model) currentModel.getSolution1();

			if (p != null)
			{
				if (p.isGeneric())
				{

					imgSrc = "netmarkets/images/config_part.gif";
				}
				else
				{
					imgSrc = "wtcore/images/part.gif";
				}
			}
		}
		else
		{
			// This reassigns the default, so every type other than COMPONENT or ROOT ends with the
			// parameter icon.
			if (currentModel.getType() == NmSolutionType.PARAMETER)
			{
				imgSrc = "netmarkets/images/parameter.gif";
			}
		}

		IconComponent ic = new IconComponent();
		ic.setSrc(imgSrc);

		return ic;
	}

	/*
	 * Returns labels based on the columname
	 */
	@Override
	public String getLabel(String columnName, ModelContext mc) throws WTException
	{
		// elem_name and elem_name2 share label "31", and both value columns share "33". Columns
		// with no entry here, such as elem_driven, get a null label.
		Locale locale = mc.getLocale();

		String retVal = null;

		if ("elem_name".equals(columnName)) //$NON-NLS-1$
		{
			// Name of current model element
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "31", null, locale); //$NON-NLS-1$
		}
		else if ("elem_name2".equals(columnName)) //$NON-NLS-1$
		{
			// Name of related model element
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "31", null, locale); //$NON-NLS-1$
		}
		else if ("elem_explanation".equals(columnName)) //$NON-NLS-1$
		{
			// Explanation text
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "37", null, locale); //$NON-NLS-1$
		}
		else if ("elem_value".equals(columnName)) //$NON-NLS-1$
		{
			// Name of current value element
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "33", null, locale); //$NON-NLS-1$
		}
		else if ("elem_value2".equals(columnName)) //$NON-NLS-1$
		{
			// Name of related value element
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "33", null, locale); //$NON-NLS-1$
		}
		else if ("elem_equal".equals(columnName)) //$NON-NLS-1$
		{
			// Equality result
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "34", null, locale); //$NON-NLS-1$
		}
		else if ("elem_variant".equals(columnName)) //$NON-NLS-1$
		{
			// Element variants
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "51", null, locale); //$NON-NLS-1$
		}

		/*
		 * The empty column gets a single space as label
		 */
		else if ("elem_empty".equals(columnName))
		{
			retVal = " ";
		}
		else if ("elem_inputtype".equals(columnName))
		{
			// Type column
			retVal = WTMessage.getLocalizedMessage(RESOURCE, "47", null, locale); //$NON-NLS-1$
		}

		return retVal;
	}

}
