// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;
import wt.vc.VersionForeignKey;
import wt.vc.VersionReference;

/**
 * Reference strings: OR:&lt;class&gt;:&lt;id&gt; for objects, VR:&lt;class&gt;:&lt;branch id&gt; for
 * versions; &lt;class&gt;:&lt;id&gt; is read as OR. A container's reference is a WTContainerRef.
 */
public class ReferenceFactory {

    public ReferenceFactory() {
    }

    public WTReference getReference(String reference) throws WTException {
        if (reference == null) {
            throw new WTException("No reference string");
        }
        String s = reference.trim();
        try {
            if (s.startsWith("VR:")) {
                String rest = s.substring(3);
                int colon = rest.lastIndexOf(':');
                return VersionReference.newVersionReference(
                        new VersionForeignKey(rest.substring(0, colon), Long.parseLong(rest.substring(colon + 1))));
            }
            return reference(new ObjectIdentifier(s));
        } catch (RuntimeException e) {
            throw new WTException(e, "Not a reference: " + reference);
        }
    }

    public WTReference getReference(Persistable object) throws WTException {
        if (object instanceof WTContainer) {
            return WTContainerRef.newWTContainerRef((WTContainer) object);
        }
        return ObjectReference.newObjectReference(object);
    }

    private static ObjectReference reference(ObjectIdentifier oid) {
        try {
            if (WTContainer.class.isAssignableFrom(Class.forName(oid.getClassname()))) {
                return WTContainerRef.newWTContainerRef(oid);
            }
        } catch (ClassNotFoundException e) {
            // a plain reference
        }
        return ObjectReference.newObjectReference(oid);
    }

    public String getReferenceString(Persistable object) throws WTException {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid == null) {
            throw new WTException("Object is not persistent: " + object);
        }
        return "OR:" + oid.getStringValue();
    }

    public String getReferenceString(WTReference reference) throws WTException {
        if (reference instanceof VersionReference) {
            return "VR:" + reference.getKey().getClassname() + ":" + reference.getKey().getId();
        }
        return "OR:" + ((ObjectIdentifier) reference.getKey()).getStringValue();
    }
}
