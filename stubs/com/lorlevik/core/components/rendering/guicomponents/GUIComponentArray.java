// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.GuiComponent;

/** Components shown one after another. */
public class GUIComponentArray extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private final List<GuiComponent> components = new ArrayList<>();

    public void addGUIComponent(GuiComponent component) {
        components.add(component);
    }

    @Override
    public String getInternalValue() {
        StringBuilder sb = new StringBuilder();
        for (GuiComponent c : components) {
            String v = c.getInternalValue();
            sb.append(v == null ? "" : v);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (GuiComponent c : components) {
            String s = String.valueOf(c);
            if (sb.length() > 0 && !s.startsWith("\n") && !s.equals(" ") && sb.charAt(sb.length() - 1) != '\n'
                    && sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
