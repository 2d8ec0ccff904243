// Stand-in for the host platform, written from this project's calls.
package wt.part;

import wt.fc.ObjectToObjectLink;
import wt.filter.Filterable;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.generic.GenericizableUsageLink;
import wt.occurrence.OccurrenceableLink;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

/**
 * The use of a part master (role B, "uses") by a part iteration (role A, "usedBy"), with its
 * quantity and its component id (by default the used master's number). A new iteration of the
 * parent gets copies of its usage links when it is stored.
 */
public class WTPartUsageLink extends ObjectToObjectLink implements GenericizableUsageLink, OccurrenceableLink,
        Filterable, ChoiceMappable, ExpressionAssignable, IndependentExpressionAssignable, Expressionable {

    private static final long serialVersionUID = 1L;

    private String componentId;
    private Quantity quantity = Quantity.newQuantity(1d);

    public static WTPartUsageLink newWTPartUsageLink(WTPart usedBy, WTPartMaster uses) throws WTException {
        WTPartUsageLink link = new WTPartUsageLink();
        link.initialize(usedBy, uses);
        link.componentId = uses == null ? null : uses.getNumber();
        return link;
    }

    public WTPart getUsedBy() {
        return (WTPart) getRoleAObject();
    }

    public WTPartMaster getUses() {
        return (WTPartMaster) getRoleBObject();
    }

    @Override
    public Genericizable getGenericizable() {
        return getUsedBy();
    }

    @Override
    public GenericizableMaster getGenericizableMaster() {
        return getUses();
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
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
