// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.json.table;

/** The column model of a JSON table. */
public class JSONColumnModel {

    protected JSONColumnModel() {
    }

    /** The key of a column's values in a row: the column id with dots made underscores. */
    public static String getDataIndex(String columnId) {
        return columnId == null ? null : columnId.replace('.', '_');
    }
}
