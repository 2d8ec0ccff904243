// Stand-in for the host platform, written from this project's calls.
package wt.series;

import java.io.Serializable;

/**
 * A value in an ordered series: numbers (1, 2, ...) or letters (A, B, ..., Z, AA, ...).
 */
public class Series implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String value;

    protected Series(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static Series newSeries(String seriesName, String value) {
        return new Series(seriesName, value == null ? "1" : value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValueWithoutValidating(String value) {
        this.value = value;
    }

    /** The value after this one. */
    public Series next() {
        return create(name, increment(value));
    }

    protected Series create(String seriesName, String newValue) {
        return new Series(seriesName, newValue);
    }

    /** True when this value comes after the other one in the series. */
    public boolean greaterThan(Series other) {
        return getSortId().compareTo(other.getSortId()) > 0;
    }

    /** A string that sorts as the series does. */
    public String getSortId() {
        return String.format("%010d", ordinal(value));
    }

    static long ordinal(String v) {
        if (v == null || v.isEmpty()) {
            return 0;
        }
        if (v.chars().allMatch(Character::isDigit)) {
            return Long.parseLong(v);
        }
        long n = 0;
        for (char c : v.toUpperCase().toCharArray()) {
            if (c < 'A' || c > 'Z') {
                return 0;
            }
            n = n * 26 + (c - 'A' + 1);
        }
        return n;
    }

    static String increment(String v) {
        if (v.chars().allMatch(Character::isDigit)) {
            return Long.toString(Long.parseLong(v) + 1);
        }
        long n = ordinal(v) + 1;
        StringBuilder sb = new StringBuilder();
        while (n > 0) {
            long r = (n - 1) % 26;
            sb.insert(0, (char) ('A' + r));
            n = (n - 1) / 26;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return value;
    }
}
