/*
 * Turns the Choice beans submitted on a create form into stored choices of one parent Option, then
 * checks that option back in. doOperation checks the option out through getOption and passes each
 * Choice bean through setAttributes. setAttributes copies the type, data type, unit, container and
 * folder from the option, and through setNumericAttributes parses the numeric display value.
 * Choices whose numeric value is empty or fails to parse are named in a shared StringBuilder, and
 * if any are named nothing is stored and the form fails. Otherwise every choice is stored, each
 * stored choice's master is linked to the option, and the links are stored in one batch before the
 * check-in.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.ddl.servlet.LocaleService;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.modelResource;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.FolderAndDomainSetter;
import com.lorlevik.windchill.option.service.OptionUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.type.TypeDefinitionReference;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.util.WTMessage;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CreateChoiceFormProcessor extends CreateObjectFormProcessor {
	private static final Logger	logger		= LogR.getLogger(CreateChoiceFormProcessor.class.getName());
	// Resource bundle name for the BAD_VALUE and OPTION_NULL_MSG messages built in this class.
	private static final String	RESOURCE	= optionResource.class.getName();
	
	/**
	 * Instance variable for the type definition reference to the choice.
	 */
	private TypeDefinitionReference	typeDefinitionReference	= null;
	
    /**
     * {@inheritDoc}
     * 
     */
	@Override
    public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> list) throws WTException {
		if (logger.isTraceEnabled()) {
			logger.trace("ENTERING CreateChoiceFormProcessor.doOperation...");
		}
        
        // The result starts without a status: it becomes SUCCESS only after the check-in, or
        // FAILURE in the catch block.
        FormResult result = new FormResult();
        try {
        	// The option is checked out before any choice is built, so the object returned by the
        	// check-out is the one the links point to and the one later checked in.
        	Option option = getOption(nmCommandBean, true);
        	List<Choice> choices = new ArrayList<Choice>();
        	StringBuilder invalidValueErrorChoices = new StringBuilder();
        	for (Object object : list) {
            	ObjectBean objectBean = (ObjectBean) object;
            	if (objectBean.getObject() instanceof Choice) {
            		// The type reference is looked up only once, on the first Choice bean, and
            		// kept in the field for later beans and for setAttributes.
            		if (typeDefinitionReference == null) {
            			typeDefinitionReference = OptionsClientHelper.service.getChoiceTypeDefinitionReference(option);
            		}
            		// The browser's primary accepted locale is preferred so numbers are parsed in
            		// the format the user typed, with a fallback to the session locale when the
            		// request gives none.
            		Locale locale = LocaleService.getPrimaryAcceptedLocaleFromRequest(nmCommandBean.getRequest());
            		if(locale == null){
            			locale = SessionHelper.getLocale();	
            		}
            		if(logger.isDebugEnabled()){
            			logger.debug (" Browser Locale in use " +locale);
            		}
            		// A null return means the row was skipped, and it is not stored.
            		Choice choice = setAttributes(objectBean, option, invalidValueErrorChoices, locale);
            		if (choice != null) {
            			choices.add(choice);
            		}
            	}
        	}
        	// Any invalid numeric value stops the whole batch before anything is stored. For
        	// example, rows named A and B become the single BAD_VALUE parameter "A, B", and the
        	// plain Exception thrown here is caught below and reported through
        	// getLocalizedMessage.
        	if(!invalidValueErrorChoices.toString().trim().isEmpty()){
        		String[] params = new String[] {invalidValueErrorChoices.toString()};
        		String displayUnit = WTMessage.getLocalizedMessage(RESOURCE, "BAD_VALUE",params);
        		throw new Exception(displayUnit);
        	}
        	WTCollection collection = new WTArrayList();
        	for (Choice choice : choices) {
				// The object returned by store supplies the master that the option link points to.
				Choice storedChoice = (Choice) PersistenceHelper.manager.store(choice);
				ChoiceMaster choiceMaster = (ChoiceMaster) storedChoice.getMaster();
				OptionChoiceMasterLink optionChoiceMasterLink = OptionChoiceMasterLink.newOptionChoiceMasterLink(option, choiceMaster);
				collection.add(optionChoiceMasterLink);
			}
			// All links are stored together in one call, after every choice exists.
			PersistenceHelper.manager.store(collection);
        	// The check-in runs only after the choices and their links are stored.
        	CheckOutHelper.doCheckIn(option);
        	result.setStatus(FormProcessingStatus.SUCCESS);
        	if (logger.isTraceEnabled()) {
    			logger.trace("EXITING CreateChoiceFormProcessor.doOperation...");
    		}
        } catch (Exception e) {
        	result.setStatus(FormProcessingStatus.FAILURE);
        	// A WTException message is localized to the command bean's locale; any other exception
        	// falls back to its own localized message.
        	String errorMessage = e instanceof WTException ? ((WTException) e).getLocalizedMessage(nmCommandBean.getLocale(), false) : e.getLocalizedMessage();
        	FeedbackMessage msg = new FeedbackMessage(FeedbackType.FAILURE, nmCommandBean.getLocale(), errorMessage, null, new String[]{});
    		result.addFeedbackMessage(msg);
        }

        return result;
    }
    
	/**
	 * Method to set the attributes for the choice to be created.
	 * 
	 * @param objectBean the ObjectBean for the Choice.
	 * @param option the Parent Option for the Choice
	 * @param invalidValueErrorChoices collects the names of choices with invalid numeric values
	 * @param locale the locale used to parse the numeric value
	 * @return the Choice to be created. The method returns null, if necessary 
	 * 		   fields are null and hence, the choice should be ignored.
	 * @throws Exception
	 */
	protected Choice setAttributes(ObjectBean objectBean, Option option, StringBuilder invalidValueErrorChoices, Locale locale) throws Exception {
		Choice choice = null;
		Object object = objectBean.getObject();
		if (object instanceof Choice) {
			choice = (Choice) object;
		}
		if (choice != null) {
			// A row is kept when it has a number or a name, or when the form sent both
			// numberInputMode and nameInputMode. For example, a row with a null number, a null
			// name and no mode parameters returns null below and is dropped.
			if (!((choice.getNumber() == null) && (choice.getName() == null))
					|| (objectBean.getTextParameter("numberInputMode") != null && objectBean
							.getTextParameter("nameInputMode") != null)) {
				// Relies on doOperation having filled typeDefinitionReference before calling this
				// method.
				choice.setTypeDefinitionReference(typeDefinitionReference);
				choice.setOptionDataType(option.getOptionDataType());
				choice.setQom(option.getQom());
				// The data type and unit must be set first, because setNumericAttributes reads
				// them back from the choice.
				setNumericAttributes(option, choice, objectBean, invalidValueErrorChoices, locale);
				choice.setContainer(option.getContainer());
				// The container is set before FolderAndDomainSetter assigns the folder and domain
				// to the choice.
				FolderAndDomainSetter.setFolderAndDomain(choice);
			} else {
				return null;
			}
		}
		return choice;
    }
	
	/**
     * set value for numeric attributes
     * @param option
     * @param choice
     * @param objectBean
	 * @param invalidValueErrorChoices 
	 * @param locale
     * @throws WTException
     */
    private void setNumericAttributes(Option option, Choice choice, ObjectBean objectBean, StringBuilder invalidValueErrorChoices, Locale locale) throws WTException {
        OptionDataType dataType = choice.getOptionDataType();
        QuantityOfMeasure qom = choice.getQom();
        // A numeric choice needs a unit of measure. Without one, the whole form fails here with
        // QOM_NOT_NULL, whereas bad values are only collected.
        if(OptionDataType.NUMERIC.equals(dataType) && qom == null) {
             throw new WTException(WTMessage.getLocalizedMessage(modelResource.class.getName(), "QOM_NOT_NULL", null, objectBean.getLocale()));
        }
        // Reads the form field whose key contains numericDisplayValue.
        String attributeId = CreateChoiceFormProcessor.this.getValueFromFormData(objectBean,"numericDisplayValue");
        if ((attributeId != null)  && (!attributeId.trim().isEmpty())) {
    		// A parse failure is not thrown. Instead the choice's name is recorded, so all bad
    		// rows are reported together.
    		try{
                choice.setNumericValue(attributeId,OptionUtility.getDisplayUnit(option),locale); 
    		}catch(Exception e){
    			collectInvalidValueInput(invalidValueErrorChoices,choice);
    		}
        }else if ("".equals(attributeId)) {
        	collectInvalidValueInput(invalidValueErrorChoices,choice);
        }
    }
    
	private void collectInvalidValueInput(StringBuilder invalidValueErrorChoices,
			Choice choice) {
		// Adds a separator only when a name is already present, so the first call gives "A" and
		// the second gives "A, B".
		if(!invalidValueErrorChoices.toString().trim().isEmpty()){
    		invalidValueErrorChoices.append(", ");
    	}
		invalidValueErrorChoices.append(choice.getName());
	}
	
	// Returns null when the text map is null or no key contains attributeId.
	private String getValueFromFormData(FormDataHolder formDataBean, String attributeId) {
        String value = null;
        Map<String, String> textMap = formDataBean.getText();
        String key = getKeyForField(textMap, attributeId);
        if (key != null) {
            value = textMap.get(key);
        }
        return value;
    }

    private String getKeyForField(Map<String, String> textMap, String attributeId) {
        String key = null;
        if (textMap != null) {
            Set<String> keyFromTextMap = textMap.keySet();
            // Keys match by substring. The last matching key in the map's iteration order wins,
            // and the key is returned in its trimmed form.
            for (String actualKey : keyFromTextMap) {
                actualKey = actualKey.trim();
                if (actualKey.contains(attributeId)) {
                    key = actualKey;
                }
            }
        }
        return key;
    }
	
	private Option getOption(NmCommandBean nmCommandBean, boolean checkout) throws WTException {
		Option option = null;
		// The action oid is tried first, and the page oid is used when the action oid does not
		// reference an Option.
		WTReference wtReference = nmCommandBean.getActionOid().getWtRef();
		if (!Option.class.isAssignableFrom(wtReference.getReferencedClass())) {
			wtReference = nmCommandBean.getPageOid().getWtRef();
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Option reference: " + wtReference);
		}
		
		if (Option.class.isAssignableFrom(wtReference.getReferencedClass())) {
			option = (Option) wtReference.getObject();
		}
		
		// When neither oid references an Option, the method fails with OPTION_NULL_MSG in the
		// command bean's locale.
		if (option == null) {
			throw new WTException(WTMessage.getLocalizedMessage(RESOURCE, "OPTION_NULL_MSG", null, nmCommandBean.getLocale()));
		}
		
		if (checkout) {
			// When checkout is true, the object returned by CheckOutHelper.doCheckOut replaces the
			// option, so callers edit and check in that object.
			option = (Option) CheckOutHelper.doCheckOut(option);
		}
		return option;
	}
	
	@Override
	public FormResult setResultNextAction(FormResult result, NmCommandBean nmCommandBean, List<ObjectBean> list) throws WTException {
		// The next action comes from the shared OCM helper, with null passed as its third
		// argument.
		return AbstractOCMFormProcessor.getOCMNextAction(result, nmCommandBean, null);		
	}
}
