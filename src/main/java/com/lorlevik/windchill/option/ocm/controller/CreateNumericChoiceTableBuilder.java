/*
 * Reuses CreateChoiceTableBuilder unchanged under the numeric choice table id.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;

@ComponentBuilder("option.mvc.createNumericChoicetable")
public class CreateNumericChoiceTableBuilder extends CreateChoiceTableBuilder{

}
