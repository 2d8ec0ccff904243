/*
 * Restricts filtering to navigation units whose end node has a type name containing a substring
 * that is read from server properties once, when the class loads. For a matching unit, the
 * filterables are the GenericizableUsageLink children of the start node and the only supporting
 * choice holder is the end node itself. Filterable choice holders are always empty. While the
 * property is missing or blank, every unit yields empty collections.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.core.meta.common.TypeIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import wt.fc.Persistable;
import wt.filter.Filterable;
import wt.generic.GenericizableUsageLink;
import wt.navigation.NavigationUnit;
import wt.option.ChoiceMappable;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;
import wt.util.WTProperties;

public class AirbusHelicoptersFilterDelegateMemberGetter implements ATOAdvancedFilterDelegateMemberGetter {
	/**
	 * Stays null unless init finds a non-blank property value, and while null no unit matches.
	 */
	private static String matchingTypeName; 
	private static final String MATCHING_TYPE_NAME_KEY = "airbus.config.item.type.name";
	static {
		init();
	}

	public Set<Filterable> getFilterables(NavigationUnit baseObject) {
		Set<Filterable> set = new HashSet<Filterable>();
		Persistable endObject = baseObject.getEndNode();
		TypeIdentifier typeIdentifier;
		String attType = null;
		try {
			// A failed type lookup is only printed, which leaves attType null, so the unit gets an
			// empty set instead of an exception.
			typeIdentifier = TypedUtilityServiceHelper.service.getTypeIdentifier(endObject);
			if (typeIdentifier != null) {
				attType = typeIdentifier.getTypename();
		    }
		}
		catch (WTException e1) {
			e1.printStackTrace();
		}
		// A substring test: a configured "Item" matches a type name such as "x.y.ConfigItem", and
		// it also matches any longer name that contains it.
		if (attType!= null && matchingTypeName != null && attType.contains(matchingTypeName)) {
			Set<Filterable> childSet = baseObject.getChildrn(baseObject.getStartNode(), Filterable.class, true);
			if (childSet!= null) {
				Iterator<Filterable> iter = childSet.iterator();
				while (iter.hasNext()) {
					Filterable o = iter.next();
					// Filterable children that are not usage links are dropped.
					if (o instanceof GenericizableUsageLink)
						set.add(o);
				}
			}
		}
		return set;
	}

	public Collection<ChoiceMappable> getSupportingChoiceHolders(NavigationUnit navUnit,boolean isItemChoiceFilteringSupported) throws WTException {
		Collection<ChoiceMappable> col = new ArrayList<ChoiceMappable>();
		if (navUnit != null){
            Persistable endObject = navUnit.getEndNode();
            TypeIdentifier typeIdentifier;
            String attType = null;
            try {
                typeIdentifier = TypedUtilityServiceHelper.service.getTypeIdentifier(endObject);
                if (typeIdentifier != null) {
                    attType = typeIdentifier.getTypename();
                }
            }
            catch (WTException e1) {
                e1.printStackTrace();
            }
            // The end node is returned only if it also implements ChoiceMappable, so a matching
            // type that is not ChoiceMappable gives an empty collection.
            if (attType!= null && matchingTypeName != null && attType.contains(matchingTypeName) && endObject instanceof ChoiceMappable) {
                col.add((ChoiceMappable)endObject);
            }
		}
		
		return col;
	}

	public Collection<ChoiceMappable> getFilterableChoiceHolders(NavigationUnit navUnit) throws WTException {
		return new ArrayList<ChoiceMappable>();
	}

	private static void init() {
		
		WTProperties properties = null;
		try {
			properties = WTProperties.getServerProperties();
		} catch (Throwable _t) {
			_t.printStackTrace();
		}

		if (properties != null) {
			String rawValue = properties.getProperty(MATCHING_TYPE_NAME_KEY);

			if ((rawValue != null) && (0 < rawValue.trim().length())) {
				// Blankness is tested on the trimmed value, but the untrimmed value is stored, so
				// surrounding spaces become part of the substring that must match.
				matchingTypeName = rawValue;
			}
		}
	}

}
