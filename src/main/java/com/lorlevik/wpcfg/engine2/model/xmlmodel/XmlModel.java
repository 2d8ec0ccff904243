package com.lorlevik.wpcfg.engine2.model.xmlmodel;

import com.lorlevik.wpcfg.engine2.model.Model;

/** A component read back from a spec's XML: a model that keeps the id it had there. */
public class XmlModel extends Model {

    private static final long serialVersionUID = 1L;

    private String xmlId;

    public String getXmlId() {
        return xmlId;
    }

    public void setXmlId(String xmlId) {
        this.xmlId = xmlId;
    }
}
