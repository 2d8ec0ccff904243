/*
 * Checks that MenuBuilder turns a nested array into a menu: a string looks up a stored action or
 * component, null becomes a separator, and an inner array whose first element is a title becomes a
 * submenu. Actions take their label, mnemonic and accelerator from a resource bundle, and
 * disabling a stored action disables the item built from it.
 */
package com.lorlevik.ddl.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class MenuBuilderTest {

    static class Bundle extends ListResourceBundle {
        @Override
        protected Object[][] getContents() {
            return new Object[][] { { "open", "Open" }, { "openKey", "O" }, { "save", "Save" } };
        }
    }

    /**
     * Only the bundle, name and key arguments are set; the same key is passed twice, so openKey's
     * value O supplies both the mnemonic and the accelerator, while a null key leaves save with
     * neither.
     */
    private static AbstractMenuAction action(String name, String key, List<String> ran) {
        return new AbstractMenuAction(new Bundle(), name, null, null, null, key, key, null) {
            public void actionPerformed(ActionEvent e) {
                ran.add(name);
            }
        };
    }

    @Test
    void menusAreBuiltFromTheNamedActions() {
        List<String> ran = new ArrayList<>();
        MenuBuilder builder = new MenuBuilder();
        builder.put("open", action("open", "openKey", ran));
        builder.put("save", action("save", null, ran));
        builder.put("wrap", new JCheckBoxMenuItem("Wrap"));

        JMenu menu = new JMenu("File");
        builder.buildMenu(new Object[] { "open", null,
                new Object[] { "More", new Object[] { "save", "wrap" } } }, menu);
        JMenuItem open = menu.getItem(0);
        assertEquals("Open", open.getText());
        assertEquals('O', open.getMnemonic());
        // The accelerator letter is combined with Ctrl.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK),
                open.getAccelerator());
        // getItem returns null at a separator's index.
        assertNull(menu.getItem(1)); // separator
        JMenu more = (JMenu) menu.getItem(2);
        // The check box goes into the More submenu as it is, after the save action.
        assertEquals("Wrap", more.getItem(1).getText());
        open.doClick();
        more.getItem(0).doClick();
        // Clicking an item runs its action's actionPerformed, so the names appear in click order.
        assertEquals(List.of("open", "save"), ran);

        ((AbstractMenuAction) builder.get("open")).setEnabled(false);
        // Items follow their action's enabled state after they are built.
        assertFalse(open.isEnabled());
    }
}
