// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.util.Locale;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.query.SearchCondition;
import wt.util.WTException;

/** Types of objects, on the server. */
public interface TypedUtilityService {

    TypeIdentifier getTypeIdentifier(Object object) throws WTException;

    TypeDefinitionReference getTypeDefinitionReference(String typename) throws WTException;

    String getLocalizedTypeName(Object object, Locale locale) throws WTException;

    /** typeDefinitionReference.key.branchId is the type's (or, with subtypes, one of theirs). */
    SearchCondition getSearchCondition(TypeIdentifier type, boolean includeSubtypes) throws WTException;
}
