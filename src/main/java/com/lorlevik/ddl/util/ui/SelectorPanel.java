package com.lorlevik.ddl.util.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This panel is a "wizard" to select a subset from among a number of elements.
 * The component contains two Selector components and two buttons. It lets the
 * end user select some items from one of the Selectors and move them to the
 * other by pressing the buttons.
 **/
public class SelectorPanel
    extends JPanel
    implements
        ActionListener,
        PropertyChangeListener
{
    // Controls
    private JButton mSelectBtn;
    private JButton mUnselectBtn;
    private Selector mSrcSel; // On the left
    private Selector mDestSel; // On the right
    private JLabel mSrcSelLbl;
    private JLabel mDestSelLbl;

    /**
     * Without a loader the arrow buttons show the text "<" and ">" instead of icons.
     */
    public SelectorPanel(Enumeration srcElements)
    {
        this(srcElements, null);
    }

    /**
     * The source selector is filled from srcElements; the destination is a ListSelector built with
     * no elements passed in.
     */
    public SelectorPanel(Enumeration srcElements, ImageLoader loader)
    {
        this(new ListSelector(srcElements), new ListSelector(), loader);
    }

    public SelectorPanel(Selector srcSelector, Selector destSelector,
        ImageLoader loader)
    {
        // Create 3 panels for the two selectors and the buttons
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(gridbag);

        // Keep track of the selectors
        mSrcSel = srcSelector;
        // The panel listens to both selectors so that title, selection and selection-action
        // changes reach propertyChange.
        mSrcSel.addPropertyChangeListener(this);
        mDestSel = destSelector;
        mDestSel.addPropertyChangeListener(this);

        // Build the two buttons
        ImageIcon rightIcon = null;
        ImageIcon leftIcon = null;
        if (loader != null)
        {
            // The folder value is joined to the file name as is, so it must carry its own trailing
            // separator.
            String imgFolder = Resources.images.getProperty("imageFolder").trim();
            rightIcon = loader.getIcon(imgFolder
                + Resources.images.getProperty("rightArrowImg").trim());
            leftIcon = loader.getIcon(imgFolder
                + Resources.images.getProperty("leftArrowImg").trim());
        }

        mSelectBtn = new JButton(rightIcon);
        // A missing loader or an image that fails to load still leaves a usable button labelled
        // with text.
        if (rightIcon == null)
        {
            mSelectBtn.setText(">");
        }
        mSelectBtn.setToolTipText(Resources.inst.get("selectBtnTip"));

        mUnselectBtn = new JButton(leftIcon);
        if (leftIcon == null)
        {
            mUnselectBtn.setText("<");
        }
        mUnselectBtn.setToolTipText(Resources.inst.get("unselectBtnTip"));

        mSelectBtn.addActionListener(this);
        mUnselectBtn.addActionListener(this);

        // Make buttons smaller and even
        Insets btnInset = new Insets(2, 2, 2, 2);
        mSelectBtn.setMargin(btnInset);
        mUnselectBtn.setMargin(btnInset);

        // Panel to hold the buttons:
        JPanel btnPanel = new JPanel(new GridLayout(0, 1, 5, 5));
        btnPanel.add(mSelectBtn);
        btnPanel.add(mUnselectBtn);

        // Build the title labels
        String srcTxt = mSrcSel.getTitle();
        // A single space keeps the title label's height, so both lists stay aligned when only one
        // selector has a title.
        if (srcTxt == null || srcTxt.length() == 0)
        {
            srcTxt = " "; // Force blank label
        }
        mSrcSelLbl = new JLabel(srcTxt);
        String destTxt = mDestSel.getTitle();
        if (destTxt == null || destTxt.length() == 0)
        {
            destTxt = " "; // Force blank label
        }
        mDestSelLbl = new JLabel(destTxt);

        // Create the two "selector panels"
        JPanel selPan1 = new JPanel(new BorderLayout());
        selPan1.add(mSrcSelLbl, BorderLayout.NORTH);
        selPan1.add(mSrcSel.getSelectorComponent(), BorderLayout.CENTER);
        // Equal, large preferred sizes keep the two selector panels the same width whatever their
        // content.
        selPan1.setPreferredSize(new Dimension(1000, 1000));
        JPanel selPan2 = new JPanel(new BorderLayout());
        selPan2.setPreferredSize(new Dimension(1000, 1000));
        selPan2.add(mDestSelLbl, BorderLayout.NORTH);
        selPan2.add(mDestSel.getSelectorComponent(), BorderLayout.CENTER);

        // Position the subpanels
        // Left selection panel
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridx = 0;
        cons.gridy = 0;
        gridbag.setConstraints(selPan1, cons);
        add(selPan1);
        // Right selection panel
        cons.gridx = 2;
        gridbag.setConstraints(selPan2, cons);
        add(selPan2);
        // Middle button panel
        cons.gridx = 1;
        // Zero weight gives all extra space to the two lists, and NONE keeps the buttons at their
        // own size in the middle.
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = new Insets(5, 5, 5, 5);
        gridbag.setConstraints(btnPanel, cons);
        add(btnPanel);

        // Update
        updateButtons();
    }

    /** Implement the ActionListener interface **/
    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();
        if (obj == mSelectBtn)
        {
            select();
        }
        else if (obj == mUnselectBtn)
        {
            unselect();
        }
    }

    /** Implement the PropertyChangeListener interface **/
    public void propertyChange(PropertyChangeEvent e)
    {
        Object obj = e.getSource();
        String propName = null;
        // Events from any other source are ignored.
        if (obj == mSrcSel || obj == mDestSel)
        {
            propName = e.getPropertyName();
            // Change text in title
            if ("Selector.title".equals(propName))
            {
                if (obj == mSrcSel)
                {
                    mSrcSelLbl.setText(mSrcSel.getTitle());
                }
                else
                {
                    mDestSelLbl.setText(mDestSel.getTitle());
                }
            }
            // Update the buttons
            else if ("Selector.selection".equals(propName))
            {
                updateButtons();
            }
            // Selection action
            else if ("Selector.selectionAction".equals(propName))
            {
                // Move the selected items of the acting list
                // to the other list.
                if (obj == mSrcSel)
                {
                    // A selection action in either list moves that list's selected items to the
                    // other list.
                    select();
                }
                else
                {
                    unselect();
                }
            }
        }
    }

    /** Update the buttons based on the current status **/
    public void updateButtons()
    {
        // Enable selection if something is selected in the Src
        mSelectBtn.setEnabled(!mSrcSel.isSelectionEmpty());
        // Enable deselection if something is selected in the Dest
        mUnselectBtn.setEnabled(!mDestSel.isSelectionEmpty());
    }

    public void select()
    {
        moveSelected(mSrcSel, mDestSel);
    }

    public void unselect()
    {
        moveSelected(mDestSel, mSrcSel);
    }

    /**
     * Moves every element, whether or not it is selected.
     */
    public void selectAll()
    {
        moveAll(mSrcSel, mDestSel);
    }

    public void unselectAll()
    {
        moveAll(mDestSel, mSrcSel);
    }

    /**
     * The destination receives whatever takeSelected returns from the source.
     */
    private void moveSelected(Selector src, Selector dest)
    {
        Enumeration selectedElems = src.takeSelected();
        dest.put(selectedElems);
    }

    private void moveAll(Selector src, Selector dest)
    {
        Enumeration elems = src.takeAll();
        dest.put(elems);
    }

    /** Get the current selection **/
    public Enumeration getSelection()
    {
        // This is always the right-hand selector's content, whichever list the user last changed.
        return mDestSel.getContent();
    }

    // Test
    public static void main(String[] args)
    {
        // Create data
        int totValues = 20;
        // 5 is only the Vector's initial capacity; it grows to hold all 20 values.
        int totSelectedValues = 5;
        Vector stuff = new Vector(totSelectedValues);
        for (int i = 0; i < totValues; i++)
        {
            stuff.addElement(i);
        }

        ListSelector sel1 = new ListSelector(stuff.elements());
        sel1.setTitle("Available elements");
        ListSelector sel2 = new ListSequenceSelector(stuff.size(),
            new ImageLoader(null));
        sel2.setTitle("Selected elements");
        SelectorPanel panel = new SelectorPanel(sel1, sel2, new ImageLoader(null));
        panel.setPreferredSize(new Dimension(400, 400));
        panel.setMinimumSize(new Dimension(300, 200));
        JOptionPane optPane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optPane.createDialog(null, "Select elements");
        dialog.pack();
        dialog.setVisible(true);
        Object sel = optPane.getValue();
        // Closing the window leaves a value that is not an Integer, and that is treated like
        // Cancel.
        if (sel instanceof Integer && ((Integer)sel).intValue() == JOptionPane.OK_OPTION)
        {
            // Ok pressed:
            System.out.print("Selected: [");
            Enumeration elems = panel.getSelection();
            while (elems.hasMoreElements())
            {
                // Prints a trailing comma, for example "Selected: [3,7,]".
                System.out.print(elems.nextElement().toString() + ",");
            }
            System.out.println("]");
        }
        else
        {
            // Cancel pressed:
            System.out.println("Selection cancelled");
        }
        // The AWT threads started by the dialog would otherwise keep the JVM running.
        System.exit(0);
    }
}
