// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.type.mgmt.server.impl;

import java.util.List;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.type.TypeRegistry;

/** The known types (see {@link TypeRegistry}). */
public class StandardTypeDefinitionCache {

    private static final StandardTypeDefinitionCache INSTANCE = new StandardTypeDefinitionCache();

    public static StandardTypeDefinitionCache getInstance() {
        return INSTANCE;
    }

    /** The branch ids (typeDefinitionReference.key.branchId) of the type and, when asked, its subtypes. */
    public long[] getQueryBranchIds(TypeIdentifier type, boolean includeSubtypes) {
        if (!includeSubtypes) {
            return new long[] { TypeRegistry.branchIdOf(type.getTypename()) };
        }
        List<String> names = TypeRegistry.subtypes(type.getTypename());
        long[] ids = new long[names.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = TypeRegistry.branchIdOf(names.get(i));
        }
        return ids;
    }
}
