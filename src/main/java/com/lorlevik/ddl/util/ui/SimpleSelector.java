package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;

/**
 * Static helpers that show modal OK/Cancel dialogs. Each one returns null when the user cancels or
 * closes the dialog.
 */
public class SimpleSelector
{
    /**
       *  Shows a dialog with the specified component. If the user chooses the OK option, returns the component upon
       *  exit. Otherwise, returns null.
       *
       *  @param  parent  parent component.
       *
       *  @param  chooser The chooser component shown in the dialog box.
       *
       *  @param  title   The title of the dialog.
       *
       *  @return the component if the user chooses the OK option, or null otherwise.
       **/
    public static JComponent showSelectionDialog
        ( Component parent
        , JComponent chooser
        , String title
        , Dimension preferredSize
        )
    {
        return showSelectionDialog(parent, chooser, title, preferredSize, (Icon) null );
    }

    /**
       *  Shows a dialog with the specified component. If the user chooses the OK option, returns the component upon
       *  exit. Otherwise, returns null.
       *
       *  @param  parent  parent component.
       *
       *  @param  chooser The chooser component shown in the dialog box.
       *
       *  @param  title   The title of the dialog.
       *
       *  @return the component if the user chooses the OK option, or null otherwise.
       **/
    public static JComponent showSelectionDialog
        ( Component parent
        , JComponent chooser
        , String title
        , Dimension preferredSize
        , Icon icon
        )
    {
        // A chooser that is already a JScrollPane is used as is, so scroll panes are never nested.
        // Setting the minimum size as well keeps the dialog from shrinking below the requested
        // size.
        JScrollPane scrollPane = (chooser instanceof JScrollPane) ? (JScrollPane) chooser : new JScrollPane(chooser);
        scrollPane.setPreferredSize(preferredSize);
        scrollPane.setMinimumSize(preferredSize);

        // With a null icon, JOptionPane shows the look and feel's question icon.
        JOptionPane optionPane =
            (icon == null)
                ? new JOptionPane(scrollPane, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION)
                : new JOptionPane(scrollPane, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, icon);

        JDialog dialog;
        dialog = optionPane.createDialog(parent, title);
        dialog.pack();
        // The dialog from createDialog is modal, so this call blocks until it closes; getValue is
        // read only after that.
        dialog.setVisible(true);
        dialog.dispose();
        Object sel = optionPane.getValue();
        if (sel instanceof Integer && ((Integer)sel).intValue() == JOptionPane.OK_OPTION)
        {
            return chooser;
        }

        return null;
    }

    private static JList selectInternal( Component parent, JList chooser, String title, boolean isMultiple, ListCellRenderer renderer )
    {
        // The list is registered with the tooltip manager only while its dialog is showing.
        ToolTipManager.sharedInstance().registerComponent(chooser);
        chooser.setSelectionMode(isMultiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (renderer != null)
        {
            chooser.setCellRenderer(renderer);
        }

        // Every list dialog opens at 350 by 300 pixels.
        JComponent result = showSelectionDialog(parent, chooser, title, new Dimension(350, 300));

        ToolTipManager.sharedInstance().unregisterComponent(chooser);

        // The list itself is returned so the caller can read its selection.
        return (result == null) ? null : chooser;
    }

    public static Object selectSingle( Component parent, Object[] objects, String title )
    {
        return selectSingle(parent, objects, title, null);
    }

    public static Object selectSingle( Component parent, Vector objects, String title )
    {
        return selectSingle(parent, objects, title, null);
    }

    /**
     * Even when isMultiple is true, only the first selected value is returned.
     */
    public static Object selectSingle( Component parent, Vector objects, String title, Icon icon, boolean isMultiple, final ListCellRenderer renderer )
    {
        JList chooser = new JListWithToolTip(objects);
        ToolTipManager.sharedInstance().registerComponent(chooser);
        chooser.setSelectionMode(isMultiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (renderer != null)
        {
            chooser.setCellRenderer(renderer);
        }

        JComponent result = showSelectionDialog(parent, chooser, title, new Dimension(350, 300), icon);

        ToolTipManager.sharedInstance().unregisterComponent(chooser);

        JList result2 = (result == null) ? null : chooser;
        // Also returns null when OK is pressed with nothing selected.
        return (result2 == null) ? null : result2.getSelectedValue();
    }

    public static Object selectSingle( Component parent, Object[] objects, String title, final ListCellRenderer renderer )
    {
        JList result = selectInternal(parent, new JListWithToolTip(objects), title, false, renderer);
        // Null means either Cancel or OK with nothing selected; the caller cannot tell which.
        return (result == null) ? null : result.getSelectedValue();
    }

    public static Object selectSingle( Component parent, Vector objects, String title, final ListCellRenderer renderer )
    {
        JList result = selectInternal(parent, new JListWithToolTip(objects), title, false, renderer);
        return (result == null) ? null : result.getSelectedValue();
    }

    public static Object[] selectMultiple( Component parent, Object[] objects, String title )
    {
        return selectMultiple(parent, objects, title, null);
    }

    public static Object[] selectMultiple( Component parent, Vector objects, String title )
    {
        return selectMultiple(parent, objects, title, null);
    }

    public static Object[] selectMultiple( Component parent, Object[] objects, String title, final ListCellRenderer renderer )
    {
        JList result = selectInternal(parent, new JListWithToolTip(objects), title, true, renderer);
        // Cancel gives null, while OK with nothing selected gives an empty array.
        return (result == null) ? null : result.getSelectedValues();
    }

    public static Object[] selectMultiple( Component parent, Vector objects, String title, final ListCellRenderer renderer )
    {
        JList result = selectInternal(parent, new JListWithToolTip(objects), title, true, renderer);
        return (result == null) ? null : result.getSelectedValues();
    }

    /**
     * "unselected" fills the left list and "selected" the right one. The result is the right
     * list's content after OK, or null otherwise.
     */
    public static Enumeration selectSubset( Component parent
                                            , String title
                                            , Selector selected
                                            , Selector unselected
                                            , ImageLoader loaderFun
                                            )
    {
        SelectorPanel panel = new SelectorPanel(unselected, selected, loaderFun);
        panel.setPreferredSize(new Dimension(400, 400));
        panel.setMinimumSize(new Dimension(300, 200));

        int answer = OptionPane.showSelectDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION);

        return ( (JOptionPane.OK_OPTION==answer) ? panel.getSelection() : null);
    }

}
