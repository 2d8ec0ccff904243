/*
 * Runtime-retained marker on action classes, carrying the same action name string that each shown
 * class's getName returns.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChoiceComponentActionType {
	String value();
}
