package com.lorlevik.ddl.util.compare;

import java.util.Comparator;

/**
 * Class <code>StringComparisonMaker</code> a shared object that
 * knows how to compare Objects based on their toString() values.
 */
public class StringComparisonMaker implements ComparisonMaker, Comparator
{
	///////////////////////////////////////////////////////////
	//          GENERAL SINGLETON ACCESS                     //
	///////////////////////////////////////////////////////////

	//Singleton instance
	private static StringComparisonMaker mStringComparisonMaker;

	/**
	 * Required for implementation of interface <code>ComparisonMaker</code>
	 * In this case compare the toString() values.
	 */
	public int compare(Object aObject1, Object aObject2)
	{
		// String.compareTo orders by UTF-16 code units, so the order is case-sensitive ("B" sorts
		// before "a"). A null argument throws NullPointerException.
		return aObject1.toString().compareTo(aObject2.toString());
	}//end compare

	/**
	 * static factory method for the single shared instance.class
	 */
	public static StringComparisonMaker getComparisonMaker()
	{
		// The instance holds no state, so which instance a caller receives makes no difference to
		// the comparison results.
		if (mStringComparisonMaker == null)
			mStringComparisonMaker = new StringComparisonMaker();

		return mStringComparisonMaker;
	}

	
}
