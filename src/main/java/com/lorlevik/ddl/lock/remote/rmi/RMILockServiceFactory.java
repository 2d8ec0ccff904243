/*
 * Builds LockService proxies that talk over RMI to a lock backend bound under the name
 * LockService. The constructor fixes the registry URL once. Each createLockService call installs a
 * security manager if none is set, looks the name up, checks that the bound object implements
 * RemoteLockBackendProtocol and wraps it in a new RemoteLockServiceProxy. Every failure is printed
 * to standard error and rethrown as IllegalStateException.
 */
package com.lorlevik.ddl.lock.remote.rmi;

import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.LockServiceFactory;
import com.lorlevik.ddl.lock.remote.RemoteLockBackendProtocol;
import com.lorlevik.ddl.lock.remote.RemoteLockServiceProxy;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class RMILockServiceFactory implements LockServiceFactory {

    private String url;

    public RMILockServiceFactory() {
        try {
            // Matches the URL RMILockServiceLauncher binds, so a client on the launcher's host
            // finds it; with no port in the URL the default registry port is used.
            this.url = "rmi://"+ InetAddress.getLocalHost().getHostName() +"/LockService";
        } catch (UnknownHostException e) {
            throw new IllegalStateException("Couldn't resolve the local host name", e);
        }
    }
    
    public RMILockServiceFactory(String host) {
        this.url = "rmi://"+ host +"/LockService";
    }

    @Override
    public LockService createLockService() {
        // Create and install a security manager
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new RMISecurityManager());
        }

        RemoteLockBackendProtocol backend;

        Remote remote = null;
        RemoteLockServiceProxy lockService = null;

        try {
            remote = Naming.lookup(url);
        } catch (RemoteException e) {
            System.err.println("Couldn't contact registry.");
            System.err.println("Make sure you're running rmiregistry");
            throw new IllegalStateException("Couldn't contact registry for " + url, e);
        }
        catch (NotBoundException e) {
            System.err.println("There is no object bound to " + url);
            System.err.println("Make sure the locking service has been launched");
            throw new IllegalStateException("There is no object bound to " + url, e);
        }
        catch (MalformedURLException e) {
            System.err.println("The string " + url + " is not a valid RMI URL");
            throw new IllegalStateException("The string " + url + " is not a valid RMI URL", e);
        }

        if (remote instanceof RemoteLockBackendProtocol) {
            backend = (RemoteLockBackendProtocol) remote;
            // Each call returns a separate proxy with its own lock ID map, so a lock ID recorded
            // by one proxy is not seen by another.
            lockService = new RemoteLockServiceProxy(backend);
        } else {
            System.err.println("The name " + url + " isn't a LockService");
            throw new IllegalStateException("The name " + url + " isn't a LockService");
        }

        return lockService;
    }
}
