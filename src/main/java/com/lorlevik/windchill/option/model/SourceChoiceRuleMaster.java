package com.lorlevik.windchill.option.model;

import wt.util.WTPropertyVetoException;
import wt.vc.VersionReference;

/**
 * The master of a rule that acts from one source choice (include and enable rules): it refers to
 * the source choice's version (sourceChoiceReference.key.branchId), so it follows its latest
 * iteration.
 */
abstract class SourceChoiceRuleMaster extends ChoiceRuleMaster {

    private static final long serialVersionUID = 1L;

    private VersionReference sourceChoiceReference;

    public VersionReference getSourceChoiceReference() {
        return sourceChoiceReference;
    }

    public void setSourceChoiceReference(VersionReference sourceChoiceReference) throws WTPropertyVetoException {
        this.sourceChoiceReference = sourceChoiceReference;
    }

    /** The latest iteration of the source choice, null when none is set. */
    public Choice getSourceChoice() {
        return sourceChoiceReference == null ? null : (Choice) sourceChoiceReference.getObject();
    }

    public void setSourceChoice(Choice choice) throws WTPropertyVetoException {
        this.sourceChoiceReference = choice == null ? null : VersionReference.newVersionReference(choice);
    }
}
