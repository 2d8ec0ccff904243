// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.command;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

/** A request for a component's model. */
public interface ModelCommand {

    ComponentDescriptor getComponentDescriptor();

    NmCommandBean getNmCommandBean();
}
