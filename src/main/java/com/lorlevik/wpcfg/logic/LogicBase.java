package com.lorlevik.wpcfg.logic;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The logic of a configurable part: its constraints and its application data.
 */
public class LogicBase {

    private final Vector<Constraint> constraints;
    private final Hashtable<Object, Object> appData;

    public LogicBase(Collection<? extends Constraint> constraints, Map<?, ?> appData) {
        this.constraints = new Vector<Constraint>(constraints);
        this.appData = new Hashtable<Object, Object>(appData);
    }

    public Enumeration<Constraint> getConstraints() {
        return constraints.elements();
    }

    /**
     * The application data under the key; a null key gives the whole table (a Hashtable).
     */
    public Object getAppData(Object key) {
        return key == null ? appData : appData.get(key);
    }
}
