package com.lorlevik.windchill.option.model;

import wt.fc.Persistable;

/** What a rule action can act on: a choice master. */
public interface RuleMember extends Persistable {
}
