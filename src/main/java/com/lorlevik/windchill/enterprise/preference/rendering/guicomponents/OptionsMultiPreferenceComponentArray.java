/*
 * Holds an ordered list of GUI components that is drawn as one HTML component by
 * OptionsMultiPreferenceComponentArrayRenderer, which both constructors install. The preference
 * handler adds one edit control per preference through addGUIComponent. The renderer then reads
 * them back through size and get, together with the delimiter and nowrap settings.
 */
package com.lorlevik.windchill.enterprise.preference.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.GuiComponent;
import com.lorlevik.core.components.rendering.guicomponents.GuiComponentUtil;
import com.lorlevik.core.components.rendering.guicomponents.HTMLGuiComponent;
import com.lorlevik.windchill.enterprise.preference.rendering.renderers.OptionsMultiPreferenceComponentArrayRenderer;

import java.util.ArrayList;
import java.util.List;

public class OptionsMultiPreferenceComponentArray extends HTMLGuiComponent  {

    private static final long serialVersionUID = 1L;
    private List<GuiComponent> aGUIComponents;
    private boolean nowrap = false;
    /**
     * Stored as an enum; getDelimiter returns its string form, which the renderer writes between
     * rows.
     */
    private GuiComponentUtil.Delimiter delimiter = GuiComponentUtil.Delimiter.SPACE;//  Default delimiter is a space character 
    
    public OptionsMultiPreferenceComponentArray()
    {
        this.aGUIComponents = new ArrayList<GuiComponent>();
        setRenderer(new OptionsMultiPreferenceComponentArrayRenderer());
    }
    
    public OptionsMultiPreferenceComponentArray(List<GuiComponent> guiComponents)
    {
        this.aGUIComponents = new ArrayList<GuiComponent>();
        // Copies the given elements into a new list, so later changes to the caller's list do not
        // affect this array.
        this.aGUIComponents.addAll(guiComponents);
        setRenderer(new OptionsMultiPreferenceComponentArrayRenderer());
    }
    
    public void addGUIComponent( final GuiComponent guiComponent )
    {
        this.aGUIComponents.add(guiComponent);
    }
    
    
    @Override
    public String getInternalValue()
    {
        // Concatenates each component's internal value in order with no separator, so an empty
        // array gives an empty string.
        final StringBuilder sb = new StringBuilder();
        for(int i = 0; i < this.aGUIComponents.size(); i++)
        {
            sb.append(aGUIComponents.get(i).getInternalValue());
        }
        return sb.toString();
    }
    
    @Override
    public String getRequiredStyle()
    {
        return "";
    }

    /**
     * Will return true if <b>all</b> of the sub components are null.
     */
    @Override
    public boolean isValueNull()
    {
       // Returns false at the first non-null value; null entries are skipped, so an empty array or
       // one holding only nulls counts as null.
       for( GuiComponent guiComp : this.aGUIComponents )
       {
          if( guiComp instanceof AbstractGuiComponent )
          {
             if( !((AbstractGuiComponent)guiComp).isValueNull() )
             {
                return false;
             }
          }
          else if( guiComp != null )
          {
             String compValue = guiComp.getInternalValue();
             if( !_isValueNull( compValue ) )
             {
                return false;
             }
          }
       }
       return true;
    }

    
    public int size()
    {
        return aGUIComponents.size();
    }
    
    public GuiComponent get(int i)
    {
        return aGUIComponents.get(i);
    }
    
    public String getDelimiter()
    {
        return this.delimiter.stringVal();
    }
    
    public void setDelimiter(GuiComponentUtil.Delimiter delim)
    {
        this.delimiter = delim;
    }
    
    public boolean getNoWrap()
    {
        return this.nowrap;
    }
    
    public void setNoWrap(boolean nowrap)
    {
        this.nowrap = nowrap;
    }
}
