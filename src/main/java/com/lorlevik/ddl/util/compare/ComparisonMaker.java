package com.lorlevik.ddl.util.compare;

/**
 * Interface <code>ComparisonMaker</code> has a single method for comparing
 * two objects.
 *
 */
public interface ComparisonMaker
{
   /**
    *
    * @param aObject1 first object
    * @param aObject2 second object
    * @return
    *         a negative number if aObject1 < aObject2;
    *         a positive number if aObject1 > aObject2;
    *         0 if aObject1 == aObject2;
    */
   public int compare(Object aObject1, Object aObject2);
}
