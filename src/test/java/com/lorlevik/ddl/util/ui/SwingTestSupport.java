package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds dialogs and components on the screen and works them on the event thread. */
public final class SwingTestSupport {

    public static <T> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    /** The first button whose text or tool tip is the given text. */
    public static AbstractButton button(Component root, String text) {
        for (AbstractButton b : findAll(root, AbstractButton.class)) {
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get();
    }

    /**
     * Waits, on another thread, for the dialog with the title and works it on the event thread. A
     * failure closes every window, so that a caller blocked in a modal dialog returns; join()
     * on the result then reports it.
     */
    public static CompletableFuture<Void> drive(String title, Consumer<Window> action) {
        return CompletableFuture.runAsync(() -> {
            try {
                for (int i = 0; i < 400; i++) {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof Dialog
                                && title.equals(((Dialog) w).getTitle())) {
                            // Let the dialog's own shown events run first: an option pane
                            // resets its value when it is shown.
                            Thread.sleep(300);
                            onEdt(() -> null);
                            onEdt(() -> {
                                action.accept(w);
                                return null;
                            });
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
                throw new AssertionError("dialog not shown: " + title);
            } catch (Throwable t) {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                t.printStackTrace();
                throw new IllegalStateException(t);
            }
        });
    }
}
