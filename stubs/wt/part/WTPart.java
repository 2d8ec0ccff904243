// Stand-in for the host platform, written from this project's calls.
package wt.part;

import wt.enterprise.RevisionControlled;
import wt.generic.GenericType;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTPropertyVetoException;

/**
 * A versioned part: an iteration of a {@link WTPartMaster}, which holds its number, name and
 * generic type. Its structure is kept in {@link WTPartUsageLink}s to the masters it uses, and their
 * {@link PartUsesOccurrence}s. Stored through PersistenceHelper.manager (which also stores a new
 * master).
 */
public class WTPart extends RevisionControlled implements OVTemplate, Variant, ChoiceMappable,
        ExpressionAssignable, IndependentExpressionAssignable, Expressionable {

    private static final long serialVersionUID = 1L;

    /** A new part with a new master of that number and name. */
    public static WTPart newWTPart(String number, String name) throws wt.util.WTException {
        WTPart part = new WTPart();
        try {
            part.setMaster(WTPartMaster.newWTPartMaster(number, name));
        } catch (RuntimeException e) {
            throw new wt.util.WTException(e);
        }
        return part;
    }

    /** A new iteration of the master (the first one of a version not yet stored). */
    public static WTPart newWTPart(WTPartMaster master) {
        WTPart part = new WTPart();
        part.setMaster(master);
        return part;
    }

    @Override
    public WTPartMaster getMaster() {
        return (WTPartMaster) super.getMaster();
    }

    public String getNumber() {
        return getMasterReference() == null ? null : getMaster().getNumber();
    }

    public String getName() {
        return getMasterReference() == null ? null : getMaster().getName();
    }

    public GenericType getGenericType() {
        return getMasterReference() == null ? GenericType.STANDARD : getMaster().getGenericType();
    }

    public void setGenericType(GenericType genericType) throws WTPropertyVetoException {
        getMaster().setGenericType(genericType);
    }

    /** The expression assigned to it locally. */
    private ExpressionData expressionData;

    @Override
    public ExpressionData getExpressionData() {
        return expressionData;
    }

    @Override
    public void setExpressionData(ExpressionData expressionData) {
        this.expressionData = expressionData;
    }
}
