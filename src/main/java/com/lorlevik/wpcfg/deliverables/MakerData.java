package com.lorlevik.wpcfg.deliverables;

import java.io.Serializable;

/** What a deliverable definition makes: its name, the association tag of what it makes and its options. */
public class MakerData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String tag;
    private final MakerOption[] options;

    public MakerData(String name, String tag, MakerOption[] options) {
        this.name = name;
        this.tag = tag;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public MakerOption[] getOptions() {
        return options;
    }
}
