package com.lorlevik.ddl.util.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Simple action that performs a selection of an associated button.
 */
public 
class ClickAction
	extends AbstractAction
{
	protected AbstractButton actionBtn;
	/**
	 * A negative value means doClick() with its default hold. Zero or more is passed as
	 * milliseconds to doClick(int).
	 */
	protected int pressTime = -1;
	
	/**
	 * Constructs an action that clicks the specified button.
	 */
	public ClickAction(AbstractButton btn)
	{
		actionBtn = btn;
	}

	/**
     * Constructs an action that clicks the specified button and
     * holds for the specified time.
     */
    public ClickAction(AbstractButton btn, int holdTime)
    {
        actionBtn = btn;
        pressTime = holdTime;
    }

	/**
	 * The performed action is to programmatically click on the associated button with the mouse.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// With no button the action does nothing.
		if (actionBtn != null)
		{
		    if (pressTime < 0)
		        actionBtn.doClick();
		    else
		        actionBtn.doClick(pressTime);
		}
	}
	
	/**
	 * Sets the button for this action.
	 */
	public void setActionButton(AbstractButton btn)
	{
		actionBtn = btn;
	}
	
	/**
	 * Obtains the button for this action.
	 * @return the button this action is manipulating
	 */
	public AbstractButton getActionButton()
	{
		return actionBtn;
	}

	/**
     * Sets the time to hold the button pressed before releasing the button.
     */
    public void setPressTime(int holdTime)
    {
        // A negative value restores the default click.
        pressTime = holdTime;
    }
    
    /**
     * Gets the time to hold the button pressed before releasing the button.
     */
    public int getPressTime()
    {
        return pressTime;
    }
}
