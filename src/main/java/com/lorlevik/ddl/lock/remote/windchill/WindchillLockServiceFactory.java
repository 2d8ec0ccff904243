/*
 * Caches one factory per lock mode in static fields, each creating WindchillLockClient instances
 * aimed at one fixed lock service address. The address comes from the caller or, when null, from
 * the wpcfg.lock.master.codebase local property read through WTProperties.
 */
package com.lorlevik.ddl.lock.remote.windchill;

import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.LockServiceFactory;
import com.lorlevik.ddl.lock.remote.windchill.client.WindchillLockClient;

import java.io.IOException;

import wt.util.WTProperties;

/**
 * Create an instance of a proxy of a LockService hosted in Windchill
 *
 * The location of the LockService is the given address or, if none is given,
 * the "wpcfg.lock.master.codebase" local Windchill property.
 */
public class WindchillLockServiceFactory implements LockServiceFactory {

    private String lockServiceAddress = null;

    private boolean isSimpleLockMode = false;

    private static LockServiceFactory factory = null;
    private static LockServiceFactory simpleFactory = null;

    private WindchillLockServiceFactory(String lsAddress, boolean simpleMode){
      isSimpleLockMode = simpleMode;
      // If reading the properties throws IOException, the trace is printed and the address stays
      // null, which is then passed to every client this factory creates.
      if(lsAddress == null)  {
        try {
          WTProperties props = WTProperties.getLocalProperties();
            lockServiceAddress = props.getProperty("wpcfg.lock.master.codebase");
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        lockServiceAddress = lsAddress;
      }

    }

    public static LockServiceFactory getLockServiceFactory(boolean simpleMode) {
      return getLockServiceFactory(null, simpleMode);
    }

  /**
   * Only the first call for each mode uses its address argument; later calls return the cached
   * factory whatever address is passed. Example: calling with a then b in simple mode returns one
   * factory pointed at a.
   */
  public static LockServiceFactory getLockServiceFactory(String address, boolean simpleMode) {
      LockServiceFactory retFactory = null;
      if(simpleMode) {
        if(simpleFactory == null) {
          simpleFactory = new WindchillLockServiceFactory(address, true);
        }
        retFactory = simpleFactory;
      } else {
        if(factory == null) {
           factory = new WindchillLockServiceFactory(address, false);
        }
        retFactory = factory;
      }
      return retFactory;
     }


    @Override
    public LockService createLockService() {
      return new WindchillLockClient(lockServiceAddress, isSimpleLockMode);
    }

}
