// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.foundation.saveas.client;

import java.util.Map;
import java.util.TreeMap;

import com.lorlevik.netmarkets.model.NmObject;

/** The table of a paste (save as) wizard: a row object and input cells per row. */
public class PDMLinkPasteTable {

    private final Map<Integer, NmObject> objects = new TreeMap<>();
    private final Map<String, Object> cells = new TreeMap<>();

    public void addObject(int row, NmObject object) {
        objects.put(row, object);
    }

    public void addCellValue(int row, int column, Object cell) {
        cells.put(row + "," + column, cell);
    }

    @Override
    public String toString() {
        return objects + " " + cells;
    }
}
