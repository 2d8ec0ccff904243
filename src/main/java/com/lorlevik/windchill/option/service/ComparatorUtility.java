package com.lorlevik.windchill.option.service;

/** Comparisons of display values. */
public final class ComparatorUtility {

    private ComparatorUtility() {
    }

    /** Compares two texts, ignoring case first and then by case; null sorts before any text. */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int c = a.compareToIgnoreCase(b);
        return c != 0 ? c : a.compareTo(b);
    }
}
