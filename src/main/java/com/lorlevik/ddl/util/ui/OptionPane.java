/*
 * Puts up modal Swing dialogs whose titles come from Resources.inst, and whose button captions do
 * too for the localizable option types. Confirm and select dialogs go through showConfirmDialog0.
 * There, localizable types get caption arrays from getLocalizedOptions and are shown by
 * showOptionDialog, and the chosen caption is mapped back to a result code by getOptionValue;
 * other types keep the standard buttons. Message and confirm dialogs all end in showOptionDialog,
 * which also turns long String messages into a text area. Input dialogs build their own pane with
 * localized OK and Cancel captions.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OptionPane
    extends JOptionPane
{
    /**
     * These option types are numbered apart from JOptionPane's own types (-1 to 2), so
     * isLocalizableOption and getLocalizedOptions can tell them apart; both add a Yes-to-all
     * button.
     */
    public static final int YES_YESTOALL_NO_CANCEL_OPTION = 10;
    public static final int YES_YESTOALL_CANCEL_OPTION    = 11;
    /**
     * Result code for Yes-to-all, kept distinct from YES_OPTION 0, NO_OPTION 1 and CANCEL_OPTION
     * 2, and returned by getOptionValue.
     */
    public static final int YESTOALL_OPTION               = 4;

    public static void showErrorDialog(
        Component parent,
        Object    message)
    {
        // Gives an audible cue before the modal error dialog blocks.
        Toolkit.getDefaultToolkit().beep(); 
        showMessageDialog(
            parent, message, Resources.inst.get("errorDialogTitle"), JOptionPane.ERROR_MESSAGE);
    }
    
    public static void showInfoDialog(
        Component parent,
        Object    message)
    {
        showMessageDialog(
            parent, message, Resources.inst.get("infoDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean showConfirmDialog(
        Component parent,
        String    message)
    {
        // Calls this class's four-argument showConfirmDialog; YES_NO_OPTION is not localizable, so
        // standard buttons are shown, and either No or closing the dialog yields false.
        return showConfirmDialog(parent, message, Resources.inst.get("confirmDialogTitle"), YES_NO_OPTION) == YES_OPTION;
    }

    public static String showInputDialog(Object message)
    {
        // A null parent lets JOptionPane fall back to its default frame.
        return showInputDialog(null, message);
    }

    public static String showInputDialog(
        Component parent,
        Object    message)
    {
        return showInputDialog(parent, message, Resources.inst.get("inputDialogTitle"), QUESTION_MESSAGE);
    }

    public static String showInputDialog(
        Component parent,
        Object    message,
        String    title,
        int       messageType)
    {
        // With no selection values the pane offers a text field, whose input is a String, or null
        // on cancel.
        return (String)showInputDialog(parent, message, title, messageType, null, null, null);
    } 

    public static Object showInputDialog(
        Component parent,
        Object    message,
        String    title,
        int       messageType,
        Icon      icon,
        Object[]  selectionValues,
        Object    initialSelectionValue)
    {
        int optionType = OK_CANCEL_OPTION;
        // Localized OK and Cancel captions replace the standard buttons; options[0] is OK and is
        // also the initial value.
        String[] options = getLocalizedOptions(optionType);
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, options[0]);
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        JDialog dialog = pane.createDialog(parent, title);
        // Focuses the input field once the dialog exists; pack then sizes the dialog, and
        // setVisible blocks because createDialog returns a modal dialog.
        pane.selectInitialValue();
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();

        Object result = null;
        // getValue returns the clicked option object itself, so identity with options[0] detects
        // OK; Cancel or closing the dialog leaves result null.
        if (pane.getValue() == options[0])
        {
            result = pane.getInputValue();
        }
        // Input the pane never set counts as no input.
        if (result == UNINITIALIZED_VALUE)
        {
            result = null;
        }
        return result;
    } 

    public static void showMessageDialog(
        Component parent,
        Object    message)
    {
        showMessageDialog(parent, message, Resources.inst.get("infoDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
    } 

    public static void showMessageDialog(
        Component parent,
        Object    message,
        String    title,
        int       messageType)
    {
        showMessageDialog(parent, message, title, messageType, null);
    } 

    public static void showMessageDialog(
        Component parent,
        Object    message,
        String    title,
        int       messageType,
        Icon      icon)
    {
        // DEFAULT_OPTION with no options shows a single standard OK button; the returned code is
        // dropped.
        showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, 
                         messageType, icon, null, null);
    }

    /**
     * Example: YES_YESTOALL_NO_CANCEL_OPTION shows four captions under DEFAULT_OPTION. Clicking
     * the second button gives index 1; options[1] is the Yes-to-all caption, and getOptionValue
     * returns 4. Closing the dialog gives -1, which is mapped through null to -1, the same value
     * as CLOSED_OPTION.
     */
    private static int showConfirmDialog0(
        Component   parent,
        Object      message,
        String      title,
        int         optionType,
        int         messageType)
    {
        if (isLocalizableOption(optionType))
        {
            String[] options = getLocalizedOptions(optionType);
            int selected = showOptionDialog(
                parent, message, title, JOptionPane.DEFAULT_OPTION, messageType,
                null, options, options[0]);
            // A closed dialog yields no selection
            return getOptionValue(selected >= 0 ? options[selected] : null);
        }
        // Resolves to this class's five-argument showConfirmDialog rather than JOptionPane's, so
        // the standard-button path still ends in showOptionDialog.
        return showConfirmDialog(parent, message, title, optionType, messageType);
    }
    
    /**
     * Hides JOptionPane's static method of the same signature, so calls by the standard name
     * through this class also get localized captions.
     */
    public static int showConfirmDialog(
        Component   parent,
        Object      message,
        String      title,
        int         optionType)
    {
        return showConfirmDialog0(
            parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    public static int showSelectDialog(
        Component   parent,
        Object      message,
        String      title,
        int         optionType)
    {
        // Takes the same path as the confirm dialog but with PLAIN_MESSAGE, so no message icon is
        // shown.
        return showConfirmDialog0(
            parent, message, title, optionType, JOptionPane.PLAIN_MESSAGE);
    }

    public static boolean isLocalizableOption(int optionType)
    {
        // YES_NO_OPTION and DEFAULT_OPTION are left out and keep the standard buttons.
        return optionType == YES_YESTOALL_NO_CANCEL_OPTION
            || optionType == YES_YESTOALL_CANCEL_OPTION
            || optionType == YES_NO_CANCEL_OPTION
            || optionType == OK_CANCEL_OPTION;
    }

    public static String[] getLocalizedOptions(int optionType)
    {
        String[] options = null;
        // Any unlisted type leaves options null; callers index options[0], so they must pass a
        // type accepted by isLocalizableOption.
        switch (optionType)
        {
            case YES_YESTOALL_NO_CANCEL_OPTION:
                options = new String[] {Resources.inst.get("YES_OPTION"),
                                        Resources.inst.get("YESTOALL_OPTION"),
                                        Resources.inst.get("NO_OPTION"),
                                        Resources.inst.get("CANCEL_OPTION")};
                break;
            case YES_YESTOALL_CANCEL_OPTION:
                options = new String[] {Resources.inst.get("YES_OPTION"),
                                        Resources.inst.get("YESTOALL_OPTION"),
                                        Resources.inst.get("CANCEL_OPTION")};
                break;
            case YES_NO_CANCEL_OPTION:
                options = new String[] {Resources.inst.get("YES_OPTION"),
                                        Resources.inst.get("NO_OPTION"),
                                        Resources.inst.get("CANCEL_OPTION")};
                break;
            case OK_CANCEL_OPTION:
                options = new String[] {Resources.inst.get("OK_OPTION"),
                                        Resources.inst.get("CANCEL_OPTION")};
                break;
        }
        return options;
    }

    /**
     * Captions are compared as text in the order Yes, OK, No, Cancel, Yes-to-all, so if two keys
     * share a text the earlier one wins. Null or unknown text gives -1, the same value as
     * CLOSED_OPTION.
     */
    public static int getOptionValue(String optionText)
    {
        int value = -1;
        
        if (optionText == null)
        {
            value = -1;
        }
        else if (optionText.equals(Resources.inst.get("YES_OPTION")))
        {
            value = YES_OPTION;
        }
        else if (optionText.equals(Resources.inst.get("OK_OPTION")))
        {
            // OK maps to 0, the value shared by YES_OPTION and OK_OPTION.
            value = YES_OPTION;
        }
        else if (optionText.equals(Resources.inst.get("NO_OPTION")))
        {
            value = NO_OPTION;
        }
        else if (optionText.equals(Resources.inst.get("CANCEL_OPTION")))
        {
            value = CANCEL_OPTION;
        }
        else if (optionText.equals(Resources.inst.get("YESTOALL_OPTION")))
        {
            value = YESTOALL_OPTION;
        }
        return value;
    }
    
    public static int showConfirmDialog(
        Component parent,
        Object    message,
        String    title,
        int       optionType,
        int       messageType)
    {
        return showConfirmDialog(parent, message, title, optionType, messageType, null);
    }
    
    public static int showConfirmDialog(
        Component parent,
        Object    message,
        String    title,
        int       optionType,
        int       messageType,
        Icon      icon)
    {
        // Null options keep JOptionPane's buttons, so the result is the Integer code of the
        // pressed button.
        return showOptionDialog(parent, message, title, optionType, 
                                messageType, icon, null, null);
    }

    /**
     * Counts only '\n', as one line plus one per newline: "a\nb\n" gives 3 and an empty string
     * gives 1. A null msg throws NullPointerException.
     */
    public static int countLines(String msg)
    {
        int linecount = 1;
        int idx       = msg.indexOf("\n");
        for (; idx >= 0; ++linecount)
        {
            idx = msg.indexOf("\n", idx + 1);
        }
        return linecount;
    }

    /**
     * Size limit for the text area built for a long message, and the fixed size of the scroll pane
     * that wraps it when the limit is exceeded.
     */
    public static final Dimension MSG_SIZE = new Dimension(300, 200);

    public static int showOptionDialog(
        Component component,
        Object    message,
        String    title,
        int       optionType,
        int       messageType,
        Icon      icon,
        Object[]  options,
        Object    initialValue)
    {
        if (message instanceof String)
        {
            String msg = (String)message;
            // Eleven or more lines switch the message to a read-only text area; shorter strings
            // are left to JOptionPane.
            if (countLines(msg) > 10)
            {
                JTextArea msg_area = new JTextArea(msg);
                msg_area.setEditable(false);
                // Error messages get a transparent area, so the pane's background shows through;
                // other message types paint the area's own background.
                msg_area.setOpaque(ERROR_MESSAGE != messageType);
                message = msg_area;
                // If the area's minimum size is over 300 wide or 200 high, it is wrapped in a
                // scroll pane held to MSG_SIZE.
                if (msg_area.getMinimumSize().height > MSG_SIZE.height ||
                    msg_area.getMinimumSize().width > MSG_SIZE.width)
                {
                    JScrollPane msg_pane = new JScrollPane(msg_area);
                    msg_pane.setPreferredSize(MSG_SIZE);
                    msg_pane.setMinimumSize(MSG_SIZE);
                    message = msg_pane;
                }
            }
        }

        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);
        JDialog dialog = pane.createDialog(component, title);
        // Gives the initial option focus before the modal dialog blocks in setVisible.
        pane.selectInitialValue();
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
        
        Object value = pane.getValue();
        // Closing the dialog without a choice leaves the value null.
        if (value == null)
        {
            return CLOSED_OPTION;
        }
        if (options == null)
        {
            // With standard buttons the value is the Integer result code; any other value gives
            // -1.
            if (value instanceof Integer)
            {
                return ((Integer)value).intValue();
            }
            return -1;
        }
        // With custom options the result is the index of the first option equal to the value,
        // which showConfirmDialog0 maps back to a caption; no match gives -1.
        int counter = 0;
        for (int maxCounter = options.length; counter < maxCounter; counter++)
        {
            if (options[counter].equals(value))
            {
                return counter;
            }
        }
        return -1;
    }
}
