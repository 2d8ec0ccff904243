package com.lorlevik.ddl.util.textdb;

/**
 Exception thrown when a TDBField contains a Field with a weird type
 whose value cannot be stored or verified.
*/
public class TDBWrongFieldTypeException
extends
    TDBException
{
    private TDBField mField;

    public TDBField getTDBField ()
    {
	return mField;
    }

    /**
     * The constructor is private and raise is package-private, so only field classes of this
     * package raise it.
     */
    private TDBWrongFieldTypeException (TDBField field)
    {
	super ("Java type for field " + field.getName() + " is wrong.");
	mField = field;
    }

    /**
     * Called from onInit when the Java field's type does not suit the TDBField subclass.
     */
    static void raise (TDBField field)
	throws TDBWrongFieldTypeException
    {
	throw new TDBWrongFieldTypeException (field);
    }
}
