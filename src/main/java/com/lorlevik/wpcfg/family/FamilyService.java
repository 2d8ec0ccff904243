package com.lorlevik.wpcfg.family;

import wt.generic.Genericizable;
import wt.generic.OVTemplate;
import wt.util.WTException;

/** Families of genericizable objects: what they were made from. */
public interface FamilyService {

	/** The template (a generic or template that is not configurable) the object is a variant of, or null. */
	OVTemplate getTemplate(Genericizable genericizable) throws WTException;
}
