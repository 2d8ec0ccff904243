package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import java.io.Serializable;

/**
 * While present (initialization and reset), the rules drop every ReselectAction: selections the
 * rules take are not given back afterwards.
 */
public class ForgetReselectAction implements Serializable {

	private static final long serialVersionUID = 1L;
}
