package com.lorlevik.ddl.lock.remote.rmi.server;

import com.lorlevik.ddl.lock.remote.RemoteLockBackendProtocolImpl;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;

public class RMILockServiceLauncher {
    
   public static void main(String[] args) {

      // Create and install a security manager
      if (System.getSecurityManager() == null) {
         System.setSecurityManager(new RMISecurityManager());
      }

      try {
         String ip = InetAddress.getLocalHost().getHostName();
         String url = "rmi://"+ip+"/LockService";    
         System.out.println("RMI locking service URL: "+url);
         RemoteLockBackendProtocolImpl lockService = new RemoteLockBackendProtocolImpl();
         // rebind replaces any object already bound under this name; any exception is printed and
         // main simply returns.
         Naming.rebind(url, lockService);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
