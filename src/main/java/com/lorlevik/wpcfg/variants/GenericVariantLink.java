package com.lorlevik.wpcfg.variants;

import wt.fc.BinaryLink;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.WTObject;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.util.WTPropertyVetoException;

/**
 * Links a variant (role A "variant") to the generic or template it is a variant of (role B
 * "genericOrTemplate"). Both roles are held by iteration, so each iteration of either side has its
 * own links (the variants service copies them to a working copy): queries read them by
 * roleAObjectRef.key.id / roleBObjectRef.key.id. The link keeps how it was made and
 * whether the variant matched the generic when last validated.
 */
public class GenericVariantLink extends WTObject implements BinaryLink {

	private static final long serialVersionUID = 1L;

	public static final String VARIANT_ROLE = "variant";

	private ObjectReference roleAObjectRef;
	private ObjectReference roleBObjectRef;
	private VariantSource source;
	private boolean valid;

	public static GenericVariantLink newGenericVariantLink(Variant variant, OVTemplate genericOrTemplate, VariantSource source) {
		GenericVariantLink link = new GenericVariantLink();
		link.roleAObjectRef = ObjectReference.newObjectReference(variant);
		link.roleBObjectRef = ObjectReference.newObjectReference(genericOrTemplate);
		link.source = source;
		return link;
	}

	public Variant getVariant() {
		return (Variant) getRoleAObject();
	}

	public OVTemplate getGenericOrTemplate() {
		return (OVTemplate) getRoleBObject();
	}

	public VariantSource getSource() {
		return source;
	}

	/** True when the variant matched its generic or template when last attached or validated. */
	public boolean isValid() {
		return valid;
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public Persistable getRoleAObject() {
		return roleAObjectRef == null ? null : roleAObjectRef.getObject();
	}

	@Override
	public Persistable getRoleBObject() {
		return roleBObjectRef == null ? null : roleBObjectRef.getObject();
	}

	@Override
	public void setRoleAObject(Persistable roleA) throws WTPropertyVetoException {
		roleAObjectRef = roleA == null ? null : ObjectReference.newObjectReference(roleA);
	}

	@Override
	public void setRoleBObject(Persistable roleB) throws WTPropertyVetoException {
		roleBObjectRef = roleB == null ? null : ObjectReference.newObjectReference(roleB);
	}

	@Override
	public ObjectReference getRoleAObjectRef() {
		return roleAObjectRef;
	}

	@Override
	public ObjectReference getRoleBObjectRef() {
		return roleBObjectRef;
	}
}
