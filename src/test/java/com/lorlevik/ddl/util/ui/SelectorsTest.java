/*
 * Checks SimpleSelector.selectSubset with a dialog worked by drive: choosing d on the left, then
 * Select and OK, returns the selected items with d appended and leaves the unselected ListSelector
 * holding the rest. The call blocks until the dialog closes, so the driver is started first and
 * joined afterwards.
 */
package com.lorlevik.ddl.util.ui;

import static com.lorlevik.ddl.util.ui.SwingTestSupport.button;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.drive;
import static com.lorlevik.ddl.util.ui.SwingTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class SelectorsTest {

    @Test
    void selectSubsetMovesTheChosenItemToTheSelectedOnes() {
        CompletableFuture<Void> driver = drive("Pick", w -> {
            findAll(w, JList.class).get(0).setSelectedValue("d", false); // left list
            button(w, "Select").doClick();
            button(w, "OK").doClick();
        });
        // selected fills the right-hand list and unselected the left-hand one, as choosing d from
        // list 0 shows.
        ListSelector selected = new ListSelector(new Vector<>(List.of("a", "b")).elements());
        ListSelector unselected = new ListSelector(new Vector<>(List.of("c", "d", "e")).elements());
        List<Object> result = Collections.list(
                SimpleSelector.selectSubset(null, "Pick", selected, unselected, null));
        driver.join();

        assertEquals(List.of("a", "b", "d"), result);
        // selectSubset updates the unselected ListSelector in place.
        assertEquals(List.of("c", "e"), Collections.list(unselected.getContent()));
    }
}
