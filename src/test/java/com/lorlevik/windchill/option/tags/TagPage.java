/*
 * Lets a tag test run a tag against a GET request, a session and one attribute map, and collect
 * everything the tag prints. of() defines a concrete subclass of this class once, creates an
 * instance of it and fills that instance's parameter map. The constructor connects the request and
 * session proxies to that instance's maps. A tag reads the request through getRequest() and prints
 * through getOut(), and the test reads the text back with output(). Parameters, attributes and
 * printed text belong to each page, so pages share only the cached generated class.
 */
package com.lorlevik.windchill.option.tags;

import java.io.StringWriter;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.springframework.asm.ClassWriter;
import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;

/**
 * The page a tag runs in: a GET with the given parameters; what the tag prints is {@link #output()}.
 * Only what the tags use works: the request (parameters, attributes, session), the page's
 * attributes (those of the request), the response and the writer. PageContext names the EL API, which is not on the class path, so this class stays
 * abstract (the EL members are never called) and {@link #of} makes its concrete subclass at run time.
 */
public abstract class TagPage extends PageContext {

    /**
     * The generated concrete subclass, defined on the first call to of() and reused afterwards;
     * of() is synchronized so two threads cannot both define it.
     */
    private static Class<?> concrete;

    /**
     * Each name maps to a one-element array, the shape getParameterMap returns, and the request
     * proxy hands out this live map itself.
     */
    private final Map<String, String[]> parameters = new HashMap<>();
    /**
     * Backs both the request's getAttribute/setAttribute and the page's
     * findAttribute/setAttribute, so a value set through either side is seen by the other,
     * whatever scope is passed.
     */
    private final Map<String, Object> attributes = new HashMap<>();
    private final StringWriter written = new StringWriter();
    private HttpServletRequest request;
    /**
     * Buffer size 0 with auto-flush: every print lands in written at once, and clear, flush and
     * close do nothing, so output() never lags behind what was printed. print(String) goes through
     * String.valueOf, so a null string prints as "null".
     */
    private final JspWriter out = new JspWriter(0, true) {
        public void write(char[] buf, int off, int len) { written.write(buf, off, len); }
        public void print(String s) { written.write(String.valueOf(s)); }
        public void print(Object o) { print(String.valueOf(o)); }
        public void print(boolean b) { print(String.valueOf(b)); }
        public void print(char c) { print(String.valueOf(c)); }
        public void print(int i) { print(String.valueOf(i)); }
        public void print(long l) { print(String.valueOf(l)); }
        public void print(float f) { print(String.valueOf(f)); }
        public void print(double d) { print(String.valueOf(d)); }
        public void print(char[] s) { print(new String(s)); }
        public void newLine() { print("\n"); }
        public void println() { newLine(); }
        public void println(boolean x) { print(x); newLine(); }
        public void println(char x) { print(x); newLine(); }
        public void println(int x) { print(x); newLine(); }
        public void println(long x) { print(x); newLine(); }
        public void println(float x) { print(x); newLine(); }
        public void println(double x) { print(x); newLine(); }
        public void println(char[] x) { print(x); newLine(); }
        public void println(String x) { print(x); newLine(); }
        public void println(Object x) { print(x); newLine(); }
        public void clear() { }
        public void clearBuffer() { }
        public void flush() { }
        public void close() { }
        public int getRemaining() { return 0; }
    };

    /** A page of a GET with the parameters given as name/value pairs. */
    public static synchronized TagPage of(String... nameValues) throws Exception {
        if (concrete == null) {
            // The subclass is named TagPageInstance in this class's package; defineClass through
            // this class's own lookup only accepts a class in that same package, and the
            // package-private TagPage constructor needs it there too.
            String superName = TagPage.class.getName().replace('.', '/');
            // Flags 0 make ASM compute neither frames nor maxima, hence the explicit visitMaxs(1,
            // 1): one stack slot and one local, both holding this; the constructor has no
            // branches, so a version 8 class needs no stack map frames.
            ClassWriter cw = new ClassWriter(0);
            // The class is not flagged abstract, so it can be instantiated although many
            // PageContext members, the EL ones among them, still have no body; calling any such
            // member throws AbstractMethodError.
            cw.visit(Opcodes.V1_8, Opcodes.ACC_SUPER, superName + "Instance", null, superName, null);
            MethodVisitor init = cw.visitMethod(0, "<init>", "()V", null, null);
            init.visitCode();
            init.visitVarInsn(Opcodes.ALOAD, 0);
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(1, 1);
            init.visitEnd();
            cw.visitEnd();
            concrete = MethodHandles.lookup().defineClass(cw.toByteArray());
        }
        TagPage page = (TagPage) concrete.getDeclaredConstructor().newInstance();
        // Pairs are read two at a time: of("a", "1", "b", "2") gives a→[1] and b→[2]; a repeated
        // name keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            page.parameters.put(nameValues[i], new String[] { nameValues[i + 1] });
        }
        return page;
    }

    TagPage() {
        // Field initializers have already run, so the lambdas capture this instance's maps; the
        // session answers getId and returns null for every other method.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> "getId".equals(method.getName()) ? "session-1" : null);
        request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getParameterMap": return parameters;
                    // Gives the first value of the name, or null when the name is absent.
                    case "getParameter": return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
                    case "getAttribute": return attributes.get(args[0]);
                    case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                    case "getSession": return session;
                    case "getRemoteAddr": return "127.0.0.1";
                    case "toString": return "GET " + parameters.keySet();
                    // A proxy routes equals and hashCode here as well, so they too throw
                    // UnsupportedOperationException naming the method, as does any request method
                    // not listed above.
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /**
     * Everything printed through getOut() since the page was made; nothing ever clears it.
     */
    public String output() {
        return written.toString();
    }

    public Object requestAttribute(String name) {
        return attributes.get(name);
    }

    @Override public ServletRequest getRequest() { return request; }
    @Override public ServletResponse getResponse() { return null; }
    @Override public JspWriter getOut() { return out; }
    @Override public Object findAttribute(String name) { return attributes.get(name); }
    @Override public void setAttribute(String name, Object value, int scope) {
        // A null value removes the name, as PageContext.setAttribute specifies; the scope argument
        // is ignored because page and request share one map.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }
}
