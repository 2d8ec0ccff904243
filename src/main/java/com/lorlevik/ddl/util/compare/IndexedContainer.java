package com.lorlevik.ddl.util.compare;

/**
 * Interface <code>IndexedContainer</code> defines an abstraction
 * for indexed containers.  The three methods provided allow the getting and
 * setting of indexed items.
 *
 */
public interface IndexedContainer
{
     /**
      *
      * @return size of the container
      */
     public int getSize();

     /**
      *
      * @param aIndex position in the container
      * @return item at the given index
      */
     public Object getItem(int aIndex);

     /**
      *
      * @param aIndex position in the container
      * @param aItem item to store
      */
     public void setItem(Object aItem, int aIndex);
}
