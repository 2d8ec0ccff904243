/*
 * Supplies child nodes for the compare tree: for each non-null NmSolution in the given parent
 * list, SolutionHelper.compareSolution produces its children, stored in a map keyed by that
 * solution.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.windchill.option.variantspec.NmSolution;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class CompareSolutionTreeHandler extends ViewSolutionTreeHandler{

	public CompareSolutionTreeHandler(NmSolution nmsol) {
		super(nmsol);
	}
	private static final Logger log = LogR.getLogger(CompareSolutionTreeHandler.class.getName());
	@Override
	public Map<Object, List> getNodes(List list) throws WTException {

		Map<Object, List> map = new HashMap<Object, List>();
		ListIterator li = list.listIterator();
		if(log.isDebugEnabled()){ 
			log.debug("list...  " +list); 
			log.debug("List size ..." + list.size());
		} 
		while(li.hasNext()){
			Object obj = li.next();			
			// Nulls and objects of other types are skipped, so such parents get no entry and the
			// map may come back empty; a solution listed twice keeps one entry.
			if(obj!=null){
				if(obj instanceof NmSolution){
					NmSolution nmSolution = (NmSolution) obj;
					List childnode = SolutionHelper.compareSolution(nmSolution);
					map.put(nmSolution, childnode);
				}
			}

		}
		return map;
	}


}
