// Stand-in for the host platform, written from this project's calls.
package wt.services;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out the one instance of a service: /registry.properties on the class path names the
 * implementation ({@code service.<interface>=<implementation>}); it is built through its static
 * {@code new<Implementation simple name>()} factory (else its no-argument constructor), started once
 * and cached. A service with no registration is a proxy that fails on use.
 */
public final class ServiceFactory {

    public static final String REGISTRY = "/registry.properties";

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static Properties registry;

    private ServiceFactory() {
    }

    public static synchronized <T> T getService(Class<T> serviceInterface) {
        Object service = SERVICES.get(serviceInterface);
        if (service == null) {
            String implementation = registry().getProperty("service." + serviceInterface.getName());
            if (implementation == null) {
                return unregistered(serviceInterface);
            }
            service = create(implementation.trim());
            SERVICES.put(serviceInterface, service);
            if (service instanceof Manager) {
                try {
                    ((Manager) service).startup();
                } catch (ManagerException e) {
                    SERVICES.remove(serviceInterface);
                    throw new IllegalStateException("Service " + implementation + " failed to start", e);
                }
            }
        }
        return serviceInterface.cast(service);
    }

    /** The registry entries, read once from the class path. */
    public static synchronized Properties registry() {
        if (registry == null) {
            Properties p = new Properties();
            try (InputStream in = ServiceFactory.class.getResourceAsStream(REGISTRY)) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + REGISTRY, e);
            }
            registry = p;
        }
        return registry;
    }

    private static Object create(String implementation) {
        try {
            Class<?> c = Class.forName(implementation);
            String factoryName = "new" + c.getSimpleName();
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(factoryName) && m.getParameterCount() == 0 && Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return m.invoke(null);
                }
            }
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot create service " + implementation, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create service " + implementation, e);
        }
    }

    private static <T> T unregistered(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalStateException("No service registered for " + serviceInterface.getName());
        }
        Object proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "toString":
                                return "unregistered " + serviceInterface.getName();
                            case "hashCode":
                                return System.identityHashCode(p);
                            default:
                                return p == args[0];
                        }
                    }
                    throw new IllegalStateException("No service registered for " + serviceInterface.getName()
                            + " in " + REGISTRY);
                });
        return serviceInterface.cast(proxy);
    }
}
