package com.lorlevik.ddl.util.ui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * Divorces the functionality of launching a web browser from either an applet or
 * application.
 */
public class BrowserLauncher {

    public static final String COMMAND_DELIMITER = "\n";
    /**
     * Chosen once at class load from the os.name property. The non-Windows value holds two
     * commands separated by COMMAND_DELIMITER. The first asks a running browser to open the URL,
     * and the second starts a new one.
     */
    public static final String LAUNCHER =
        System.getProperty("os.name").startsWith("Windows") ?
        "rundll32.exe url.dll,FileProtocolHandler {0}" :
        "netscape -remote openURL({0},{1})" + COMMAND_DELIMITER +
        "netscape {0}";
    public static final String TARGET_FRAME = "_blank";
    public static final String DOCUMENT_BASE = "http://localhost";
    protected Applet mApplet;
    protected String mTarget = TARGET_FRAME;
    protected String mLauncher = LAUNCHER;
    /**
     * Stays null with the no-argument constructor until a base or applet is set. Until then,
     * launch(String) accepts only absolute paths.
     */
    protected URL mDocumentBase;


    public BrowserLauncher() {
    }

    public BrowserLauncher(Applet applet, String target) {
        setApplet(applet);
        setTargetFrame(target);
    }

    public BrowserLauncher(String launcher, URL documentBase) {
        setLauncher(launcher);
        setDocumentBase(documentBase);
    }

    /**
     * Loads the document at the location indicated by the
     * <code>documentPath</code> relative to the <code>documentBase</code>.
     */
    public void launch(String documentPath) throws MalformedURLException, IOException {
        URL url = new URL(mDocumentBase, documentPath);
        launch(url);
    }

    /**
     * Loads the document at the document location specified by the
     * <code>URL</code>.
     */
    public void launch(URL documentURL) throws IOException {
        if (mApplet == null) {
            //Launch using the launcher command.
            Object[] args = { documentURL.toExternalForm(), mTarget };
            String cmd = MessageFormat.format(mLauncher, args);

            Runtime rt = Runtime.getRuntime();
            String token;
            int c = -1;
            // Each line becomes one process, started without a shell and split on whitespace by
            // Runtime.exec.
            StringTokenizer tokenizer = new StringTokenizer(cmd, COMMAND_DELIMITER, false);
            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                Process proc = rt.exec(token);

                //Display errors, if any, to standard error.
                InputStream err = proc.getErrorStream();
                try {
                    //Wait until the process exits.
                    if (proc.waitFor() == 0 || (c = err.read()) == -1) {
                        err.close();
                        return; //No errors.
                    }
                } catch (InterruptedException ex) {
                    System.err.println("InterruptedException while executing: " + token);
                    ex.printStackTrace();
                    // An interruption abandons any remaining commands.
                    return;
                }

                // Only the last command's error output is printed. An earlier failure moves on to
                // the next line.
                if (!tokenizer.hasMoreTokens()) {
                    //On the last command to execute and it fails, display the error information
                    //from the last command process.
                    do {
                        System.err.print((char) c);
                    } while ((c = err.read()) != -1);
                    err.close();
                    return;
                }
                err.close();
            }

        } else {
            //Launch using an applet context.
            AppletContext ctx = mApplet.getAppletContext();
            if (ctx != null)
                ctx.showDocument(documentURL, mTarget);
            else {
                OptionPane.showErrorDialog(null,
                    Resources.inst.get("invalidAppletErrorMsg"));
            }
        }
    }

    /**
     * Sets the string that is used to specify how to launch a browser at the
     * URL specified by the string.
     * If the <code>launcher</code> is <code>null</code>, the launcher command is set
     * to {@link #LAUNCHER <code>LAUNCHER</code>}.
     * If the launcher spans multiple lines, each line is delimited by using the
     * {@link #COMMAND_DELIMITER <code>COMMAND_DELIMITER</code>} character.
     * The launch command strings follow the
     * {@link java.text.MessageFormat <code>MessageFmt</code>} format rules with
     * the <code>{0}</code> argument being the URL and <code>{1}</code>
     * being the target browser frame.
     */
    public void setLauncher(String launcher) {
        mLauncher = (launcher == null) ? LAUNCHER : launcher;
    }

    /**
     * Gets the string that is used to specify how to launch a browser at the
     * URL specified by the string.
     */
    public String getLauncher() {
        return mLauncher;
    }

    /**
     * Sets the applet which is used to launch web documents within a browser.
     * If the applet is not <code>null</code>, the document base is
     * set to the applet's code base. This overrides any values set by the
     * <code>setDocumentBase</code> method.
     */
    public void setApplet(Applet applet) {
        mApplet = applet;
        // Passing null resets the base to DOCUMENT_BASE.
        setDocumentBase((applet == null) ? null : applet.getCodeBase());
    }

    /**
     * Gets the applet which is used to launch web documents within a browser.
     */
    public Applet getApplet() {
        return mApplet;
    }

    /**
     * Sets the target browser frame in which to display web information.
     * If the <code>targetFrame</code> is <code>null</code>, the frame is set to
     * {@link #TARGET_FRAME <code>TARGET_FRAME</code>}.
     */
    public void setTargetFrame(String targetFrame) {
        mTarget = (targetFrame == null) ? TARGET_FRAME : targetFrame;
    }

    /**
     * Gets the target browser frame in which to display web information.
     */
    public String getTargetFrame() {
        return mTarget;
    }

    /**
     * Sets the document base that is used when resolving a partial URL.
     * @see #launch(String)
     * @see #launch(URL)
     */
    public void setDocumentBase(URL documentBase) {
        try {
            // null falls back to DOCUMENT_BASE. If that URL cannot be built, the previous base is
            // kept.
            mDocumentBase = (documentBase != null) ? documentBase : new URL(DOCUMENT_BASE);
        } catch (MalformedURLException ex) {
            //If the document base cannot be set to the default, then there
            //is a programming error.
            System.err.println("BrowserLauncher: failed to create URL from \"" + DOCUMENT_BASE + "\"");
        }
    }

    /**
     * Gets the document base that is used when resolving a partial URL.
     */
    public URL getDocumentBase() {
        return mDocumentBase;
    }


}
