// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.io.Serializable;

import wt.series.MultilevelSeries;

/** The version's identifier: A, B, ...; versionSortId orders versions as strings. */
public class VersionIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MultilevelSeries series;

    protected VersionIdentifier(MultilevelSeries series) {
        this.series = series;
    }

    public static VersionIdentifier newVersionIdentifier(MultilevelSeries series) {
        return new VersionIdentifier(series);
    }

    public static VersionIdentifier newVersionIdentifier(String value) {
        return new VersionIdentifier(MultilevelSeries.newMultilevelSeries(value));
    }

    public MultilevelSeries getSeries() {
        return series;
    }

    public String getValue() {
        return series.getValue();
    }

    /** The version's value as its column holds it (attribute path versionInfo.identifier.versionId). */
    public String getVersionId() {
        return getValue();
    }

    public String getVersionSortId() {
        return series.getSortId();
    }

    public VersionIdentifier next() {
        return new VersionIdentifier((MultilevelSeries) series.next());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionIdentifier && getValue().equals(((VersionIdentifier) o).getValue());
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
