// Stand-in for the host platform, written from this project's calls.
package wt.preference;

import java.util.Collection;
import java.util.List;

import wt.org.WTUser;
import wt.util.WTException;

/** The preferences and their values. */
public interface PreferenceService {

    void addPreferenceDefinition(PreferenceDefinition definition);

    /** The definitions in the categories or the groups named. */
    Collection<PreferenceDefinition> getPreferenceDefinitionsFromPreferenceCategories(List<String> categories,
            List<String> groups) throws WTException;

    void setValue(String name, Object value, WTUser user) throws WTException;

    PreferenceInstance getValue(String name, WTUser user) throws WTException;
}
