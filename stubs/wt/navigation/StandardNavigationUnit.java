// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.Persistable;
import wt.filter.FilteredStatus;
import wt.filter.NavigationFilter2;

/**
 * A navigation unit of a part structure: parent part (start node), one usage link, its occurrences
 * and the child part it resolves to (end node). Tags are kept per node in a map the whole
 * navigation shares.
 */
public class StandardNavigationUnit implements NavigationUnit {

    private final Persistable startNode;
    private final Persistable link;
    private final Persistable endNode;
    private final List<Persistable> occurrences;
    private final Map<Object, FilteredStatus> statuses = new HashMap<>();
    private final Map<Persistable, List<NavigationTag>> tags;

    public StandardNavigationUnit(Persistable startNode, Persistable link, Persistable endNode,
            List<? extends Persistable> occurrences, Map<Persistable, List<NavigationTag>> tags) {
        this.startNode = startNode;
        this.link = link;
        this.endNode = endNode;
        this.occurrences = occurrences == null ? new ArrayList<>() : new ArrayList<>(occurrences);
        this.tags = tags == null ? new HashMap<>() : tags;
    }

    @Override
    public Persistable getStartNode() {
        return startNode;
    }

    @Override
    public Persistable getEndNode() {
        return endNode;
    }

    /** The usage link of the unit. */
    public Persistable getLink() {
        return link;
    }

    @Override
    public <T> Set<T> getElements(Class<T> elementClass, boolean includeSubclasses) {
        List<Persistable> elements = new ArrayList<>();
        elements.add(link);
        elements.addAll(occurrences);
        return select(elements, elementClass, includeSubclasses);
    }

    @Override
    public <T> Set<T> getChildrn(Persistable node, Class<T> childClass, boolean includeSubclasses) {
        List<Persistable> children = new ArrayList<>();
        if (node != null && node.equals(startNode)) {
            children.add(link);
        } else if (node != null && node.equals(link)) {
            children.addAll(occurrences);
            if (endNode != null) {
                children.add(endNode);
            }
        }
        return select(children, childClass, includeSubclasses);
    }

    @Override
    public FilteredStatus getFilteredStatus(Object element) {
        return statuses.get(element);
    }

    @Override
    public void setFilteredStatus(Object element, FilteredStatus status, NavigationFilter2 filter) {
        if (status == null) {
            statuses.remove(element);
        } else {
            statuses.put(element, status);
        }
    }

    /** True when a filter filtered out the element. */
    public boolean isFilteredOut(Object element) {
        return FilteredStatus.FILTERED.equals(statuses.get(element));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NavigationTag> Set<T> getTags(Persistable node, Class<T> tagClass, boolean includeSubclasses) {
        List<NavigationTag> nodeTags = tags.get(node);
        return nodeTags == null ? Collections.<T>emptySet() : select(nodeTags, tagClass, includeSubclasses);
    }

    @Override
    public void addTag(Persistable node, NavigationTag tag) {
        tags.computeIfAbsent(node, k -> new ArrayList<>()).add(tag);
    }

    @SuppressWarnings("unchecked")
    private static <T> Set<T> select(List<?> objects, Class<T> c, boolean includeSubclasses) {
        Set<T> result = new LinkedHashSet<>();
        for (Object o : objects) {
            if (o != null && (includeSubclasses ? c.isInstance(o) : o.getClass() == c)) {
                result.add((T) o);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return startNode + " -> " + link + " -> " + endNode;
    }
}
