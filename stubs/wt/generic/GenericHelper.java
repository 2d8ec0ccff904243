// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.vc.Mastered;

/**
 * Generic types of genericizable objects: an iteration is configurable (a variant) when its master's
 * generic type is {@link GenericType#DYNAMIC} ({@link GenericType#VARIANT}); objects whose master has
 * no generic type (an option set) are neither.
 */
public class GenericHelper {

    public static final GenericService service = new StandardGenericService();

    protected GenericHelper() {
    }

    public static boolean isConfigurable(Genericizable genericizable) {
        return genericizable != null && isConfigurable(masterOf(genericizable));
    }

    public static boolean isConfigurable(GenericizableMaster master) {
        return master != null && GenericType.DYNAMIC.equals(master.getGenericType());
    }

    /** A configurable master that is also an end item. */
    public static boolean isConfigurableEndItem(GenericizableMaster master) {
        return isConfigurable(master) && master instanceof wt.part.WTPartMaster
                && ((wt.part.WTPartMaster) master).isEndItem();
    }

    public static boolean isVariant(Genericizable genericizable) {
        GenericizableMaster master = genericizable == null ? null : masterOf(genericizable);
        return master != null && GenericType.VARIANT.equals(master.getGenericType());
    }

    private static GenericizableMaster masterOf(Genericizable genericizable) {
        Mastered master = genericizable.getMasterReference() == null ? null : genericizable.getMaster();
        return master instanceof GenericizableMaster ? (GenericizableMaster) master : null;
    }
}
