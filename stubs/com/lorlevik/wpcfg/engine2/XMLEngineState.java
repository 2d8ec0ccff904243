// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XMLIdGenerator;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAConfigSpec;
import com.lorlevik.wpcfg.pdmabstr.HAMutable;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.folder.Folder;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/**
 * What a configurator session holds: the model being configured, the config spec and top part it
 * was built from, the spec it saves into, where the user is (solution / page) and whether the
 * solution changed during the session.
 */
public class XMLEngineState {

    /** The UI property that holds a parameter's prompt. */
    public static final String mPromptFunction = "prompt";

    private Model currentModel;
    private HAConfigSpec configSpec;
    private HAMutable topPart;
    private final HostEnvironment hostEnvironment;
    private final XMLIdGenerator xmlIdGenerator = new StandardXMLIdGenerator();
    private HAVariantSpec targetVariantSpec;
    private int currentSolutionIdx = -1;
    private int currentPageIdx = -1;
    private boolean solutionChanged;
    private boolean minMaxConstraintEnabled = true;

    public XMLEngineState(Model currentModel, HAConfigSpec configSpec, HAMutable topPart, HostEnvironment host) {
        this.currentModel = currentModel;
        this.configSpec = configSpec;
        this.topPart = topPart;
        this.hostEnvironment = host;
    }

    public Model getCurrentModel() {
        return currentModel;
    }

    public Object getConfigSpec() {
        return configSpec;
    }

    public HAMutable getTopPart() {
        return topPart;
    }

    public HostEnvironment getHostEnvironment() {
        return hostEnvironment;
    }

    public XMLIdGenerator getXMLIdGenerator() {
        return xmlIdGenerator;
    }

    public HAVariantSpec getTargetVariantSpec() {
        return targetVariantSpec;
    }

    public void setTargetVariantSpec(HAVariantSpec targetVariantSpec) {
        this.targetVariantSpec = targetVariantSpec;
    }

    public int getCurrentSolutionIdx() {
        return currentSolutionIdx;
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    public boolean hasSolutionChangedDuringSession() {
        return solutionChanged;
    }

    public boolean isMinMaxConstraintEnabled() {
        return minMaxConstraintEnabled;
    }

    /**
     * Targets the spec of the oid from now on: its latest iteration is checked out (or its working
     * copy reused); the working copy's oid is returned.
     */
    public String resetVariantSpec(String variantSpecOid) throws CommunicationException {
        try {
            VariantSpec spec = (VariantSpec) VersionControlHelper.getLatestIteration(
                    (VariantSpec) new ReferenceFactory().getReference(variantSpecOid).getObject(), false);
            if (WorkInProgressHelper.isCheckedOut(spec)) {
                spec = (VariantSpec) WorkInProgressHelper.service.workingCopyOf(spec);
            } else {
                Folder folder = WorkInProgressHelper.service.getCheckoutFolder();
                spec = (VariantSpec) WorkInProgressHelper.service.checkout(spec, folder, "").getWorkingCopy();
            }
            targetVariantSpec = new HAVariantSpec(spec);
            solutionChanged = false;
            return PersistenceHelper.getObjectIdentifier(spec).getStringValue();
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }
}
