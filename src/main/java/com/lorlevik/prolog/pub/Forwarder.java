package com.lorlevik.prolog.pub;

/**
 * Holds either an executable unit or another forwarder; get() follows
 * the chain of forwarders to the executable unit.
 */
public class Forwarder {

    private Object mAddr;

    public Forwarder() {
    }

    public Forwarder(ExecutableUnit addr) {
        mAddr = addr;
    }

    public void set(ExecutableUnit addr) {
        mAddr = addr;
    }

    public void set(Forwarder addr) {
        mAddr = addr;
    }

    /**
     * Recurses once per chained forwarder. On a forwarder built with no address, mAddr is null and
     * the call throws NullPointerException.
     */
    public ExecutableUnit get() {
        if (mAddr instanceof ExecutableUnit)
            return (ExecutableUnit) mAddr;

        return ((Forwarder) mAddr).get();
    }

}
