/*
 * Sorts an IndexedContainer in place over an inclusive index range, ordered by a caller-supplied
 * ComparisonMaker, with quick, bubble, in-place merge, buffered merge and shaker variants. Each
 * two-argument overload passes 0 and getSize()-1, so an empty container gives the range 0..-1,
 * which every variant treats as nothing to do. Elements move only through getItem, setItem and
 * swap, so the container's own storage is reordered.
 */
package com.lorlevik.ddl.util.compare;

/**
 * Class <code>ContainerSortFactory</code> is a top level class know how to
 * sort indexed containers. Sorting using a variety of different algorithms all
 * having the same method signature.  Therefore, a creation method can
 * easilly change the new sort method.
 */
public final class ContainerSortFactory
{
	////////////////////////
	//           QUICK    //
	////////////////////////
      public static void quickSort(final IndexedContainer aIndexedContainer, final ComparisonMaker aComparisonMaker)
      {
           quickSort(aIndexedContainer, 0, aIndexedContainer.getSize() - 1, aComparisonMaker);
      }

      public static void quickSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker)
      {
		int lLow = aLow;
		int hHigh = aHigh;
		if (lLow >= hHigh) return;
		if (lLow==hHigh-1)
		{
			if (aComparisonMaker.compare(aIndexedContainer.getItem(lLow), aIndexedContainer.getItem(hHigh))>0) swap(aIndexedContainer, lLow, hHigh);
			return;
		}
		// The middle item is the pivot, parked at aHigh while the last item takes its slot, so the
		// left scan stops at aHigh at the latest. E.g. [3,1,2]: pivot 1 gives [3,2,1], both scans
		// stop at index 0, then 3 goes to index 2 and the pivot to 0, giving [1,2,3].
		Object lPivot = aIndexedContainer.getItem((lLow+hHigh)/2);
		
		aIndexedContainer.setItem(aIndexedContainer.getItem(hHigh), (lLow+hHigh)/2);
		aIndexedContainer.setItem(lPivot, hHigh);

		// lLow skips items less than the pivot and hHigh skips items greater than it, so items
		// equal to the pivot are spread over both sides.
		// Out-of-place pairs are swapped until the two indices meet or cross.
		lLow--;
		while(true){
			while(aComparisonMaker.compare(aIndexedContainer.getItem(++lLow),lPivot)<0);
			while(aComparisonMaker.compare(aIndexedContainer.getItem(--hHigh),lPivot)>0 && hHigh>aLow);
			if(lLow>=hHigh) break;
			swap(aIndexedContainer, lLow, hHigh);
		}
		// Items before lLow are not greater than the pivot and the item at lLow is not smaller, so
		// it moves to aHigh and the pivot takes its final slot, which neither recursive range
		// includes.
		hHigh=lLow;
		
		
		aIndexedContainer.setItem(aIndexedContainer.getItem(hHigh), aHigh);
		aIndexedContainer.setItem(lPivot, hHigh);
		
		quickSort(aIndexedContainer,aLow,lLow-1,aComparisonMaker);
		quickSort(aIndexedContainer,hHigh+1,aHigh,aComparisonMaker);
      }

    ////////////////////////
	//          BUBBLE    //
	////////////////////////
      public static void bubbleSort(final IndexedContainer aIndexedContainer, final ComparisonMaker aComparisonMaker)
      {
           bubbleSort(aIndexedContainer, 0, aIndexedContainer.getSize() - 1, aComparisonMaker);
      }

      public static void bubbleSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker)
      {
		// Each pass carries the largest unsorted item up to index i, so the next pass stops one
		// earlier; a pass without swaps leaves mark false and ends the sort.
		boolean mark = true;
		for (int i=aHigh; i>=aLow && mark;i--){
			mark=false;
			for (int j=aLow;j<i;j++){
				if (aComparisonMaker.compare(aIndexedContainer.getItem(j),aIndexedContainer.getItem(j+1))>0){
					swap(aIndexedContainer,j,j+1);
					mark=true;
				}
			}
		}
      }

    ////////////////////////
	//          MERGE    //
	////////////////////////
      public static void mergeSort(final IndexedContainer aIndexedContainer, final ComparisonMaker aComparisonMaker)
      {
           mergeSort(aIndexedContainer, 0, aIndexedContainer.getSize() - 1, aComparisonMaker);
      }

      public static void mergeSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker)
      {
		int lLow=aLow;
		int hHigh=aHigh;
		if (lLow<hHigh){
			int middle = (lLow+hHigh)/2;
			mergeSort(aIndexedContainer,lLow,middle,aComparisonMaker);
			mergeSort(aIndexedContainer,middle+1,hHigh,aComparisonMaker);
			// Merges the two sorted halves without extra storage: j walks the left run, whose end
			// m moves right by one for every item inserted from the right run, which k walks.
			int j = lLow;
			int k = middle+1;
			int m = middle;
			while (j<=m && k<=hHigh){
				if (aComparisonMaker.compare(aIndexedContainer.getItem(j),aIndexedContainer.getItem(k))<0){
					//good to go
					j++;
				}
				else{
					//needs shifting
					Object item = aIndexedContainer.getItem(k);
					// When the left item is not smaller, the right item is saved, j..k-1 shift up
					// one slot and it is written at j; e.g. [2,5,3] with halves [2,5] and [3]: 5
					// moves to index 2 and 3 lands at index 1.
					for (int i=k-1;i>=j;i--){
						aIndexedContainer.setItem(aIndexedContainer.getItem(i),i+1);
					}
					aIndexedContainer.setItem(item,j);
					j++;
					m++;
					k++;
				}
			}
		}
      }

    ////////////////////////
	//    Extra MERGE    //
	////////////////////////
      public static void extraMergeSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker)
      {
	// One scratch buffer sized to the whole container serves every recursive call; each call
	// writes only buff[aLow..aHigh], so nested calls do not clash.
	extraMergeSort(aIndexedContainer, aLow, aHigh, aComparisonMaker, new Object[aIndexedContainer.getSize()]);
      }

      public static void extraMergeSort(final IndexedContainer aIndexedContainer, final ComparisonMaker aComparisonMaker)
      {
           extraMergeSort(aIndexedContainer, 0, aIndexedContainer.getSize() - 1, aComparisonMaker);
      }
      
      private static void extraMergeSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker, final Object[] buff)
      {
		int lLow=aLow;
		int hHigh=aHigh;

		if (lLow<hHigh){
			int middle = (lLow+hHigh)/2;
			extraMergeSort(aIndexedContainer,lLow,middle,aComparisonMaker,buff);
			extraMergeSort(aIndexedContainer,middle+1,hHigh,aComparisonMaker,buff);
			int fromleft = lLow;
			int fromright= middle+1;
			for (int i=lLow;i<=hHigh;i++){
				// Takes the left head only while the left run has items and its head is smaller
				// than the right head; ties and an exhausted left run take from the right.
				if (fromleft<=middle && (fromright>hHigh || (aComparisonMaker.compare(aIndexedContainer.getItem(fromleft),aIndexedContainer.getItem(fromright))<0))){
					buff[i] = aIndexedContainer.getItem(fromleft++);
				}
				else
					buff[i] = aIndexedContainer.getItem(fromright++);
			}
			for (int i=lLow;i<=hHigh;i++){
				aIndexedContainer.setItem(buff[i],i);
			}
		}
      }

    ////////////////////////
	//          SHAKER    //
	////////////////////////
      public static void shakerSort(final IndexedContainer aIndexedContainer, final ComparisonMaker aComparisonMaker)
      {
           shakerSort(aIndexedContainer, 0, aIndexedContainer.getSize() - 1, aComparisonMaker);
      }

      public static void shakerSort(final IndexedContainer aIndexedContainer, final int aLow, final int aHigh, final ComparisonMaker aComparisonMaker)
      {
		int lLow=aLow;
		int hHigh=aHigh;
		int mintemp,maxtemp;
		// Each pass places the smallest and largest items of lLow..hHigh at the two ends and
		// shrinks the range by two.
		while (lLow<hHigh){
			mintemp=lLow;
			maxtemp=lLow;
			
			for(int i=lLow+1;i<=hHigh;i++){
				if(aComparisonMaker.compare(aIndexedContainer.getItem(i),aIndexedContainer.getItem(mintemp))<0)
					mintemp=i;
				if(aComparisonMaker.compare(aIndexedContainer.getItem(i),aIndexedContainer.getItem(maxtemp))>0)
					maxtemp=i;
			}
			swap(aIndexedContainer,lLow,mintemp);
			// If the largest item was at lLow, the first swap moved it to mintemp; e.g. [5,1,3]:
			// min at 1, max at 0, the first swap gives [1,5,3], then swapping indexes 2 and 1
			// gives [1,3,5].
			if(maxtemp==lLow) swap(aIndexedContainer,hHigh,mintemp);
			else swap(aIndexedContainer,hHigh,maxtemp);
			lLow++;
			hHigh--;
		}
      }

	////////////////////////
	//          SWAP      //
	////////////////////////
    private static void swap(IndexedContainer aIndexedContainer, int aLow, int hHigh){
    		Object temp = aIndexedContainer.getItem(aLow);
    		aIndexedContainer.setItem(aIndexedContainer.getItem(hHigh),aLow);
    		aIndexedContainer.setItem(temp,hHigh);
    }
	
}
