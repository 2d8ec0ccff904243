/*
 * Runs one query as a chain of executable units over a shared Machine, giving one solution per
 * next call. The constructor calls alloc with the variable count and close calls free, both only
 * when there are variables. The first next starts at the call unit and later ones at the redo
 * unit, so each call after a success backtracks for another answer. toString then prints the
 * bindings held on the machine.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.PrintService;
import com.lorlevik.prolog.pub.Query;
import com.lorlevik.prolog.pub.Variable;

public class WLQuery implements Query {
    private ExecutableUnit mCallAddr ;
    private ExecutableUnit mRedoAddr ;
    private ExecutableUnit mExitAddr ;
    private ExecutableUnit mFailAddr ;
    private Variable[] mVars ;
    private Machine mMachine ;
    /**
     * Cleared by the first next, which is the only call that starts from the call unit.
     */
    boolean mFirst = true ;

   public WLQuery(ExecutableUnit callAddr, ExecutableUnit redoAddr, ExecutableUnit exitAddr, ExecutableUnit failAddr, Variable[] vars){
        this(callAddr, redoAddr, exitAddr, failAddr, vars, new WLMachine()) ;
    }

    public WLQuery(ExecutableUnit callAddr, ExecutableUnit redoAddr, ExecutableUnit exitAddr, ExecutableUnit failAddr, Variable[] vars, 
            Machine machine){
        super() ;
        mMachine = machine ;
        mCallAddr = callAddr ;
        mRedoAddr = redoAddr ;
        mExitAddr = exitAddr ;
        mFailAddr = failAddr ;
        mVars = vars ;
        if (mVars != null) mMachine.alloc(mVars.length) ;
    }

    public void close(){
        if (mVars != null) mMachine.free() ;
    }

    public boolean next(){
        ExecutableUnit addr ;
        if (mFirst) {
            mFirst = false ;
            addr = mCallAddr ;
        }
        else {
            addr = mRedoAddr ;
        }
        // Each unit runs and returns the next unit to run. The loop stops when it reaches the exit
        // unit, which means success, or the fail unit, comparing by reference.
        for (; addr != mExitAddr && addr != mFailAddr; addr = addr.call (mMachine)) ;
        return addr == mExitAddr ;
    }

    public Variable[] variables(){
        return mVars ;
    }

    public String toString(){
        // With no variables the answer is "yes"; otherwise bindings are joined with "; ", as in "X
        // = a; Y = b".
        if (mVars == null) return "yes" ;
        StringBuffer tmp = new StringBuffer() ;
        for (int i = 0; i < mVars.length; i++) {
            Variable var = mVars[i] ;
            if (i > 0) tmp.append ("; ") ;
            tmp.append (var.getName()) ;
            tmp.append (" = ") ;
            PrintService.writeObject(tmp, var, mMachine, mMachine.base()) ;
        }
        return tmp.toString() ;
    }

    public Machine machine(){
        return mMachine ;
    }
}
