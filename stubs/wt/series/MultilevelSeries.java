// Stand-in for the host platform, written from this project's calls.
package wt.series;

import java.lang.reflect.InvocationTargetException;

/** The version series: A, B, C, ... */
public class MultilevelSeries extends Series {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_SERIES = "wt.vc.VersionIdentifier";

    protected MultilevelSeries(String name, String value) {
        super(name, value);
    }

    public static MultilevelSeries newMultilevelSeries(String value) {
        return new MultilevelSeries(DEFAULT_SERIES, value == null ? "A" : value);
    }

    /** A series of the given name, at its first value. */
    public static MultilevelSeries newMultiLevelSeriesFromSeriesName(String seriesName) throws ClassNotFoundException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return new MultilevelSeries(seriesName == null ? DEFAULT_SERIES : seriesName, "A");
    }

    @Override
    protected Series create(String seriesName, String newValue) {
        return new MultilevelSeries(seriesName, newValue);
    }
}
