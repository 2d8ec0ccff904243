/*
 * Supplies the assigned-expression service to JAX-RS: a lookup for exactly that interface builds a
 * new implementation on every call, and any other type, or null, yields null.
 */
package com.lorlevik.windchill.option.expressions.providers;

import com.lorlevik.windchill.option.expressions.service.AssignedExpressionService;
import com.lorlevik.windchill.option.expressions.service.AssignedExpressionServiceImpl;

import javax.ws.rs.ext.ContextResolver;

public class AssignedExpressionProvider implements ContextResolver<AssignedExpressionService>{

	@Override
    public AssignedExpressionService getContext(Class<?> type) {
		
        if (type != null && type.equals(AssignedExpressionService.class)) {
        	return new AssignedExpressionServiceImpl();
        }
                
        return null;
	}

}
