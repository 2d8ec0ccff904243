// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.util.List;

/** Makes the configurations of information pages too. */
public interface InfoComponentConfigFactory extends ComponentConfigFactory {

    InfoConfig newInfoConfig();

    /** The configurations of the status indicators an information page shows. */
    List getStandardStatusConfigs();
}
