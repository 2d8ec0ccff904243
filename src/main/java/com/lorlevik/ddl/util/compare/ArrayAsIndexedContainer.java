package com.lorlevik.ddl.util.compare;

/**
 * Class <code>ArrayAsIndexedContainer</code> simply makes the
 * <code>Object</code> array into a usable indexedContainer
 * I.e. Interface adapter.
 */
public class ArrayAsIndexedContainer implements IndexedContainer
{
    protected Object[] mArray;

    public ArrayAsIndexedContainer (Object[] aObjectArray)
    {
        // The array is wrapped, not copied. setItem writes straight into the caller's array, so
        // sorting through this wrapper reorders that array.
        mArray = aObjectArray;
    }

    /**
     *  Required method of Interface, get the size of the container
     * @return size of container
     */
    public int getSize() { return mArray.length; }

    /**
     * Required method of Interface, get at the container
     * @param aIndex position in the container
     * @return object at the given location in container
     */
    public Object getItem(int aIndex) { return mArray[aIndex]; }

    /**
     * Required method of Interface, set at the container
     * @param aIndex position in the container
     * @param aItem item to store
     */
    public void setItem(Object aItem, int aIndex) { mArray[aIndex] = aItem; }
}
