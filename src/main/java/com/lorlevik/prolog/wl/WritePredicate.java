/*
 * Built-in write with one formal argument: call prints that argument's text form through
 * PrintService to standard output, with no newline, and always succeeds.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.PrintService;

public final class WritePredicate extends WLAbstractBuiltInClause {
	private static String mFunctor = "write".intern() ;

	public WritePredicate(){
		super(1) ;
	}

	public static String functor(){
		return mFunctor ;
	}

	public boolean call(Machine machine){
		Object[] args = formalArgs() ;
		System.out.print (PrintService.writeObject(args[0], machine)) ;
		return true ;
	}
}
