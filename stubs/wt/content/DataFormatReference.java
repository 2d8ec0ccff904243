// Stand-in for the host platform, written from this project's calls.
package wt.content;

import java.io.Serializable;

/** The data format (MIME family) of a content file, by name. */
public class DataFormatReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formatName;

    public static DataFormatReference newDataFormatReference(String formatName) {
        DataFormatReference ref = new DataFormatReference();
        ref.formatName = formatName;
        return ref;
    }
}
