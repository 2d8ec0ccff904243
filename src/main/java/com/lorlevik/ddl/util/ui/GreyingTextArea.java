package com.lorlevik.ddl.util.ui;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Text area which is opaque only while it is editable.
 */
public class GreyingTextArea
	extends JTextArea
{
	/** Default constructor. */
	public GreyingTextArea()
	{
		// The constructors add nothing to JTextArea, so opacity changes only when setEditable is
		// called.
		super();
	}
	
	/**
	 * Constructs a new <code>GreyingTextArea</code>.
	 * The content is set to the specified text.
	 * A default model is created and initialized with the given text.
	 */
	public GreyingTextArea(String text)
	{
		super(text);
	}
	
	/**
	 * Constructs a new <code>GreyingTextArea</code> with the specified
	 * number of rows and columns.
	 */
	public GreyingTextArea(int rows, int columns)
	{
		super(rows, columns);
	}
	
	/**
	 * Constructs a new <code>GreyingTextArea</code>.
	 * A default model is created, the initial string is set, and the number of
	 * rows and columns is set to the specified values.
	 */
	public GreyingTextArea(String text, int rows, int columns)
	{
		super(text, rows, columns);
	}
	
	/**
	 * Constructs a new <code>GreyingTextArea</code> with the specified
	 * document model.  The text is not initialized.
	 */
	public GreyingTextArea(Document doc)
	{
		super(doc);
	}
	
	/**
	 * Constructs a new <code>GreyingTextArea</code> with the specified
	 * number of rows and columns, and the given model.
	 */
	public GreyingTextArea(Document doc, String text, int rows, int columns)
	{
		super(doc, text, rows, columns);
	}
	
	/**
	 * Sets the boolean value which denotes whether the text content of the
	 * text component should be editable.
	 * @see JTextComponent#setEditable(boolean)
	 */
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		// Opacity follows editability. A read-only area stops painting its own background, so the
		// parent's background shows through.
		setOpaque(editable);
	}
}
