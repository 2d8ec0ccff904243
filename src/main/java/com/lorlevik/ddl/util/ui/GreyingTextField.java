package com.lorlevik.ddl.util.ui;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text field which is opaque only while it is editable.
 */
public 
class GreyingTextField 
	extends JTextField
{
	/** Default constructor. */
	public GreyingTextField() 
	{
		// The constructors add nothing to JTextField, so opacity changes only when setEditable is
		// called.
		super();
	}
	
	/**
	 * Constructs a new <code>GreyingTextField</code>.
	 * The content is set to the specified text.
	 * A default model is created and initialized with the given text.
	 */
	public GreyingTextField(String text) 
	{
		super(text);
	}
	
	/**
	 * Constructs a new empty <code>GreyingTextField</code> with the specified
	 * number of columns.  A default model is created.
	 */	
	public GreyingTextField(int columns)
	{
		super(columns);
	}

	/**
	 * Constructs a new <code>GreyingTextField</code>.
	 * A default model is created, the initial string is set, and the number of
	 * columns is set to the specified value.
	 */
	public GreyingTextField(String text, int columns)
	{
		super(text, columns);
	}

	/**
	 * Constructs a new <code>GreyingTextField</code> that uses the given text
	 * storage model and the given number of columns.  If the document is null,
	 * a default model is created.
	 */
	public GreyingTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	/**
	 * Sets the boolean value which denotes whether the text content of the
	 * text component should be editable.
	 * @see JTextComponent#setEditable(boolean)
	 */
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		// Opacity follows editability. A read-only field stops painting its own background, so the
		// parent's background shows through.
		setOpaque(editable);
	}
}
