/*
 * Renders an OptionsMultiPreferenceComponentArray as an HTML table with one row per component, the
 * component's label in the left cell and the component itself in the right.
 */
package com.lorlevik.windchill.enterprise.preference.rendering.renderers;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.AbstractRenderer;
import com.lorlevik.core.components.rendering.RenderingContext;
import com.lorlevik.core.components.rendering.RenderingException;
import com.lorlevik.core.components.rendering.guicomponents.Label;
import com.lorlevik.windchill.enterprise.preference.rendering.guicomponents.OptionsMultiPreferenceComponentArray;

import java.io.PrintWriter;

public class OptionsMultiPreferenceComponentArrayRenderer extends AbstractRenderer<OptionsMultiPreferenceComponentArray>
{
    private static final long serialVersionUID = 1L;

    @Override
    protected boolean isValidForObject(Object object)
    {
        return object instanceof OptionsMultiPreferenceComponentArray; 
    }

    @Override
    protected void renderObject( OptionsMultiPreferenceComponentArray object, PrintWriter out, RenderingContext rc ) throws RenderingException
    {
       write( out, "<table>" );

       int dataBound = object.size();
       for(int i = 0; i < dataBound; i ++)
       {
          // With nowrap set, each row, including its leading delimiter, is wrapped in a nowrap
          // span.
          if( object.getNoWrap() )
          {
              write( out, "<span class='nowrap'>" );
          }
          // The delimiter goes before every row except the first, so n rows get n-1 delimiters.
          if(i > 0)
          {
              out.append(object.getDelimiter() );
          }

          write( out, "<tr><td align=left>" );
          // Every entry must be an AbstractGuiComponent, since the cast is unchecked; turning its
          // own label off stops it from drawing the label again beside the one written here, where
          // a label Name is written as "Name : ".
          AbstractGuiComponent comp = (AbstractGuiComponent)object.get(i);
          comp.setRenderLabel(false);
          String prefLabel = comp.getLabel() + " : ";

          Label labelEntry = new Label(prefLabel);
          labelEntry.draw(out, rc);

          write( out, "</td><td align=left>" );
          object.get(i).draw( out, rc );
          write( out, "</td></tr>" );

          if( object.getNoWrap() )
          {
              write( out, "</span>" );
          }
      }

      write( out, "</table>" );
    }
}
