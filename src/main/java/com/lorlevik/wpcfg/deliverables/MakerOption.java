/*
 * Carries one fixed option a deliverable maker offers, an id with a name, and prints itself as the
 * two joined by a colon.
 */
package com.lorlevik.wpcfg.deliverables;

import java.io.Serializable;

/** An option a deliverable maker offers: its id and name. */
public class MakerOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    public MakerOption(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For id 3 and name "X" this gives "3:X".
        return id + ":" + name;
    }
}
