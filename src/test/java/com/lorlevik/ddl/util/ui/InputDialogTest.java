/*
 * Checks the Apply and OK buttons of an InputDialog built with the OK/Apply/Cancel option: Apply
 * calls applyChanges and leaves the dialog open, OK calls it again and disposes the dialog. All
 * Swing work runs on the event thread through onEdt, and the field's text changes between the two
 * clicks so the recorded values show each call read the field at that moment.
 */
package com.lorlevik.ddl.util.ui;

import static com.lorlevik.ddl.util.ui.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class InputDialogTest {

    @Test
    void applyKeepsTheDialogOpenAndOkClosesIt() throws Exception {
        List<String> applied = new ArrayList<>();
        JTextField field = new JTextField("first", 10);
        InputDialog dialog = onEdt(() -> {
            InputDialog d = new InputDialog((Frame) null, InputDialog.OPTION_OK_APPLY_CANCEL) {
                @Override
                public void applyChanges() {
                    applied.add(field.getText());
                }
            };
            JPanel input = new JPanel();
            input.add(field);
            d.setInputPanel(input);
            d.setVisible(true);
            d.applyBtn.doClick();
            return d;
        });
        // This option set creates no help button.
        assertNull(dialog.helpBtn);
        assertTrue(dialog.isShowing());

        onEdt(() -> {
            field.setText("second");
            dialog.okBtn.doClick();
            return null;
        });
        assertEquals(List.of("first", "second"), applied);
        // isDisplayable is false only after dispose, so OK disposed the dialog rather than just
        // hiding it.
        assertFalse(dialog.isDisplayable());
    }
}
