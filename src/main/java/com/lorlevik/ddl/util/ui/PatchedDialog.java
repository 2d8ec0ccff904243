package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog class that is centered in its parent.
 */
public class PatchedDialog extends Dialog
{
	public PatchedDialog( Frame parent )
	{
		super( parent );
		// With a null layout, components keep absolute positions, and addNotify shifts them by the
		// insets once the insets are known.
		setLayout( null );
		setSize( 430, 270 );
		setTitle( "PatchedDialog" );
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener( aSymWindow );
	}

	public PatchedDialog( Frame parent, boolean modal  )
	{
		this( parent );
		setModal( modal );
	}

	public PatchedDialog( Frame parent, String title, boolean modal  )
	{
		this( parent, modal );
		setTitle( title );
	}


	public void addNotify()
	{
		Dimension size = getSize();

		// Record the size of the window prior to calling parents addNotify.
		// Note that the size of the window prior to calling addNotify is the size set by the programmer not the true size which
		// is reported by getSize after the parents addNotify has been executed.
		super.addNotify();

		// A second addNotify, after dispose and showing again, must not grow the window or shift
		// the components a second time.
		if ( fComponentsAdjusted )
		{
			return;
		}

		// Adjust the size of the window to account for the insets.
		Insets insets = getInsets();
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height
		);

		// Adjust the locations of the components to account for the insets.
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			Point point = components[i].getLocation();
			point.translate( insets.left, insets.top  );
			components[i].setLocation( point );
		}
		fComponentsAdjusted = true;
	}

	boolean fComponentsAdjusted = false;



	public void setVisible( boolean state )
	{
		if ( state )
		{
			// Centering uses the dialog's current size, so set the size before showing. A dialog
			// wider than its parent is placed left of the parent. Example: a parent at x 100 with
			// width 800 and a dialog of width 430 give x 285.
			Rectangle parentRectangle = getParent().getBounds();
			Rectangle rectangle = getBounds();

			// Relocate this dialog to be located in the center of the parent window.
			setLocation(
				parentRectangle.x + ( parentRectangle.width - rectangle.width ) / 2,
				parentRectangle.y + ( parentRectangle.height - rectangle.height ) / 2 );
		}
		super.setVisible( state );
	}


	class SymWindow extends WindowAdapter
	{
		public void windowClosing( WindowEvent event )
		{

			if ( event.getSource() == PatchedDialog.this )
			{
				PatchedDialog_WindowClosing( event );
			}
		}
	}


	void PatchedDialog_WindowClosing( WindowEvent event )
	{
		// Closing the window disposes the dialog rather than just hiding it.
		dispose();
	}
}
