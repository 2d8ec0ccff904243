package com.lorlevik.windchill.option.model;

import wt.enterprise.Master;
import wt.util.WTPropertyVetoException;

/**
 * What all iterations of a choice rule share: its number, its version series, and whether it is
 * local (to one option set) or global (to its container).
 */
public class ChoiceRuleMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String number;
    private String series;
    private boolean local;

    public static ChoiceRuleMaster newChoiceRuleMaster() {
        return new ChoiceRuleMaster();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        this.number = number;
    }

    /** The name of the version series, null for the default one. */
    public String getSeries() {
        return series;
    }

    public void setSeries(String series) throws WTPropertyVetoException {
        this.series = series;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) throws WTPropertyVetoException {
        this.local = local;
    }
}
