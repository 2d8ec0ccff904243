/*
 * A unit of execution: call runs against a Machine and returns another ExecutableUnit.
 */
package com.lorlevik.prolog.pub;

public interface ExecutableUnit {

    public ExecutableUnit call(Machine machine);

}
