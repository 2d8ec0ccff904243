// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.util.List;
import java.util.Locale;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.query.ArrayExpression;
import wt.query.ClassAttribute;
import wt.query.SearchCondition;
import wt.util.WTException;

/** The type service. */
public class TypedUtilityServiceHelper {

    public static final TypedUtilityService service = new TypedUtilityService() {

        @Override
        public TypeIdentifier getTypeIdentifier(Object object) throws WTException {
            return TypedUtility.getTypeIdentifier(object);
        }

        @Override
        public TypeDefinitionReference getTypeDefinitionReference(String typename) throws WTException {
            return TypeRegistry.reference(typename);
        }

        @Override
        public String getLocalizedTypeName(Object object, Locale locale) throws WTException {
            // The locale argument is ignored here, so every locale gets the same derived name; the
            // host platform returns the name localized for the given locale.
            return TypeRegistry.displayName(TypedUtility.typenameOf(object));
        }

        @Override
        public SearchCondition getSearchCondition(TypeIdentifier type, boolean includeSubtypes) throws WTException {
            String name = TypedUtility.typenameOf(type);
            List<String> names = includeSubtypes ? TypeRegistry.subtypes(name) : java.util.Collections.singletonList(name);
            long[] ids = new long[names.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = TypeRegistry.branchIdOf(names.get(i));
            }
            return new SearchCondition(new ClassAttribute(null, "typeDefinitionReference.key.branchId"), SearchCondition.IN,
                    new ArrayExpression(ids));
        }
    };

    protected TypedUtilityServiceHelper() {
    }
}
