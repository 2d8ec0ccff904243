/*
 * A built-in predicate whose call forwarder is fixed to the target unit given at construction. It
 * accepts no clauses, so getLastFail and setLastFail call DebugTools.abort instead of keeping a
 * last-fail slot.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;

class WLSystemPredicate extends WLAbstractPredicate {
	private Forwarder mCall ;

	protected WLSystemPredicate(String functor, ExecutableUnit target){
		super(functor) ;
		mCall = new Forwarder(target) ;
	}

	public boolean canAddClauses(){
		return false ;
	}

	public Forwarder getCall(){
		return mCall ;
	}

	public Forwarder getLastFail(){
		DebugTools.abort ("WLAbstractPredicate.getLastFail ()") ;
		return null ;
	}

	public void setLastFail(Forwarder forwarder){
		DebugTools.abort ("WLAbstractPredicate.setLastFail ()") ;
	}
}
