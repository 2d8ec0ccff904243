// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.ArrayList;
import java.util.List;

import wt.pds.StatementSpec;

/** Queries combined by a set operator (UNION by default); rows keep each component's shape. */
public class CompositeQuerySpec implements StatementSpec {

    private final List<StatementSpec> components = new ArrayList<>();
    private SetOperator setOperator = SetOperator.UNION;
    private boolean advanced;

    public CompositeQuerySpec() {
    }

    public CompositeQuerySpec(SetOperator setOperator) {
        this.setOperator = setOperator;
    }

    public void addComponent(StatementSpec component) {
        components.add(component);
    }

    public List<StatementSpec> getComponents() {
        return components;
    }

    public SetOperator getSetOperator() {
        return setOperator;
    }

    @Override
    public void setAdvancedQueryEnabled(boolean enabled) {
        advanced = enabled;
    }

    @Override
    public boolean isAdvancedQueryEnabled() {
        return advanced;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (StatementSpec c : components) {
            if (sb.length() > 0) {
                sb.append(' ').append(setOperator).append(' ');
            }
            sb.append('(').append(c).append(')');
        }
        return sb.toString();
    }
}
