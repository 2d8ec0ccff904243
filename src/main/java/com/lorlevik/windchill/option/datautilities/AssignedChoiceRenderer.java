package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.windchill.option.expression.AssignedChoiceRendererHelper;

import java.util.SortedMap;
import java.util.SortedSet;

/**
 * This class renders an assigned choice into a human readable string.
 */
public class AssignedChoiceRenderer {

    /**
     * formats a sortedmap as a human readable string that matches the way the assigned choice column
     * displays in the UI.
     * @param sortedMap the map to format
     * @return human readable string to display somewhere
     */
    public static String getAssignedChoiceDisplayString(SortedMap<String, SortedSet<String>[]> sortedMap){
        // The display format is defined entirely by the helper. This class adds no handling of its
        // own.
        return AssignedChoiceRendererHelper.getAssignedChoiceDisplayString(sortedMap);
    }
    

}
