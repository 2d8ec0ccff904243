package com.lorlevik.ddl.util.compare;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class <code>VectorAsIndexedContainer</code> simply makes the
 * <code>Vector</code> into a usable indexedContainer
 * I.e. Interface adapter.
 *
 */
public class VectorAsIndexedContainer implements IndexedContainer
{
   protected Vector mVector;

   public VectorAsIndexedContainer (Vector aVector)
   {
      // The Vector is wrapped, not copied, so sorting reorders the caller's Vector.
      mVector = aVector;
   }

   /**
    * Given an Array of Objects, create a Vector of them and
    * use it everywhere else.
    */
   public VectorAsIndexedContainer (Object[] unsortedStuff)
   {
	   // Copies the array, so later sorting does not change the array itself.
	   int l = unsortedStuff.length;
	   if (l>0){
		 mVector = new Vector(l);
	   } else {
		 mVector = new Vector();
	   }
	   for(int i = 0; i<l; i++)
	   {
		 mVector.addElement(unsortedStuff[i]);
	   }
   }

   /**
    * Given a Hashtable, create a Vector of the Hashtable elements
    * and use it everywhere else.
    */
   public VectorAsIndexedContainer (Hashtable uselessStuff)
   {
	   int s = uselessStuff.size();
	   if (s>0){
		 mVector = new Vector(s);
	   } else {
		 mVector = new Vector();
	   }
	   // A Hashtable enumerates its values in no defined order, and its keys are dropped.
	   Enumeration localEnum =  uselessStuff.elements();
	   while(localEnum.hasMoreElements())
	   {
		 Object o = localEnum.nextElement();
		 mVector.addElement(o);
	   }
   }

   /**
    * Given an Enumeration, create a Vector of its elements and
    * use it everywhere else.
    */
   public VectorAsIndexedContainer (Enumeration unsortedStuff)
   {
	   // Reading the elements consumes the enumeration, so the caller cannot walk it again.
	   mVector = new Vector();
	   while(unsortedStuff.hasMoreElements())
	   {
		 Object o = unsortedStuff.nextElement();
		 mVector.addElement(o);
	   }
   }

   /**
    * Returns the underlying Vector.
    */
   public Vector getVector()
   {
	   return mVector;
   }

   /**
    *  Required method of Interface, get the size of the container
    * @return size of container
    */
   public int getSize() { return mVector.size(); }

   /**
    * Required method of Interface, get at the container
    * @param aIndex position in the container
    * @return object at the given location in container
    */
   public Object getItem(int aIndex) { return mVector.elementAt(aIndex); }

   /**
    * Required method of Interface, set at the container
    * @param aIndex position in the container
    * @param aItem item to store
    */
   public void setItem(Object aItem, int aIndex){ mVector.setElementAt(aItem, aIndex); }

   /**
    * Prints each element of the vector to standard output.
    */
   public void printVector()
   {
		Object obj;
	
		for ( int i = 0 ; i<mVector.size(); i++ )
		{
			obj = mVector.elementAt(i);
			// A null element throws NullPointerException here.
			System.out.println(obj.toString() ); 	
		}
   
   }
}
