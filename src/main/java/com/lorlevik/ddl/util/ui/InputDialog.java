package com.lorlevik.ddl.util.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog that shows a caller-supplied input panel above a row of buttons chosen by a bit mask of
 * the OPTION_ flags.
 */
public class InputDialog extends PatchedJDialog implements ActionListener
{
  /**
   * Each option is a distinct bit, so combinations are ORed. For example,
   * OPTION_OK_APPLY_CANCEL_HELP is 1 | 2 | 4 | 8 = 15.
   */
  public static final int OPTION_NONE = 0;
  public static final int OPTION_OK = 1;
  public static final int OPTION_APPLY = 2;
  public static final int OPTION_CANCEL = 4;
  public static final int OPTION_HELP = 8;
  public static final int OPTION_OK_HELP = OPTION_OK | OPTION_HELP;
  public static final int OPTION_OK_CANCEL = OPTION_OK | OPTION_CANCEL;
  public static final int OPTION_OK_CANCEL_HELP =
    OPTION_OK_CANCEL | OPTION_HELP;
  public static final int OPTION_OK_APPLY_CANCEL =
    OPTION_OK_CANCEL | OPTION_APPLY;
  public static final int OPTION_OK_APPLY_CANCEL_HELP =
    OPTION_OK_APPLY_CANCEL | OPTION_HELP;
  
  
  protected JPanel btnPnl;
  
  protected JButton okBtn;
  
  private boolean hasOkBtn;
  
  protected JButton applyBtn;
  
  private boolean hasApplyBtn;
  
  protected JButton cancelBtn;
  
  private boolean hasCancelBtn;
  
  protected JButton helpBtn;
  
  private boolean hasHelpBtn;
  
  
  public InputDialog(final Frame owner, final int option)
  {
    super(owner);
    // The flags must be set before the buttons below are built. Calling setOption after
    // construction changes only the flags, not the buttons shown.
    setOption(option);
    getContentPane().setLayout(new BorderLayout());
    // buttons panel
    btnPnl = new JPanel();
    btnPnl.setName("ButtonPnl");
    
    GridBagLayout gbl = new GridBagLayout();
    btnPnl.setLayout(gbl);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    // gridx starts at -1 because every add is preceded by gridx++. The three sub-panels therefore
    // land in columns 0, 1 and 2.
    c.gridx = -1;
    c.gridy = 0;
    c.insets = new Insets(0, 10, 0, 10);
    c.weightx = 0.0;
    c.weighty = 0.0;
    
    JPanel leftBtnPnl = new JPanel();
    leftBtnPnl.setName("LeftButtonPnl");
    leftBtnPnl.setLayout(new GridLayout(1, 0, 5, 0));
    leftBtnPnl.setName("ButtonPnl");
    
    // A button that is not requested keeps a null field, and a null field never matches an event
    // source in actionPerformed.
    if (hasOkBtn)
    {
      okBtn = new JButton(Resources.inst.get("OK_OPTION"));
      okBtn.setName("OkBtn");
      okBtn.addActionListener(this);
      leftBtnPnl.add(okBtn);
    }
    
    if (hasApplyBtn)
    {
      applyBtn = new JButton(Resources.inst.get("APPLY_OPTION"));
      applyBtn.setName("ApplyBtn");
      applyBtn.addActionListener(this);
      leftBtnPnl.add(applyBtn);
    }
    
    if (hasCancelBtn)
    {
      cancelBtn = new JButton(Resources.inst.get("CANCEL_OPTION"));
      cancelBtn.setName("CancelBtn");
      cancelBtn.addActionListener(this);
      leftBtnPnl.add(cancelBtn);
    }
    
    c.anchor = GridBagConstraints.WEST;
    c.gridx++;
    c.weightx = 0.0;
    btnPnl.add(leftBtnPnl, c);
    
    JPanel middleBtnPnl = new JPanel();
    middleBtnPnl.setName("MiddleBtnPnl");
    middleBtnPnl.setLayout(new GridLayout());
    c.anchor = GridBagConstraints.CENTER;
    c.gridx++;
    // Only the empty middle column has weight. It takes all extra width, which keeps
    // OK/Apply/Cancel at the left and Help at the right.
    c.weightx = 1.0;
    btnPnl.add(middleBtnPnl, c);
    
    JPanel rightBtnPnl = new JPanel();
    rightBtnPnl.setName("RightBtnPnl");
    rightBtnPnl.setLayout(new GridLayout());
    
    if (hasHelpBtn)
    {
      helpBtn = new JButton(Resources.inst.get("HELP_OPTION"));
      helpBtn.setName("HelpBtn");
      helpBtn.addActionListener(this);
      rightBtnPnl.add(helpBtn);
    }
    
    c.anchor = GridBagConstraints.EAST;
    c.gridx++;
    c.weightx = 0.0;
    btnPnl.add(rightBtnPnl, c);
  }
  
