// Stand-in for the host platform, written from this project's calls.
package wt.method;

import java.util.HashMap;

/**
 * What one call of the method server keeps while it runs, by key. Here each thread has its own
 * context until {@link #reset()} ends it.
 */
public class MethodContext extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    private static final ThreadLocal<MethodContext> CONTEXT = ThreadLocal.withInitial(MethodContext::new);

    protected MethodContext() {
    }

    /** The context of the current call. */
    public static MethodContext getContext() {
        return CONTEXT.get();
    }

    /** Ends the current call's context: the next getContext() starts an empty one. */
    public static void reset() {
        CONTEXT.remove();
    }
}
