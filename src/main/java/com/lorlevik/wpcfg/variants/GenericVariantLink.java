package com.lorlevik.wpcfg.variants;

import wt.fc.BinaryLink;
import wt.fc.Persistable;
import wt.fc.WTObject;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;
import wt.vc.VersionReference;

/**
 * Links a variant (role A "variant") to the generic or template it is a variant of (role B
 * "genericOrTemplate"). Both roles are held by version, so the link follows every iteration of
 * either side, the working copy of a checked out one included: queries read them by
 * roleAObjectRef.key.branchId / roleBObjectRef.key.branchId. The link keeps how it was made and
 * whether the variant matched the generic when last validated.
 */
public class GenericVariantLink extends WTObject implements BinaryLink {

	private static final long serialVersionUID = 1L;

	public static final String VARIANT_ROLE = "variant";

	private VersionReference roleAObjectRef;
	private VersionReference roleBObjectRef;
	private VariantSource source;
	private boolean valid;

	public static GenericVariantLink newGenericVariantLink(Variant variant, OVTemplate genericOrTemplate, VariantSource source) {
		GenericVariantLink link = new GenericVariantLink();
		link.roleAObjectRef = VersionReference.newVersionReference(variant);
		link.roleBObjectRef = VersionReference.newVersionReference(genericOrTemplate);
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
		roleAObjectRef = roleA == null ? null : VersionReference.newVersionReference((Iterated) roleA);
	}

	@Override
	public void setRoleBObject(Persistable roleB) throws WTPropertyVetoException {
		roleBObjectRef = roleB == null ? null : VersionReference.newVersionReference((Iterated) roleB);
	}

	@Override
	public VersionReference getRoleAObjectRef() {
		return roleAObjectRef;
	}

	@Override
	public VersionReference getRoleBObjectRef() {
		return roleBObjectRef;
	}
}
