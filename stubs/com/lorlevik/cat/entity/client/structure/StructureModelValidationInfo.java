// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.cat.entity.client.structure;

/** A selected row of the structure client: the id of the object it shows. */
public class StructureModelValidationInfo {

    private final String baseNavigableId;

    public StructureModelValidationInfo(String baseNavigableId) {
        this.baseNavigableId = baseNavigableId;
    }

    public String getBaseNavigableId() {
        return baseNavigableId;
    }
}
