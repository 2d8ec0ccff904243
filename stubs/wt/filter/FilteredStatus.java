// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import wt.fc.EnumeratedType;

/** What a navigation filter decided about an element of a navigation unit; no status: it stays. */
public class FilteredStatus extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    /** Filtered out: the element and what lies beyond it are not navigated. */
    public static final FilteredStatus FILTERED = new FilteredStatus("FILTERED", "Filtered", 0);

    private static final FilteredStatus[] SET = { FILTERED };

    protected FilteredStatus(String value, String display, int order) {
        super(value, display, order);
    }

    @Override
    public FilteredStatus[] getValueSet() {
        return SET.clone();
    }
}
