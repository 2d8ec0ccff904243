package com.lorlevik.windchill.option.choicecomponent.tags;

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
 * The page a choice component tag runs in: a GET from loopback with the given parameters, its
 * request attributes (found by findAttribute) and what the tag prints ({@link #output()}). Only what
 * the tags use works. PageContext and JspWriter name more than the tags call (PageContext the EL
 * API, which is not on the class path), so both stay abstract here and {@link #concrete} makes
 * their subclasses at run time; the members never called stay without a body.
 */
abstract class ComponentPage extends PageContext {

    private final Map<String, String[]> parameters = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final StringWriter written = new StringWriter();
    private final Out out;
    private final HttpServletRequest request;

    /** The writer of the page: only print(String) is called. */
    abstract static class Out extends JspWriter {
        StringWriter target;

        Out() {
            super(0, true);
        }

        @Override
        public void print(String s) {
            target.write(String.valueOf(s));
        }
    }

    /** A page of a GET with the parameters given as name/value pairs. */
    static ComponentPage of(String... nameValues) throws Exception {
        ComponentPage page = concrete(ComponentPage.class);
        for (int i = 0; i < nameValues.length; i += 2) {
            page.parameters.put(nameValues[i], new String[] { nameValues[i + 1] });
        }
        return page;
    }

    ComponentPage() throws Exception {
        out = concrete(Out.class);
        out.target = written;
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> "getId".equals(method.getName()) ? "page-session" : null);
        request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getParameterMap": return parameters;
                    case "getParameter": return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
                    case "getAttribute": return attributes.get(args[0]);
                    case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                    case "getSession": return session;
                    case "getRemoteAddr": return "127.0.0.1";
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** An instance of a subclass, made at run time, of the abstract class with a no-argument constructor. */
    private static synchronized <T> T concrete(Class<T> type) throws Exception {
        Class<?> c = CONCRETE.get(type);
        if (c == null) {
            c = define(type);
            CONCRETE.put(type, c);
        }
        return type.cast(c.getDeclaredConstructor().newInstance());
    }

    private static final Map<Class<?>, Class<?>> CONCRETE = new HashMap<>();

    private static Class<?> define(Class<?> type) throws Exception {
        String superName = type.getName().replace('.', '/');
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V1_8, Opcodes.ACC_SUPER, superName + "Concrete", null, superName, null);
        MethodVisitor init = cw.visitMethod(0, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        cw.visitEnd();
        return MethodHandles.lookup().defineClass(cw.toByteArray());
    }

    String output() {
        return written.toString();
    }

    Object requestAttribute(String name) {
        return attributes.get(name);
    }

    @Override public Object findAttribute(String name) { return attributes.get(name); }
    @Override public void setAttribute(String name, Object value, int scope) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }
    @Override public ServletRequest getRequest() { return request; }
    @Override public ServletResponse getResponse() { return null; }
    @Override public JspWriter getOut() { return out; }
}