  public InputDialog(final Frame owner)
  {
    // Without an explicit option, all four buttons are shown.
    this(owner, OPTION_OK_APPLY_CANCEL_HELP);
  }
  
  public InputDialog()
  {
    // The cast picks the Frame constructor; a bare null would match both the Frame and the String
    // constructors.
    this((Frame) null);
  }
  
  public InputDialog(final String title)
  {
    this();
    setTitle(title);
  }
  
  /**
   * Sets what buttons should be presented on the panel.<br>
   * The value is a bitwise combination of any of these values: <br>
   * OK / CANCEL / APPLY / HELP
   * @param option
   */
  public void setOption(final int option)
  {
    hasOkBtn = (option & OPTION_OK) != 0;
    hasApplyBtn = (option & OPTION_APPLY) != 0;
    hasCancelBtn = (option & OPTION_CANCEL) != 0;
    hasHelpBtn = (option & OPTION_HELP) != 0;
  }
  
  /**
   * Executed after user presses OK button. Default action is this:
   * <ul>
   * <li>execute applyChanges();
   * <li>disposes the dialog window.
   * </ul>
   */
  public void onOk()
  {
    // If applyChanges throws, dispose is skipped, so the dialog stays open and actionPerformed
    // shows the error.
    applyChanges();
    dispose();
  }
  
  /**
   * Executed after user presses Apply button. Default action is this:
   * <ul>
   * <li>execute applyChanges();
   * </ul>
   */
  public void onApply()
  {
    applyChanges();
  }
  
  /**
   * Executed after user presses Cancel button. Default action is this:
   * <ul>
   * <li>execute cancelChanges();
   * <li>disposes the dialog window.
   * </ul>
   */
  public void onCancel()
  {
    cancelChanges();
    dispose();
  }
  
  /**
   * Executed after user presses Help button. Default action is this:
   * <ul>
   * <li>execute showHelp();
   * </ul>
   */
  public void onHelp()
  {
   showHelp();
  }
  
  /**
   * Only called from default onOk() and/or onApply() implementations. Default
   * implementation: does nothing.
   */
  public void applyChanges()
  {
  }
  
  /**
   * Only called from default onCancel() implementations. Default
   * implementation: does nothing.
   */
  public void cancelChanges()
  {
  }
  
  /**
   * Only called from default onHelp() implementations. Default
   * implementation: does nothing.
   */
  public void showHelp()
  {
  }
  
  /**
   * Dispatches by comparing the event source with the button fields by identity.
   */
  public void actionPerformed(final ActionEvent e)
  {
    try
    {
      final Object src = e.getSource();
      if (src == okBtn)
      {
        onOk();
      }
      else if (src == applyBtn)
      {
        onApply();
      }
      else if (src == cancelBtn)
      {
        onCancel();
      }
      else if (src == helpBtn)
      {
        onHelp();
      }
    }
    catch (final Throwable ex)
    {
      // Any failure in a handler, including an Error, is shown in an error dialog instead of
      // propagating.
      OptionPane.showErrorDialog(this, ex.getLocalizedMessage());
    }
  }
  
  public void setInputPanel(final JPanel pnl)
  {
    JPanel mainPnl = new JPanel();
    mainPnl.setName("MainPnl");
    mainPnl.setLayout(new BorderLayout());
    mainPnl.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(10, 10, 5, 10),
      BorderFactory.createRaisedBevelBorder()
      ));
    // The input panel sits in NORTH at its preferred height. The filler in CENTER takes any extra
    // height.
    mainPnl.add(pnl, BorderLayout.NORTH);
    {
      JPanel filler = new JPanel();
      mainPnl.add(filler, BorderLayout.CENTER);
    }
    getContentPane().add(mainPnl, BorderLayout.CENTER);
    
    JPanel pnl2 = new JPanel();
    pnl2.setName("ButtonPnl");
    pnl2.setLayout(new BorderLayout());
    pnl2.add(btnPnl);
    pnl2.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
    getContentPane().add(pnl2, BorderLayout.SOUTH);
    // The dialog is sized here, so it gets its size from the input panel and buttons only when
    // this method is called.
    pack();
  }
}
