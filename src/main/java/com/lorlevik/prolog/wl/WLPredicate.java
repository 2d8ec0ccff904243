/*
 * Holds a clause-accepting predicate's entry forwarders; the constructor uses the call forwarder
 * as the last-fail slot, and setLastFail points whichever slot it receives at CallFail.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;

final class WLPredicate extends WLAbstractPredicate {
	private Forwarder mCall			= new Forwarder() ;
	private Forwarder mLastFail		 ;

	public WLPredicate(String functor){
		super(functor) ;
		setLastFail(mCall) ;
	}

	public boolean canAddClauses(){
		return true ;
	}

	public Forwarder getCall(){
		return mCall ;
	}

	public Forwarder getLastFail(){
		return mLastFail ;
	}

	public void setLastFail(Forwarder forwarder){
		mLastFail = forwarder ;
		mLastFail.set (CallFail.instance()) ;
	}
}
