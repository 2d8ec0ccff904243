package com.lorlevik.ddl.util.ui;

import java.util.Enumeration;

/**
 * This is a class that converts between specific objects and their String
 * representation.
 **/
public interface TextResolver
{
	/**
	 * Does the same conversion as toObject, but yields an Enumeration of objects.
	 */
	public String toString(java.lang.Object obj);
	public Object toObject(java.lang.String str);
	public Enumeration toObjects(java.lang.String str);
}
