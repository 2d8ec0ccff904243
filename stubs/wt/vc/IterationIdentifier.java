// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.io.Serializable;

import wt.series.Series;

/** The iteration's identifier in its branch: 1, 2, ... */
public class IterationIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Series series;

    protected IterationIdentifier(Series series) {
        this.series = series;
    }

    public static IterationIdentifier newIterationIdentifier(Series series) {
        return new IterationIdentifier(series);
    }

    public static IterationIdentifier newIterationIdentifier(String value) {
        return new IterationIdentifier(Series.newSeries(IterationIdentifier.class.getName(), value));
    }

    public Series getSeries() {
        return series;
    }

    public String getValue() {
        return series.getValue();
    }

    /** The numeric iteration for ordering. */
    public long getIterationId() {
        try {
            return Long.parseLong(getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public IterationIdentifier next() {
        return new IterationIdentifier(series.next());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IterationIdentifier && getValue().equals(((IterationIdentifier) o).getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
