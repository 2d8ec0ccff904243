/*
 * Runs each ContainerSortFactory algorithm over Vectors wrapped as IndexedContainer and checks the
 * result against Collections.sort for sizes 0 to 100 drawn from a fixed seed. It also checks that
 * quickSort copes with 20000 equal items. It then checks SortEverything, which orders by toString
 * either in place or into a returned Enumeration, and CompareEverything, which compares mixed
 * values according to the given class.
 */
package com.lorlevik.ddl.util.compare;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.util.CompareEverything;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SortEverythingTest {

    /**
     * Gives the factory's static sorts one shape so they can be looped over as method references.
     */
    interface Sort { void sort(IndexedContainer c, ComparisonMaker cm); }

    @Test
    void sortsContainersWithEveryAlgorithmAndComparesAnything() {
        ComparisonMaker byValue = (a, b) -> ((Integer) a).compareTo((Integer) b);
        // The fixed seed keeps the data, and any failure, repeatable; values below 20 make
        // duplicates likely.
        Random random = new Random(7);
        Sort[] sorts = { ContainerSortFactory::quickSort, ContainerSortFactory::bubbleSort,
                ContainerSortFactory::mergeSort, ContainerSortFactory::extraMergeSort, ContainerSortFactory::shakerSort };
        // Sizes 0, 1 and 2 cover the edge cases; 17 and 100 cover longer runs.
        for (int n : new int[] { 0, 1, 2, 3, 17, 100 }) {
            Integer[] data = new Integer[n];
            for (int i = 0; i < n; i++) data[i] = random.nextInt(20);
            List<Integer> expected = new ArrayList<>(Arrays.asList(data));
            Collections.sort(expected);
            for (Sort sort : sorts) {
                // Each algorithm gets a fresh copy of the same unsorted data.
                Vector<Integer> v = new Vector<>(Arrays.asList(data));
                sort.sort(new VectorAsIndexedContainer(v), byValue);
                assertEquals(expected, v);
            }
        }
        // items equal to the pivot split evenly, so many duplicates do not overflow the stack
        Vector<Integer> same = new Vector<>(Collections.nCopies(20000, 5));
        ContainerSortFactory.quickSort(new VectorAsIndexedContainer(same), byValue);

        // String sorts go by toString in code-unit order
        Object[] words = { "pear", "Apple", "fig", "apple" };
        // Code-unit order puts upper case first, 'A' (65) before 'a' (97). sortArray returns a new
        // Enumeration and leaves the array as it was, as words[0] shows.
        assertEquals(Arrays.asList("Apple", "apple", "fig", "pear"),
                Collections.list(SortEverything.sortArray(words)));
        assertEquals("pear", words[0]);
        SortEverything.sortStrings(words);
        assertArrayEquals(new Object[] { "Apple", "apple", "fig", "pear" }, words);
        Vector<Object> v = new Vector<>(Arrays.asList(3, 10, 2));
        SortEverything.sortStrings(v);
        // Numbers also go by their text, so "10" comes before "2" and "3".
        assertEquals(Arrays.asList(10, 2, 3), v);
        assertEquals(Arrays.asList("b", "c"),
                Collections.list(SortEverything.sortStrings(Collections.enumeration(Arrays.asList("c", "b")))));

        // CompareEverything: nulls first, strings by collation, values by their natural order
        List<Object> cells = new ArrayList<>(Arrays.asList("b", null, "\u00e4", "B", "a"));
        // German collation puts 'ä' right after 'a' and, for the same letter, lower case before
        // upper.
        cells.sort((x, y) -> CompareEverything.compare(x, y, Locale.GERMAN, String.class));
        assertEquals(Arrays.asList(null, "a", "\u00e4", "b", "B"), cells);
        cells = new ArrayList<>(Arrays.asList(10L, 2, 2.5, null));
        cells.sort((x, y) -> CompareEverything.compare(x, y, Locale.ENGLISH, Number.class));
        // Integer, Double and Long values compare by numeric value: 2 < 2.5 < 10.
        assertEquals(Arrays.asList(null, 2, 2.5, 10L), cells);
        assertTrue(CompareEverything.compare(Boolean.FALSE, Boolean.TRUE, null, Boolean.class) < 0);
        assertTrue(CompareEverything.compare(new StringBuilder("x"), new StringBuilder("y"), null, Object.class) < 0);
        assertEquals(0, CompareEverything.compare(null, null, null, null));
    }
}
