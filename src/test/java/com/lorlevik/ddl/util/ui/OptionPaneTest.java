/*
 * Works real modal dialogs: before each show call, drive starts a background task that waits for
 * the dialog by its title and clicks in it, and join afterwards raises any failure from that task.
 * It checks that the localized Yes to All button returns YESTOALL_OPTION and that text typed into
 * an input dialog comes back on OK.
 */
package com.lorlevik.ddl.util.ui;

import static com.lorlevik.ddl.util.ui.SwingTestSupport.button;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.drive;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class OptionPaneTest {

    @Test
    void localizedButtonsAnswerWithTheirOptionValues() {
        CompletableFuture<Void> driver = drive("Overwrite", w -> button(w, "Yes to All").doClick());
        int answer = OptionPane.showConfirmDialog(null, "Overwrite a.txt?", "Overwrite",
                OptionPane.YES_YESTOALL_NO_CANCEL_OPTION);
        driver.join();
        assertEquals(OptionPane.YESTOALL_OPTION, answer);

        // The input dialog's title is Input, which is what the driver waits for.
        driver = drive("Input", w -> {
            findAll(w, JTextField.class).get(0).setText("part 7");
            button(w, "OK").doClick();
        });
        String input = OptionPane.showInputDialog("Name?");
        driver.join();
        assertEquals("part 7", input);
    }
}
