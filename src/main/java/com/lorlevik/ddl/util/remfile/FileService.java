package com.lorlevik.ddl.util.remfile;

import java.io.IOException;

/**
 * Opens files and directories by path, either locally or on a remote host. The caller owns each
 * returned connection and must close it.
 */
public interface FileService {

    /**
     * Open a file for reading
     * @param path The path of the file
     * @throws IOException if the file cannot be for some reason opened
     */
    public ReadConnection openRead (String path)
            throws IOException;

    /**
     * Open a file for writing
     * @param path The path of the file
     * @throws IOException if the file cannot be for some reason opened
     */
    public WriteConnection openWrite (String path)
            throws IOException;

    /**
     * Open a directory for reading its entries
     * @param path The directory to read
     * @throws IOException if the file cannot be for some reason opened
     * @throws SecurityException if the directory cannot be read for permission reasons
     */
    public DirectoryConnection openDirectory (String path)
            throws IOException, SecurityException;

    /** This name describes this method of accessing files. Two file services with
     * the same identifier access files in the same directory tree */
    public String getIdentifier ();
}
