// Stand-in for the host platform, written from this project's calls.
package wt.part;

import javax.vecmath.Matrix4d;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.WTObject;
import wt.occurrence.UsesOccurrence;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;

/**
 * One placed instance of a {@link WTPartUsageLink}: its name (reference designator), quantity
 * and placement, in the context of the link's parent part.
 */
public class PartUsesOccurrence extends WTObject implements UsesOccurrence, ChoiceMappable, ExpressionAssignable,
        IndependentExpressionAssignable, Expressionable {

    private static final long serialVersionUID = 1L;

    private ObjectReference linkReference;
    private ObjectReference contextReference;
    private String name;
    private Quantity quantity;
    private double[] transform;

    /** A new occurrence of the stored usage link, placed in the link's parent part. */
    public static PartUsesOccurrence newPartUsesOccurrence(WTPartUsageLink link) {
        PartUsesOccurrence occurrence = new PartUsesOccurrence();
        occurrence.linkReference = ObjectReference.newObjectReference(link);
        occurrence.contextReference = link.getRoleAObjectRef();
        return occurrence;
    }

    @Override
    public WTPartUsageLink getLink() {
        return linkReference == null ? null : (WTPartUsageLink) linkReference.getObject();
    }

    @Override
    public ObjectReference getLinkReference() {
        return linkReference;
    }

    @Override
    public Persistable getContext() {
        return contextReference == null ? null : contextReference.getObject();
    }

    @Override
    public ObjectReference getContextReference() {
        return contextReference;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The quantity of this occurrence, null when it has none of its own. */
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    /** True when the occurrence has a placement of its own. */
    public boolean isHasTransform() {
        return transform != null;
    }

    /** Sets the placement, a 4x4 matrix in row order (16 values), null for none. */
    public void setTransform(double[] transform) {
        this.transform = transform == null ? null : transform.clone();
    }

    public double[] getTransform() {
        return transform == null ? null : transform.clone();
    }

    /** The placement as a matrix, the identity when the occurrence has none of its own. */
    public Matrix4d toMatrix4d() {
        if (transform == null) {
            Matrix4d identity = new Matrix4d();
            identity.setIdentity();
            return identity;
        }
        return new Matrix4d(transform);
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
