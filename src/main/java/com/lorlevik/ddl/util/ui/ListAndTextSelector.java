/*
 * Adds a text field and up/down buttons to the list selector. The up action, or Enter in the
 * field, turns the field's text into objects through a TextResolver and puts them into the list.
 * The down action takes the selected items out of the list and shows the text of the first one in
 * the field. The buttons and the field are laid out around the parent's list component when the
 * selector component is built. Both actions call the resolver without a null check, so one must be
 * set before they run.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public class ListAndTextSelector extends ListSelector
{
  private JTextField textField;
  
  private TextResolver textResolver;
  
  private JButton mUpBtn;
  
  private JButton mDownBtn;
  
  
  /**
   * The text field and its Enter action are created here, while the buttons are only created when
   * the selector component is built.
   */
  public ListAndTextSelector(final Vector vector)
  {
    super(vector.elements());
    this.textField = new JTextField();
    textField.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        moveUp();
      }
    });
  }
  
  public ListAndTextSelector(final String title, final Enumeration elements,
    final ListCellRenderer renderer)
  {
    super(title, elements, renderer);
    this.textField = new JTextField();
    textField.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        moveUp();
      }
    });
  }
  
  /**
   * The loader and resolver are set after the three-argument constructor has run.
   */
  public ListAndTextSelector(final String title, final Enumeration elements,
    final ListCellRenderer renderer, final ImageLoader imgLoader,
    final TextResolver textResolver)
  {
    this(title, elements, renderer);
    setImageLoader(imgLoader);
    setTextResolver(textResolver);
  }
  
  public void setTextResolver(final TextResolver textResolver)
  {
    this.textResolver = textResolver;
  }
  
  /**
   * Builds three rows in one grid-bag column: the parent's scrolling list takes all extra space,
   * the up and down buttons keep their natural size, and the text field is stretched to full
   * width.
   */
  protected JComponent createSelectorComponent()
  {
    ImageIcon upIcon = null;
    ImageIcon downIcon = null;
    final ImageLoader imgLoader = getImageLoader();
    // With no loader, or when the loader gives no icon, the buttons show the text ^ and v instead.
    if (imgLoader != null)
    {
      // Each icon path is the image folder property joined directly to the image property, with
      // both values trimmed.
      final String imgFolder = Resources.images.getProperty("imageFolder")
        .trim();
      upIcon = imgLoader.getIcon(imgFolder
        + Resources.images.getProperty("upArrowImg").trim());
      downIcon = imgLoader.getIcon(imgFolder
        + Resources.images.getProperty("downArrowImg").trim());
    }
    mUpBtn = new JButton(upIcon);
    if (upIcon == null)
    {
      mUpBtn.setText("^");
    }
    mUpBtn.setToolTipText(Resources.inst.get("moveUpBtnTip"));
    mDownBtn = new JButton(downIcon);
    if (downIcon == null)
    {
      mDownBtn.setText("v");
    }
    mDownBtn.setToolTipText(Resources.inst.get("moveDownBtnTip"));
    Insets btnMargine = new Insets(2, 2, 2, 2);
    mUpBtn.setMargin(btnMargine);
    mDownBtn.setMargin(btnMargine);
    mUpBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        moveUp();
      }
    });
    mDownBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        moveDown();
      }
    });
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel mainPnl = new JPanel(new GridBagLayout());
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    
    // The same constraints object is reused for every row, so each later row resets the fill,
    // weights and insets it needs.
    mainPnl.add(super.createSelectorComponent(), gbc);
    JPanel pnl = new JPanel(new GridLayout(1, 0, 5, 5));
    pnl.add(mUpBtn);
    pnl.add(mDownBtn);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridy++;
    gbc.insets = new Insets(3, 3, 3, 3);
    mainPnl.add(pnl, gbc);
    
    JPanel txtFldPnl = new JPanel(new BorderLayout());
    txtFldPnl.add(textField, BorderLayout.CENTER);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridy++;
    gbc.insets = new Insets(0, 0, 0, 0);
    mainPnl.add(txtFldPnl, gbc);
    mainPnl.setBorder(BorderFactory.createEtchedBorder());
    updateButtons();
    return mainPnl;
  }
  
  protected void updateButtons()
  {
  }
  
  public void moveUp()
  {
    final String value = textField.getText();
    // A null enumeration from the resolver means the text gave no valid objects, so the field
    // keeps its text.
    final Enumeration newItems = textResolver.toObjects(value);
    if (newItems != null) // textField value represents valid object(s)
    {
      // put adds only objects that are not already present, and selects them together with any
      // duplicates already in the list.
      put(newItems); // add objects to selector
      textField.setText("");
    }
  }
  
  public void moveDown()
  {
    // All selected items are removed from the list, but only the first one is shown in the field;
    // the others are not returned anywhere.
    final Enumeration selected = takeSelected(); // remove selected objects
    // from selector
    if (selected.hasMoreElements())
    { // at least one element was
      // selected
      final Object selectedObj = selected.nextElement();
      final String selectedStr = textResolver.toString(selectedObj);
      textField.setText(selectedStr);
    }
  }
  
  public boolean isListEmpty()
  {
    // Checks the parent's selection state, not whether the list has no items.
    return super.isSelectionEmpty();
  }
  
  public boolean isTextEmpty()
  {
    return textField.getText().trim().length() == 0;
  }
  
  public boolean isSelectionEmpty()
  {
    // Returns true only when no list item is selected and the field holds nothing but whitespace.
    return isListEmpty() && isTextEmpty();
  }
}
