package com.lorlevik.ddl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Loads classes from the code base URL unless the director marks them as local, and caches every
 * loaded class by name.
 */
public class WebAppClassLoader extends ClassLoader {

    private static final Logger mLogger =
            Logger.getLogger(WebAppClassLoader.class.getName());

    private Hashtable<String, Class<?>> mClasses =
            new Hashtable<String, Class<?>>();

    private ClassLoader mParentClassLoader = getClass().getClassLoader();

    private long mAmountLoaded;
    private long mNumberLoaded;

    // The mDirector knows what classes and resources to load locally.
    private ClassLoaderDirector mDirector;

    // A URL to the place to load classes from.
    private String mCodeBase;

    /**
     * Creates a loader for the given code base.
     * */
    public WebAppClassLoader(String codeBase) {
        this(codeBase, null);
    }

    /**
     * Creates a loader for the given code base and director.
     * */
    public WebAppClassLoader(String codeBase, ClassLoaderDirector director) {
        super();
        mDirector = director;
        mCodeBase = codeBase;
        // The trailing slash makes resource names resolve under the code base, so "base" +
        // "x/Y.class" becomes "base/x/Y.class".
        if (!mCodeBase.endsWith("/")) {
            mCodeBase = mCodeBase + "/";
        }
    }

    /**
     * This method loads a resource, using the local class loader if the
     * resource is a repository resource.
     * 
     * @param name is the name of the resource to load.
     * @return a URL to the resource.
     */
    public URL getResource(String name) {
        // Local resources come from the system class loader. Any other name only builds a URL,
        // without checking that the resource exists.
        if (mDirector != null && mDirector.isLocalResource(name)) {
            return ClassLoader.getSystemResource(name);
        }

        try {
            return new URL(mCodeBase + name);
        } catch (MalformedURLException e) {
            if (mLogger.isEnabledFor(Level.WARN))
                mLogger.warn("WebAppClassLoader.getResource(" + name
                        + ") failed:", e);
        }

        return null;

    }

    /**
     * Locates the resoource and returns an input stream for it.
     * 
     * @param name is the name of the resource to return as an InputStream.
     * @return an InputStream for the resource.
     */
    public InputStream getResourceAsStream(String name) {

        InputStream in = null;

        if (mDirector != null && mDirector.isLocalResource(name)) {
            in = ClassLoader.getSystemResourceAsStream(name);
        } else {

            // Up to 16 attempts are made. An IOException stops at once and leaves in null; only a
            // NullPointerException, from getResource returning null, leads to another attempt.
            int tries = 16;
            while (tries-- > 0) {
                try {
                    in = getResource(name).openStream();
                    break;
                } catch (IOException e) {
                    break;
                } catch (NullPointerException e) {
                    if (mLogger.isEnabledFor(Level.WARN)) {
                        String clueFullMessage = "Failed";
                        if (tries > 0)
                            clueFullMessage = "Retrying... ";
                        mLogger.warn("WebAppClassLoader.getResourceAsStream (\""
                                + name
                                + "\") "
                                + "problem: java.net.URL.openStream() failed. "
                                + clueFullMessage);
                    }
                }
            }
        }

        if (mLogger.isTraceEnabled()) {
            mLogger.trace("WebAppClassLoader.getResourceAsStream (\"" + name
                    + "\") " + (in != null ? "OK." : "Failed."), null);
        }

        return in;
    }

    /**
     * Finds and loads the class with the specified name.
     */
    public synchronized Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {

        // A null name or a missing director fails before the cache is consulted.
        if (name == null) {
            throw new ClassNotFoundException("null class name");
        }

        // Without a director, every class fails to load, including local ones.
        if (mDirector == null) {
            throw new ClassNotFoundException("null mDirector name");
        }

        // Either get the class from the hashtable or load it if it's not
        // there
        Class<?> clazz = mClasses.get(name);
        // A cached class is returned without going to the parent or the network, so this loader
        // defines each name at most once. A second defineClass for the same name would throw a
        // LinkageError.
        if (clazz == null) {
            // Check to see whether the class should be local or remote
            if (mDirector != null && mDirector.isLocalClass(name)) {

                if (mLogger.isTraceEnabled())
                    mLogger.trace("Loading class " + name
                            + " from local system.", null);

                // The class should be obtained from the local
                // system
                clazz = mParentClassLoader.loadClass(name);
            } else {
                // Loading class remotely from URL
                InputStream in = null;

                try {
                    // For example, a.b.C maps to a/b/C.class.
                    String filename = name.replace('.', '/') + ".class";

                    if (mLogger.isTraceEnabled()) {
                        mLogger.trace("Loading class " + name + " from "
                                + getResource(filename), null);
                    }

                    in = getResourceAsStream(filename);

                    if (in == null) {
                        throw (new ClassNotFoundException(name));
                    }

                    // The stream is read in 4096-byte chunks until -1, and it is closed even when
                    // a read fails.
                    byte[] temp = new byte[4096];
                    ByteArrayOutputStream out = null;
                    try {
                        out = new ByteArrayOutputStream();
                        int count;
                        while ((count = in.read(temp)) != -1) {
                            out.write(temp, 0, count);
                        }
                    } finally {
                        // Close the InputStream.
                        in.close();
                    }

                    int classDataSize = out.size();

                    // Keeps count of the classes loaded remotely and their
                    // total size.
                    if (mLogger.isTraceEnabled()) {
                        // The counters advance only while trace logging is enabled.
                        mNumberLoaded++;
                        mAmountLoaded += classDataSize;
                        mLogger.trace("Loaded class "
                                + name
                                + " into buffer [size: "
                                + classDataSize
                                + "].  "
                                + "So far loaded "
                                + mNumberLoaded
                                + " classes; total size = "
                                + mAmountLoaded
                                + " bytes", null);
                    }

                    try {
                        clazz = defineClass(name, out.toByteArray(), 0,
                                classDataSize);
                    } catch (java.lang.Error e) {
                        // Errors such as ClassFormatError are logged and then rethrown unchanged.
                        if (mLogger.isTraceEnabled())
                            mLogger.trace("Error defining class " + name + ".  "
                                    + DebugTools.printException(e), null);
                        throw e;
                    }
                } catch (IOException e) {
                    // A read failure becomes a ClassNotFoundException that keeps the IOException
                    // as its cause.
                    throw new ClassNotFoundException(e.getMessage(), e);
                }
            }

            // Checks the obtained class.
            DebugTools.assure(clazz);

            // Saves the newly loaded class in the hashtable.
            mClasses.put(name, clazz);
        }

        // resolve also applies to classes returned from the cache.
        if (resolve) {
            resolveClass(clazz);
        }
        return clazz;

    }
}
