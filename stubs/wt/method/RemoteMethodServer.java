// Stand-in for the host platform, written from this project's calls.
package wt.method;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;

/** The host's method server: here it calls the named static method in this JVM. */
public class RemoteMethodServer {

    /** True in the method server. Client and method server are this one JVM here. */
    public static boolean ServerFlag = true;

    private static RemoteMethodServer defaultServer;

    private final URL url;

    private RemoteMethodServer(URL url) {
        this.url = url;
    }

    public static RemoteMethodServer getInstance(URL url, String serverName) {
        return new RemoteMethodServer(url);
    }

    /** The method server of this client's site. */
    public static synchronized RemoteMethodServer getDefault() {
        if (defaultServer == null) {
            defaultServer = new RemoteMethodServer(null);
        }
        return defaultServer;
    }

    /** The user the calls run as: the session principal becomes that user. */
    public void setUserName(String userName) {
        try {
            wt.session.SessionHelper.manager.setPrincipal(userName);
        } catch (wt.util.WTException e) {
            throw new wt.util.WTRuntimeException(e);
        }
    }

    /** The user's password; users have none in this stand-in, so it is not checked. */
    public void setPassword(String password) {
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
