package com.lorlevik.ddl.util;

import java.beans.Beans;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Generic invoker for listener methods.
 */
public class MethodInvoker {

	/**
	 * Method to invoke.
	 */
	private Method method;

	/**
	 * Instance of object on which the method is invoked.
	 */
	private Object instance;

	/**
	 * Constructor of method invoker setting up everything for later use.
	 * @param className FQCN of the class registering the listener method.
	 * @param methodName Name of the method to call at the end.
	 * @param paramTypes Types of parameters needed for the method.
	 * @exception ClassNotFoundException if <em>className</em> could not be found.
	 * @exception NoSuchMethodException if <em>methodName</em> was not found inside the class.
	 */
	public
	MethodInvoker (String className, String methodName, Class[] paramTypes)
		 throws ClassNotFoundException, IOException, NoSuchMethodException
	{
		// Beans.instantiate uses this class's loader to create the instance, or to read a
		// serialized bean of that name. In the plain case the class needs a public no-argument
		// constructor.
		this.instance= Beans.instantiate(this.getClass ().getClassLoader(), className);
		// getMethod finds only public methods, inherited ones included, whose parameter types
		// match paramTypes exactly.
		this.method= this.instance.getClass().getMethod(methodName, paramTypes);
	}

	/**
	 * Invoke the listener method with these arguments.
	 * @param args Any arguments to be passed to the method.
	 * @return Whatever the callback method in the listener returns.
	 * @exception IllegalAccessException if the caller is not allowed to invoke the
	 *            method in question.
	 * @exception InvocationTargetException if the method has thrown any exception
	 *            of its own.
	 */
	public Object
	invoke (Object[] args)
		throws IllegalAccessException, InvocationTargetException
	{
		// args must match the paramTypes given at construction in count and type, otherwise
		// Method.invoke throws IllegalArgumentException.
		return method.invoke(instance, args);
	}

	/**
	 * Provide access to the object instance.
	 * @return the objects instance on which the method call is fired.
	 */
	public Object
	getInstance () { return instance; }

	/**
	 * Provide access to method object itself.
	 * @return the method object wrapped be this invoker.
	 */
	public Method
	getMethod () { return method; }

} // MethodInvoker
