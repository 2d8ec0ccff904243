// Stand-in for the host platform, written from this project's calls.
package wt.part;

import wt.enterprise.Master;
import wt.generic.GenericType;
import wt.generic.GenericizableMaster;
import wt.option.OptionSetAssignable;

/**
 * What all versions of a part share: number and name, its generic type (standard, configurable,
 * variant), whether it is an end item and whether its structure collapses into its parent's. Option
 * sets are registered on it.
 */
public class WTPartMaster extends Master implements GenericizableMaster, OptionSetAssignable {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    private GenericType genericType = GenericType.STANDARD;
    private boolean collapsible;
    private boolean endItem;

    public static WTPartMaster newWTPartMaster(String number, String name) {
        WTPartMaster master = new WTPartMaster();
        master.number = number;
        master.name = name;
        return master;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public GenericType getGenericType() {
        return genericType;
    }

    public void setGenericType(GenericType genericType) {
        this.genericType = genericType == null ? GenericType.STANDARD : genericType;
    }

    @Override
    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public boolean isEndItem() {
        return endItem;
    }

    public void setEndItem(boolean endItem) {
        this.endItem = endItem;
    }
}
