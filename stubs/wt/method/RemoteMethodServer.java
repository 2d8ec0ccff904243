// Stand-in for the host platform, written from this project's calls.
package wt.method;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;

/** The host's method server: here it calls the named static method in this JVM. */
public class RemoteMethodServer {

    private final URL url;

    private RemoteMethodServer(URL url) {
        this.url = url;
    }

    public static RemoteMethodServer getInstance(URL url, String serverName) {
        return new RemoteMethodServer(url);
    }

    public Object invoke(String methodName, String className, Object target, Class[] paramTypes, Object[] args)
            throws RemoteException, InvocationTargetException {
        try {
            Class<?> cls = Class.forName(className);
            if (!RemoteAccess.class.isAssignableFrom(cls)) {
                throw new RemoteException(className + " is not a RemoteAccess class");
            }
            Method method = cls.getMethod(methodName, paramTypes);
            return method.invoke(target, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw new RemoteException("Cannot call " + className + "." + methodName + " at " + url, e);
        }
    }
}
