/*
 * Entry point for a child JVM started by SelectorPanelMainTest, which reads back the lines printed
 * here. The driving task starts before SelectorPanel.main so it is already polling for the window,
 * since main ends the JVM and never returns here.
 */
package com.lorlevik.ddl.util.ui;

import static com.lorlevik.ddl.util.ui.SwingTestSupport.button;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.drive;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.findAll;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Runs SelectorPanel.main (which ends with System.exit) and works its window: prints the arrow
 * icons, moves 3 and 5 to the right, moves 5 up and presses OK.
 */
public class SelectorPanelMainDriver {

    public static void main(String[] args) {
        drive("Select elements", w -> {
            for (String tip : new String[] { "Select", "Unselect", "Move selected rows up",
                    "Move selected rows down" }) {
                // Each icon's description holds its image URL; only the file name after the last
                // slash is printed, with the size.
                ImageIcon icon = (ImageIcon) button(w, tip).getIcon();
                String url = icon.getDescription();
                System.out.println("icon " + url.substring(url.lastIndexOf('/') + 1) + " "
                        + icon.getIconWidth() + "x" + icon.getIconHeight());
            }
            List<JList> lists = findAll(w, JList.class);
            // In component order the left list comes first and the right list second.
            lists.get(0).setSelectedIndices(new int[] { 3, 5 });
            button(w, "Select").doClick();
            // Index 1 on the right is the second moved item, 5, which Move up places before 3.
            lists.get(1).setSelectedIndex(1);
            button(w, "Move selected rows up").doClick();
            // Prints the left list's size after two items have left it.
            System.out.println("left " + lists.get(0).getModel().getSize());
            button(w, "OK").doClick();
        });
        SelectorPanel.main(args);
    }
}
