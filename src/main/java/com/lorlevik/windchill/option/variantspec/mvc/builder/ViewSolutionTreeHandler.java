/*
 * Supplies the nodes of a solution tree: the root is the single NmSolution given at construction.
 * getNodes maps each NmSolution in the input to its children from SolutionHelper, in a map ordered
 * by getName1. Subclasses can override populateVariantInfo to change the flag passed to
 * SolutionHelper.getChildrenList.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.components.beans.TreeHandlerAdapter;
import com.lorlevik.windchill.option.variantspec.NmSolution;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

/**
   *   Handler for Solution tree window
   */
public class ViewSolutionTreeHandler extends TreeHandlerAdapter {
    
    private static final Logger log = LogR.getLogger(ViewSolutionTreeHandler.class.getName());
    
	private NmSolution solution;

	public ViewSolutionTreeHandler(NmSolution solution){
		this.solution = solution;
	}

	/**
	 * @see com.lorlevik.core.components.beans.TreeHandlerAdapter#getNodes(java.util.List)
	 */
	@Override
	public Map<Object, List> getNodes(List inputList) throws WTException {
		// Keys are ordered by getName1; solutions whose names compare equal share one entry.
		Map<Object, List> tree = new TreeMap<Object, List>(getNameComparator());

		ListIterator iterate = inputList.listIterator();
		if (log.isDebugEnabled()){
			log.debug("list...  "+inputList );
			log.debug("List size ..."+inputList.size());
		}
		
		while (iterate.hasNext()) {
			final Object myObject = iterate.next();

			// Null and non-NmSolution inputs are skipped, so they get no map entry.
			if (myObject != null && myObject instanceof NmSolution) {
				NmSolution solution = (NmSolution) myObject;
				List variants = SolutionHelper.getChildrenList(solution, populateVariantInfo());
				tree.put(solution,variants);
			}
		}

		return tree; 
	}
	
	/**
	 * @see com.lorlevik.core.components.beans.TreeHandlerAdapter#getRootNodes()
	 */
	@Override
	public List getRootNodes() throws WTException {

		// Always exactly one root node.
		return Collections.<NmSolution>singletonList(solution);
	}
	
	/*
	 * Whether the child nodes are populated with variant info.
	 */
	protected boolean populateVariantInfo() {
		// Default false: child nodes are requested without variant info.
		return false;
	}

	private Comparator<Object> getNameComparator(){
		return new Comparator<Object>(){
			public int compare(Object o1, Object o2) {
				// Casts to NmSolution, which matches the only key type getNodes puts in the map.
				return ((NmSolution)o1).getName1().compareTo(((NmSolution)o2).getName1());
			}
		};
	}

}
