/*
 * Hands out one factory per lock mode, created on first request and reused. Each createLockService
 * call returns a new StandardLockProxy, but all proxies of one mode share that mode's single
 * StandardLockSystem.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.LockServiceFactory;

public class StandardLockServiceFactory implements LockServiceFactory {
	
	private static LockServiceFactory factory = null;
	private static LockServiceFactory simpleFactory = null;

	private boolean isSimpleLockMode;
	
	private StandardLockServiceFactory(boolean isSimpleLockMode) {
		this.isSimpleLockMode = isSimpleLockMode;
	}
	
	public static LockServiceFactory getLockServiceFactory(boolean simpleLockMode) {
		LockServiceFactory result = null;
		if(simpleLockMode) {
			if(simpleFactory == null) {
				simpleFactory = new StandardLockServiceFactory(true);
			}
			result = simpleFactory;
		} else {
			if(factory == null) {
				factory = new StandardLockServiceFactory(false);
			}
			result = factory;
		}
		return result;
	}

	public LockService createLockService() {
		return new StandardLockProxy(isSimpleLockMode);
	}
}
