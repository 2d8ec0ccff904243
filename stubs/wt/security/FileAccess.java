// Stand-in for the host platform, written from this project's calls.
package wt.security;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;

/** File access for sandboxed clients; here it acts directly on the file system. */
public class FileAccess {

    private static final FileAccess ACCESS = new FileAccess();

    public static FileAccess getFileAccess() {
        return ACCESS;
    }

    public InputStream getFileInputStream(File file) throws WTSecurityException, FileNotFoundException {
        return new FileInputStream(file);
    }

    public OutputStream getFileOutputStream(File file) throws WTSecurityException, IOException {
        return new FileOutputStream(file);
    }

    public boolean exists(File file) throws WTSecurityException {
        return file.exists();
    }

    public boolean isFile(File file) throws WTSecurityException {
        return file.isFile();
    }

    public boolean isDirectory(File file) throws WTSecurityException {
        return file.isDirectory();
    }

    public boolean canRead(File file) throws WTSecurityException {
        return file.canRead();
    }

    public boolean canWrite(File file) throws WTSecurityException {
        return file.canWrite();
    }

    public boolean delete(File file) throws WTSecurityException {
        return file.delete();
    }

    public String[] list(File file) throws WTSecurityException {
        return file.list();
    }

    public boolean renameTo(File file, File destination) throws WTSecurityException {
        return file.renameTo(destination);
    }

    public boolean mkdirs(File file) throws WTSecurityException {
        return file.mkdirs();
    }

    public FileDialog newFileDialog(Frame parent) throws WTSecurityException {
        return new FileDialog(parent);
    }

    public JFileChooser newJFileChooser() throws WTSecurityException {
        return new JFileChooser();
    }
}
