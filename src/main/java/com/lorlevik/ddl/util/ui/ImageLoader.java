package com.lorlevik.ddl.util.ui;

import com.lorlevik.ddl.util.UsefulMethods;
import com.lorlevik.ddl.util.http.HttpTools;
import com.lorlevik.ddl.util.io.WPCAccess;

import java.applet.Applet;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;

import wt.httpgw.URLFactory;
import wt.util.WTException;

/**
 * Loader of images from a file archive or URL.
 */
public class ImageLoader {

    private Applet mApplet;
    private URLFactory urlFactory;
    private String authHeader;


    /**
     * Constructs an <code>ImageLoader</code> with an <code>Applet</code>. Some
     * images are loaded from an applet; others are loaded from a URL.
     * 
     * @param applet
     *            <code>Applet</code> from which relative images are loaded.
     */
    public ImageLoader(Applet applet) {
        mApplet = applet;
    }
    
    /**
     * Get the applet object that was passed to the constructor.
     */
    public Applet getApplet() {
        return mApplet;
    }
    
    /**
     * Set the authorization header.
     */
    public void setAuthHeader(String authHeader) {
        this.authHeader = authHeader;
    }

    /**
     * Get the resolved href.
     */
    private String getHREF(String aLink) {
        // Created on first use. If construction fails, the link is used unresolved and creation is
        // retried on the next call.
        if (urlFactory == null) {
            try {
                urlFactory = new URLFactory();
            }
            catch (WTException e) {
                e.printStackTrace();
            }
        }
        if (urlFactory != null) {
            aLink = urlFactory.getHREF(aLink, false);
        }
        return aLink;
    }

    /**
     * Loads an image icon from a URL or Applet. The image is either loading relative to the
     * applet's URL or from an absolute URL specified by <code>fileName</code>.
     * 
     * @param fileName
     *            the name of the image which can be a local path or full URL.
     * @throws MalformedURLException
     */
    public ImageIcon loadIcon(String fileName)
            throws MalformedURLException {
        ImageIcon icon = null;

        String aHref = getHREF(fileName);
        // Any resolved name starting with "http" in any case, https included, is loaded as an
        // absolute URL.
        if (aHref.toLowerCase().startsWith("http")) {
            // Load the image icon using a full URL.
            URL url = new URL(aHref);
            if (url != null)
                icon = newImageIcon(url);
        }
        else if (mApplet != null) {
            // Load the image icon using a URL created from the applet.
            URL url = new URL(mApplet.getCodeBase().toString() + "/" + aHref);

            // A file URL is loaded by its path.
            if (url != null) {
                String urlStr = url.toString();
                if (urlStr.startsWith("file://")) {
                    String fileNameStr = urlStr.substring("file://".length());
                    icon = new ImageIcon(fileNameStr);
                }
                else {
                    icon = new ImageIcon(url);
                }
            }
        }
        else {
            // Load the image icon using a URL from the resources
            // (matching the existing file name).
            URL url = ClassLoader.getSystemResource(aHref);
            if (url != null) {
                icon = new ImageIcon(url);
            }
        }

        return icon;
    }
    
    private ImageIcon newImageIcon(URL url) {
        ImageIcon icon = null;
        try {
            WPCAccess access = WPCAccess.newWPCAccess();
            // Uses the header from setAuthHeader, which is null until that method is called.
            URLConnection connection = HttpTools.openHttpURLConnection(url, authHeader);
            access.connect(connection);
            connection.getContentLength();
            byte[] buf = new byte[0];
            
            InputStream stream = connection.getInputStream();
            try {
                int numRead;
                int total = 0;
                byte[] imgBytes = new byte[1024];
                // Reads in chunks of up to 1024 bytes and appends each to buf. Reading stops when read
                // returns 0 or -1.
                while ((numRead = stream.read(imgBytes)) > 0) {
                    total += numRead;
                    buf = UsefulMethods.concat(buf, buf.length, imgBytes, numRead);
                }
                // The icon is built only when buf holds exactly the bytes counted.
                if (buf.length == total) {
                    icon = new ImageIcon(buf);
                }
            }
            finally {
                stream.close();
            }
        }
        catch (Exception e) {
            // Any failure yields a null icon.
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Get the specified image from relative location (relative to the applet's URL) or from an
     * absolute URL specified by <code>fileName</code>.
     * 
     * @param fileName
     *            the name of the image which can be a local path or full URL.
     */
    public ImageIcon getIcon(String fileName) {
        ImageIcon icon = null;
        try {
            // Only a malformed URL is reported by a dialog. loadIcon may still return null without
            // one.
            icon = loadIcon(fileName);
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
            Object[] args = { fileName };
            OptionPane.showMessageDialog(null, Resources.inst.format("loadImageError", args));
        }
        return icon;
    }
    
}
