package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.fc.collections.WTValuedMap;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Used to display option's name and choices of the option. For usage in different tables and bookmarks
 * the data utility needs to override
 * getOptionName and getChoices methods to extract option using the table cell component_id.
 */
public abstract class ChoicesOfOptionDataUtility extends AbstractDataUtility {

   private static final Logger logger = LogR.getLogger(ChoicesOfOptionDataUtility.class.getName());
   
   /**
    * Subclasses map the column's component_id to an option name. The same name serves as the
    * column label and as the filter for choices.
    */
   abstract public String getOptionName(String component_id, ModelContext mc) ;
   
   /**
    * Returns every choice of the row. Choices of other options are dropped below.
    */
   abstract public Set<Choice> getChoices(Object datum) ;
   

   @Override
   public String getLabel(String component_id, ModelContext mc)
            throws WTException {
        return getOptionName(component_id, mc);
    }

    public Object getDataValue(String component_id, Object datum, ModelContext mc)
            throws WTException {

    	logger.debug("\n\nENTERING getDataValue");
        if (logger.isTraceEnabled()) {
        	logger.trace(" -->component_id:" + component_id);
        	logger.trace(" -->datum:" + datum);
        	logger.trace(" -->mc:" + mc);
        }
        
    	String result = "";

        //Find choices for option in the deliverable

        Set choices = getChoices (datum);

        // Copied into a WTSet sized from the choice count because the option lookup takes a
        // persistable collection.
        WTSet wtchoices = new WTHashSet(WTHashSet.getInitialCapacity(choices.size()));
        wtchoices.addAll(choices);

        // A single service call maps each choice to its option, which avoids a lookup per choice.
        WTValuedMap valuedMap =  OptionHelper.service.getOptionForChoices(wtchoices);
        
        // The TreeSet orders choices by their natural ordering and drops duplicates before they
        // are joined.
        TreeSet<Choice> columnChoices = new TreeSet<Choice>();
        
        //only display those choices that belong to the option which is in the table column
        String columnOptionName = getOptionName(component_id, mc);

        for (Choice choice : (Set<Choice>)choices) {
            Option option = (Option)(valuedMap.getPersistable(choice));

            // Matching is done by option name, not by object identity.
            if (option.getName().equals(columnOptionName)) {
            	columnChoices.add(choice);
            }
        	
        }
        
        // go through the option choices and compile.  Add a comma if two or more choices.
        StringBuilder optionValueBuilder = new StringBuilder();
        
        // Names are joined with ", ". For example, choices A and B give "A, B", and no matching
        // choices give "".
        for (Choice choice : columnChoices) {
        	if (optionValueBuilder.length() > 0) {
        		optionValueBuilder.append(", ");
        	}
        	optionValueBuilder.append(choice.getName());
        }
        
        return optionValueBuilder.toString();
    }
}
