/*
 * Checks that the help system keys help pages and descriptions on the path of component names from
 * the registered root down, such as Main/Buttons/OkBtn, and that F1 over a component launches that
 * page resolved against the launcher's base and the bundle's help folder. A component without an
 * entry of its own gets its nearest named ancestor's page but no description. The launcher is
 * overridden to record URLs rather than open them, and F1 is handed straight to key listeners
 * since no window holds focus.
 */
package com.lorlevik.ddl.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class HelpSystemTest {

    static class HelpBundle extends ListResourceBundle {
        @Override
        protected Object[][] getContents() {
            // helpFolder sits between the launcher's base and each page name, giving base, then
            // help/, then ok.html.
            return new Object[][] { { "helpFolder", "help" }, { "Help/Main", "main.html" },
                    { "Help/Main/Buttons/OkBtn", "ok.html" },
                    { "Desc/Main/Buttons/OkBtn", "Accepts the input" } };
        }
    }

    private static void enterAndPressF1(Component c) {
        // The mouse-entered event tells the help system which component is under the pointer
        // before F1 arrives.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0L, 0, 1, 1, 0, false));
        // Key events go to the focus owner, so F1 is handed to the component's key listeners.
        KeyEvent f1 = new KeyEvent(c, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_F1,
                KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyReleased(f1);
        }
    }

    @Test
    void f1ShowsTheHelpOfTheComponentUnderTheMouse() throws Exception {
        List<URL> shown = new ArrayList<>();
        URL base = new URL("http://docs.example/app/");
        HelpSystem help = new HelpSystem(new HelpBundle(), new BrowserLauncher(null, base) {
            @Override
            public void launch(URL url) {
                shown.add(url);
            }
        });
        JPanel main = new JPanel();
        main.setName("Main");
        JPanel buttons = new JPanel();
        buttons.setName("Buttons");
        main.add(buttons);
        JButton ok = new JButton("OK");
        ok.setName("OkBtn");
        buttons.add(ok);
        help.registerComponentTree(main);
        JButton cancel = new JButton("Cancel"); // registered when added
        cancel.setName("CancelBtn");
        buttons.add(cancel);

        enterAndPressF1(ok);
        // The description comes from the Desc/ entry under the same name path.
        assertEquals("Accepts the input", help.getDescription());
        enterAndPressF1(cancel);
        // Cancel has neither entry, so its description is null while its help falls back to Main's
        // page.
        assertNull(help.getDescription());
        // Launch order matches the presses: OK's own page, then Main's page for cancel.
        assertEquals("[http://docs.example/app/help/ok.html, http://docs.example/app/help/main.html]",
                shown.toString());
    }
}
