package com.lorlevik.wpcfg.engine2.model.xmlmodel;

import com.lorlevik.wpcfg.engine2.model.Model;

/** Gives each component written to a spec its id in the XML. */
public interface XMLIdGenerator {

    /** The component's id; the same component always gets the same id from one generator. */
    String getXmlId(Model model);
}
