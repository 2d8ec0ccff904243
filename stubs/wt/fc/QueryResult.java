// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.util.Enumeration;

/** The rows of a query, read with hasMoreElements/nextElement. */
public class QueryResult implements Enumeration, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private ObjectVectorIfc rows;

    public QueryResult() {
        rows = new ObjectVector();
    }

    public QueryResult(ObjectVectorIfc rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasMoreElements() {
        return rows.hasMoreElements();
    }

    @Override
    public Object nextElement() {
        return rows.nextElement();
    }

    public int size() {
        return rows.size();
    }

    public void reset() {
        rows.reset();
    }

    public ObjectVectorIfc getObjectVectorIfc() {
        return rows;
    }

    /** Adds the rows of another vector after the current ones. */
    public void append(ObjectVectorIfc more) {
        for (int i = 0; i < more.size(); i++) {
            rows.addElement(more.elementAt(i));
        }
    }
}
