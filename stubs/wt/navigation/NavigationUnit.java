// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import java.util.Set;

import wt.fc.Persistable;
import wt.filter.FilteredStatus;
import wt.filter.NavigationFilter2;

/**
 * One step of a structure navigation: from a start node (a parent part) through its elements (the
 * usage link and its occurrences) to an end node (the child part the usage resolves to, null when
 * none does). Filters mark elements with a {@link FilteredStatus}; nodes carry tags.
 */
public interface NavigationUnit {

    /** The object the unit starts from. */
    Persistable getStartNode();

    /** The object the unit leads to, null when the usage resolves to none. */
    Persistable getEndNode();

    /**
     * The elements between start and end node of the class (with includeSubclasses, of its subclasses
     * and implementations too; else of that very class).
     */
    <T> Set<T> getElements(Class<T> elementClass, boolean includeSubclasses);

    /** The objects right below the node in this unit (below the start node: the links; below a link: its occurrences and the end node), of the class. */
    <T> Set<T> getChildrn(Persistable node, Class<T> childClass, boolean includeSubclasses);

    /** The status a filter gave the element, null when none did. */
    FilteredStatus getFilteredStatus(Object element);

    /** Gives the element a status (null clears it); filter is the filter that decided, if known. */
    void setFilteredStatus(Object element, FilteredStatus status, NavigationFilter2 filter);

    /** The tags of the node of the class (with includeSubclasses, of its subclasses too). */
    <T extends NavigationTag> Set<T> getTags(Persistable node, Class<T> tagClass, boolean includeSubclasses);

    void addTag(Persistable node, NavigationTag tag);
}
