/*
 * Pairs a resource object, which StandardLockSystem uses as the key of its lock, with the lock ID
 * inherited from StandardLockable.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.LockableResource;

public class StandardLockableResource extends StandardLockable 
	implements LockableResource {

	private Object resource;
	public StandardLockableResource() { }
	public StandardLockableResource(Object resource, Object lockId) {
		super(lockId);
		setResource(resource);
	}
	
	public void setResource(Object resource) {
		this.resource = resource;
	}
	public Object getResource() {
		return resource;
	}
}
