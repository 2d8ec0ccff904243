package com.lorlevik.ddl.util.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Swing dialog that is centered in its parent, the JDialog counterpart of {@link PatchedDialog}.
 */
public class PatchedJDialog extends JDialog
{
	public PatchedJDialog( Frame parent )
	{
		super( parent );
		setSize( 430, 270 );
		// Closing the window disposes the dialog rather than just hiding it.
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
	}


	public void addNotify()
	{
		// The size set before addNotify is the size wanted for the inside of the window.
		Dimension size = getSize();
		super.addNotify();

		// A second addNotify, after dispose and showing again, must not grow the window again.
		if ( fSizeAdjusted )
		{
			return;
		}

		// Adjust the size of the window to account for the insets. The root pane lays out the
		// components, so they need not be moved.
		Insets insets = getInsets();
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height
		);
		fSizeAdjusted = true;
	}

	boolean fSizeAdjusted = false;


	public void setVisible( boolean state )
	{
		if ( state )
		{
			// Center on the parent, or on the screen when there is no parent showing.
			setLocationRelativeTo( getOwner() );
		}
		super.setVisible( state );
	}
}
