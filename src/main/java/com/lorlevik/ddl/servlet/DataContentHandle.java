package com.lorlevik.ddl.servlet;

/**
 * Opaque handle representing the contents of a response.
 */
public interface DataContentHandle {

  /** Return an object containing the data of the body. */
  Object getContents();

  /** Return a time-stamp for the date at which this handle's body was modified. */
  long getLastModified();

}
