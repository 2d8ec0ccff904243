// Stand-in for the host platform, written from this project's calls.
package wt.content;

import wt.fc.ObjectReference;

/** A file held as content: name, format and bytes. */
public class ApplicationData extends ContentItem {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private DataFormatReference format;
    private byte[] bytes;

    public static ApplicationData newApplicationData(ContentHolder holder) {
        ApplicationData data = new ApplicationData();
        data.setHolderReference(ObjectReference.newObjectReference(holder));
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DataFormatReference getFormat() {
        return format;
    }

    public void setFormat(DataFormatReference format) {
        this.format = format;
    }

    /**
     * This stub keeps the file's bytes on the item in memory, where the platform keeps content in
     * its content store and streams it from there.
     */
    byte[] getBytes() {
        return bytes;
    }

    void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
