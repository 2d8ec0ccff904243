// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list of rows read one after another. */
public class ObjectVector implements ObjectVectorIfc, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    protected final List<Object> rows;
    private int cursor;

    public ObjectVector() {
        rows = new ArrayList<>();
    }

    public ObjectVector(Collection<?> rows) {
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public boolean hasMoreElements() {
        return cursor < rows.size();
    }

    @Override
    public Object nextElement() {
        if (cursor >= rows.size()) {
            throw new java.util.NoSuchElementException();
        }
        return rows.get(cursor++);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void reset() {
        cursor = 0;
    }

    @Override
    public Object elementAt(int index) {
        return rows.get(index);
    }

    @Override
    public void addElement(Object element) {
        rows.add(element);
    }
}
