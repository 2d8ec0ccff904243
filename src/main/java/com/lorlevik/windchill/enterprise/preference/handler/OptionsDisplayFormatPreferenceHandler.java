/*
 * Collects the preference definitions of one preference group, in a fixed name order, and presents
 * them as a single multi-preference. For viewing, it builds a read-only list of "name: value"
 * labels; for editing, it builds an OptionsMultiPreferenceComponentArray of each definition's own
 * edit control. The definitions are looked up once and cached in optionsPrefDefinitions, which
 * initialize, multiPreferences and both GUI methods read through getDisplayFormatPrefDefinitions.
 * Building each value or control is handed to that definition's own handler, and this class adds
 * labels, localization in the session locale and ordering.
 */
package com.lorlevik.windchill.enterprise.preference.handler;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.guicomponents.ComboBox;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.Label;
import com.lorlevik.windchill.enterprise.preference.rendering.guicomponents.OptionsMultiPreferenceComponentArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTObject;
import wt.log4j.LogR;
import wt.preference.PreferenceClient;
import wt.preference.PreferenceDefinition;
import wt.preference.PreferenceHelper;
import wt.preference.PreferenceInstance;
import wt.session.SessionHelper;
import wt.util.LocalizableMessage;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class OptionsDisplayFormatPreferenceHandler extends AbstractPreferenceValueHandler {
	
	/**
	 * Resource bundle name passed to WTMessage.getLocalizedMessage, with the stored preference
	 * value used as the message key.
	 */
	private static final String OPTIONS_RESOURCE = "com.lorlevik.windchill.option.optionResource";
	
	private static final Logger log = LogR.getLogger(OptionsDisplayFormatPreferenceHandler.class.getName());

	protected ArrayList<String> internalValues;

	protected ArrayList<LocalizableMessage> displayValues;
	
	/**
	 * Cached result of getDisplayFormatPrefDefinitions; null until the first lookup, and never
	 * null again after it, even when the lookup failed.
	 */
	protected Collection<PreferenceDefinition> optionsPrefDefinitions;

    /**
     * Only fills the definition cache so later calls find it ready; key is not used.
     */
    public void initialize(String key)
    {
       this.getDisplayFormatPrefDefinitions();
    }

	@Override
	public Object[] validate(Object value) {
        // A String is validated directly, and a String array by its first element only, with an
        // empty array validated as null; any other type yields {Boolean.FALSE, null} without
        // further checks.
        if (value instanceof String) {
           return (validate((String) value));
        } else if (value instanceof String[]) {
           String[] temp = (String[]) value;
           String valToCheck = (temp.length == 0) ? null : temp[0];
           return (validate(valToCheck));
        } else {
		Object[] retVal = { Boolean.FALSE, null };
		return retVal;
        }
	}

	/**
	 * Values handled here are Strings, matching the String branch of validate.
	 */
	public Class objectClass() {
		return (java.lang.String.class);
	}

    // displays the list of preference values read-only
    @SuppressWarnings( { "rawtypes", "unchecked" })
    @Override
    public Object getViewGuiComponent(Object value, PreferenceClient client, WTObject contextObject)
    {
       log.debug( "Entering OptionsDisplayFormatPreferenceValueHandler.getViewGuiComponent" );
       // Collects one Label per definition, so the result holds no labels when no definitions were
       // found.
       GUIComponentArray unifiedValue = new GUIComponentArray();
         
       // get list of PreferenceDefinitions
       Collection<PreferenceDefinition> preferences = getDisplayFormatPrefDefinitions();
       Iterator<PreferenceDefinition> prefDefItr = preferences.iterator();
       Locale sessionLocale = getLocale();

       while (prefDefItr.hasNext())
       {
          PreferenceDefinition currentPref = prefDefItr.next();
          try
          {
             // The definition's own handler is asked for its view value, with the definition
             // itself passed as the value; the result is used below only when there is no stored
             // instance.
             Object viewGuiComponent = ((AbstractPreferenceValueHandler) currentPref.theHandler()).getViewGuiComponent( currentPref, client, contextObject );
             
             PreferenceInstance currentInstance = getInstance(currentPref, client, contextObject);
             
             String prefValueLabel = currentPref.getLocalizedName().getLocalizedMessage(sessionLocale);
             String prefValue = "";
             String alternateDisplayValue = "";
             
             // A stored instance wins over the handler's view value; a String view value is
             // treated as a raw key to localize, while a WTMessage is already display text and
             // skips the bundle lookup.
             if (currentInstance != null) 
             {
                 prefValue = currentInstance.getValue();
             } 
             else if(viewGuiComponent instanceof String)
             {
                prefValue = (String) viewGuiComponent;
             }
             else if(viewGuiComponent instanceof WTMessage)
             {
                alternateDisplayValue = ((WTMessage) viewGuiComponent).getLocalizedMessage(sessionLocale);
             }
             
             // check if value doesn't exists
             if(alternateDisplayValue == "")
             {
                // Turns the raw value into display text, or uses the definition's default when the
                // raw value is empty; e.g. with no instance and a view value that is neither
                // String nor WTMessage, prefValue stays "" and the default value is shown.
                alternateDisplayValue = getLocalizedString(sessionLocale, prefValue, currentPref.getDefaultValue());
             }
             
             // For a definition named Choice Format whose value localizes to Name, the label text
             // is "Choice Format: Name" followed by a newline.
             String concatValue = prefValueLabel + ": " + alternateDisplayValue + "\n";
             Label labelEntry = new Label(concatValue);
             unifiedValue.addGUIComponent(labelEntry);
          }
          catch (Exception e)
          {
             // A failure on one definition is logged and only its line is left out; the loop
             // continues with the rest.
             log.error( "Exception: " + e.getLocalizedMessage(), e );
          }
       }
       
       log.debug( "Exiting OptionsDisplayFormatPreferenceHandler.getViewGuiComponent" );
       return unifiedValue;
    }
    
    /**
     * Looks the value up as a key in OPTIONS_RESOURCE for the given locale; a null or empty value
     * is replaced by the default value instead, without localization.
     */
    private String getLocalizedString(Locale locale, String optionDisplayFormatPreference, String defaultPreferenceValue)
    {
       try
       {
          optionDisplayFormatPreference = (optionDisplayFormatPreference != null && !optionDisplayFormatPreference.isEmpty()) ? WTMessage.getLocalizedMessage(OPTIONS_RESOURCE, optionDisplayFormatPreference, null, locale) : defaultPreferenceValue;
       }
       catch (Exception e)
       {
          // On any failure the assignment above never happens, so the raw value passed in is
          // returned unchanged.
          ;// fall back to the unlocalized value
       }
       catch (Throwable e2)
       {
          ;// fall back to the unlocalized value
       }
       
       return optionDisplayFormatPreference;
    }

	// displays the list of preference values for editing
    @SuppressWarnings( { "rawtypes", "unchecked" })
    @Override
    public Object getEditGuiComponent(PreferenceDefinition prefDef, PreferenceClient client,
          Collection<PreferenceInstance> currentValues, WTObject contextObject)
	{
       log.debug( "...Entering AccessPermissionPreferenceValueHandler.getEditGuiComponent" );
        
       // get list of PreferenceDefinitions
       Collection<PreferenceDefinition> preferences = getDisplayFormatPrefDefinitions();
       
       Iterator<PreferenceDefinition> prefDefItr = preferences.iterator();
       
       // Unlike the view, this builds one editable control per definition, each produced by that
       // definition's own handler with the same currentValues passed through.
       OptionsMultiPreferenceComponentArray answer = new OptionsMultiPreferenceComponentArray();
       Locale sessionLocale = getLocale();
       
       while ( prefDefItr.hasNext() )
       {
          PreferenceDefinition currentPrefDef = prefDefItr.next();
          // The instance is read only for the debug output below.
          PreferenceInstance currentPrefInstance = getInstance( currentPrefDef, client, contextObject );
          
          if ( log.isDebugEnabled() )
          {
             log.debug( "...this PrefDef name: " + currentPrefDef.getName() + " Handler: " + currentPrefDef.getHandler() );
             log.debug( " prefDef: "       + currentPrefDef );
             log.debug( " client: "        + client );
             log.debug( " contextObject: " + contextObject );
             log.debug( "\n prefInstance is: " + currentPrefInstance );
          }
             
          try
          {              
             AbstractPreferenceValueHandler handler = (AbstractPreferenceValueHandler) currentPrefDef.theHandler();
             AbstractGuiComponent preferenceField = (AbstractGuiComponent) handler.getEditGuiComponent( currentPrefDef, client, currentValues, contextObject );
             
             if( preferenceField instanceof ComboBox )
             {
                // A ComboBox control must come from a ChoiceMultiPreferenceValueHandler, because
                // this cast is unguarded and a ClassCastException is not caught here; the
                // handler's control name becomes the column name.
                ChoiceMultiPreferenceValueHandler choiceHandler = ( ChoiceMultiPreferenceValueHandler ) handler;
                preferenceField.setColumnName( choiceHandler.getPrefControlName() );
             }
             
             // The localized label set here is drawn by
             // OptionsMultiPreferenceComponentArrayRenderer, which turns renderLabel off again and
             // writes the label in its own table cell.
             preferenceField.setLabel(currentPrefDef.getLocalizedName().getLocalizedMessage(sessionLocale));
             preferenceField.setRenderLabel(true);
             answer.addGUIComponent( preferenceField );
          }

          catch ( WTPropertyVetoException e )
          {
             // A veto while setting a property drops only that definition's control.
             log.error( "Property Veto: " + e.getLocalizedMessage(), e );
          }
       }
       log.debug( "...Leaving AccessPermissionPreferenceValueHandler.getEditGuiComponent" );
       return answer;
	}
	

    /**
     * Marks this handler as standing for several definitions, whose list multiPreferences returns
     * from the same cache used to build both GUIs.
     */
    public boolean isMultiPreference()
    {
       return true;
    }
 
    public Collection<PreferenceDefinition> multiPreferences()
    {
       return this.getDisplayFormatPrefDefinitions();
    }
         
      /**
       * Uses the session locale, or the JVM default locale when the session cannot supply one, so
       * callers always get a locale.
       */
      private Locale getLocale()
      {
         Locale sessionLocale = null;
         try
         {
            sessionLocale = SessionHelper.getLocale();
         }
         catch (WTException e)
         {
            e.printStackTrace();
            sessionLocale = Locale.getDefault();
         }
         return sessionLocale;
      }

	@Override
	public Object process(Object arg0) {
		return " ";
	}
	   /**
		 * Return a list of all of the display format preference definitions in this handler.
		 * 
		 * @return Collection of PreferenceDefinition objects.
		 */
		
		public Collection<PreferenceDefinition> getDisplayFormatPrefDefinitions() {
	        log.debug( "...entering getDisplayFormatPrefDefinitions" );
		      // only lookup prefs once
		      if (optionsPrefDefinitions == null)
		      {
		         // The field is set to an empty list before the lookup, so a failed lookup leaves
		         // it empty and later calls return that empty list without retrying.
		         optionsPrefDefinitions = new ArrayList<PreferenceDefinition>();
		         ArrayList<String> catIDs = new ArrayList<String>();         
		         ArrayList<String> groups = new ArrayList<String>();
		         
		         groups.add("OV_DISPLAY_FORMAT_GROUP");
		         try
		         {
		            // No category IDs are given, so definitions are selected by the
		            // OV_DISPLAY_FORMAT_GROUP group alone.
		            optionsPrefDefinitions = PreferenceHelper.service.getPreferenceDefinitionsFromPreferenceCategories(catIDs, groups);
		            optionsPrefDefinitions = sortPreferenceDefinitions(optionsPrefDefinitions);
		            
			        if(log.isDebugEnabled())
				           log.debug("...Found: " + optionsPrefDefinitions.size() );
		         }
		         catch (WTException e)
		         {
		            log.error("Error retrieving the preferenceDefinitions: " + e.getLocalizedMessage(), e);
		         }
		      }
		      
		      log.debug( "...leaving getDisplayFormatPrefDefinitions" );
		      
		      return optionsPrefDefinitions;
		   }

		   /**
		    * Returns the preference definitions in a fixed order of preference names;
		    * definitions whose name is not in that order are left out.
		    *
		    * @param prefDefs collection of preference definitions.
		    * @return sorted collection of preference definitions.
		    */
		   	private Collection<PreferenceDefinition> sortPreferenceDefinitions( Collection<PreferenceDefinition> prefDefs )
		   	{
				ArrayList<String> STATES_ORDER = new ArrayList<String>();
			    STATES_ORDER.add("CHOICE_DISPLAY_FORMAT");
			    STATES_ORDER.add("NUMERIC_CHOICE_FORMAT");
			    STATES_ORDER.add("RULE_AND_EXPRESSION_DISPLAY_FORMAT");

				Collection<PreferenceDefinition> prefDefList = new ArrayList<PreferenceDefinition>();
				
		        // The outer loop runs over the name order and the inner over all definitions, so
		        // input [RULE_AND_EXPRESSION_DISPLAY_FORMAT, X, CHOICE_DISPLAY_FORMAT] gives
		        // [CHOICE_DISPLAY_FORMAT, RULE_AND_EXPRESSION_DISPLAY_FORMAT]; two definitions
		        // with the same name are both kept.
		        for (String orderedObject : STATES_ORDER) {
		              for (PreferenceDefinition nextObject : prefDefs) 
		              {
		                  if (nextObject.getName().equals(orderedObject)) 
		                  {
		                	  prefDefList.add(nextObject);
		                  }
		              }
		        }		        
		        
		        return prefDefList;
		    }
}
