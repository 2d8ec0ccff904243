package com.lorlevik.ddl.util.ui.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The listener calls System.exit(0) when the Window is being closed.<br>
 * <br>
 * Example:<br>
 * frame.addWindowListener(new ExitOnCloseListener()); <br>
 */
public class ExitOnCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        // Ends the whole JVM with status 0 on any close request, not just this window.
        System.exit(0);
    }
}
