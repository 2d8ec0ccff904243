/*
 * Marks a builder class with the rule type string it handles; it is kept at run time so reflection
 * can read value().
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RuleBuilderType {
    String value();
}
