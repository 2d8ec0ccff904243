package com.lorlevik.windchill.option.model;

import wt.inf.container.WTContained;

/** An item of the option pool of a container: an option, a choice or a group. */
public interface OptionItemIfc extends WTContained {
}
