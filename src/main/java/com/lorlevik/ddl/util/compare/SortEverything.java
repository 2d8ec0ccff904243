package com.lorlevik.ddl.util.compare;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class <code>SortEverything</code> 
 * All of these sorts are just plain quick sorts.
 */
public class SortEverything
{
	/**
	* Sort an array of Strings alphabetically
	*/
	public static void sortStrings(Object[] unsortedStuff)
	{
		//The default implementation of a comparison stategy.
		ComparisonMaker cm = StringComparisonMaker.getComparisonMaker();

		//Make an IndexedContainer
		IndexedContainer aic = new ArrayAsIndexedContainer(unsortedStuff);

		//Quick Sort
		ContainerSortFactory.quickSort(aic, cm);
	}

	/**
	* Sort a Vector of Strings alphabetically
	*/
	public static void sortStrings(Vector unsortedStuff)
	{
		//The default implementation of a comparison stategy.
		ComparisonMaker cm = StringComparisonMaker.getComparisonMaker();

		//Make an IndexedContainer
		IndexedContainer aic = new VectorAsIndexedContainer(unsortedStuff);

		//Quick Sort
		ContainerSortFactory.quickSort(aic, cm);
	}

	/**
	* Sort an Enumeration of Strings alphabetically and return the sorted elements.
	*/
	public static Enumeration sortStrings(Enumeration unsortedStuff)
	{
		//The default implementation of a comparison stategy.
		ComparisonMaker cm = StringComparisonMaker.getComparisonMaker();

		//Make an IndexedContainer is a Vector that we push all the stuff into
		VectorAsIndexedContainer aic = new VectorAsIndexedContainer(unsortedStuff);

		//Quick Sort
		ContainerSortFactory.quickSort(aic, cm);

		// The enumeration is consumed into a new Vector. The returned enumeration walks that
		// sorted copy.
		return aic.getVector().elements();
	}

	/**
	* Sort a Enumeration using a user defined ComparisonMaker
	*/
	public static Enumeration sortEnumeration(Enumeration unsortedStuff, ComparisonMaker cm)
	{
		//Make an IndexedContainer is a Vector that we push all the stuff into
		VectorAsIndexedContainer aic = new VectorAsIndexedContainer(unsortedStuff);

		//Quick Sort
		ContainerSortFactory.quickSort(aic, cm);

		// Any ComparisonMaker that throws on an element aborts the sort and leaves the copied
		// Vector partly ordered.
		return aic.getVector().elements();
	}

	/**
	* Sort a Enumeration using default String comperator.
	*/
	public static Enumeration sortEnumeration(Enumeration unsortedStuff)
	{
		//The default implementation of a comparison stategy.
		ComparisonMaker cm = StringComparisonMaker.getComparisonMaker();
		// Every element is compared by toString, so a null element throws NullPointerException.
		return sortEnumeration(unsortedStuff, cm);
	}

	/**
	* Sort a array using a user defined ComparisonMaker
	*/
	public static Enumeration sortArray(Object[] unsortedStuff, ComparisonMaker cm)
	{
		//Make an IndexedContainer is a Vector that we push all the stuff into
		VectorAsIndexedContainer aic = new VectorAsIndexedContainer(unsortedStuff);

		//Quick Sort
		ContainerSortFactory.quickSort(aic, cm);

		// The array is copied into a Vector first, so unlike sortStrings(Object[]) this leaves the
		// caller's array unchanged.
		return aic.getVector().elements();
	}

	/**
	* Sort a array using default String comperator.
	*/
	public static Enumeration sortArray(Object[] unsortedStuff)
	{
		//The default implementation of a comparison stategy.
		ComparisonMaker cm = StringComparisonMaker.getComparisonMaker();
		return sortArray(unsortedStuff, cm);
	}
}
