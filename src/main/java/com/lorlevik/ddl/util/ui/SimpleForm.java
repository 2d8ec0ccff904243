/*
 * Builds a two-column form on a GridBagLayout. addLabel places a west-anchored label, and addField
 * stretches its component across the rest of that row and ends the row, so each label followed by
 * its field makes one row.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleForm extends JPanel
{
  public SimpleForm() {
    super(new GridBagLayout());
  }

  public SimpleForm(boolean isDoubleBuffered) {
    super(new GridBagLayout(), isDoubleBuffered);
  }

  /**
   * The cast throws ClassCastException if setLayout has replaced the GridBagLayout set by the
   * constructors.
   */
  private GridBagLayout myLayout() {
    return ((GridBagLayout)getLayout());
  }

  public void addLabel(JLabel label) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.bottom = 3;
    gbc.insets.top = 3;
    gbc.insets.right = 10;
    myLayout().setConstraints(label, gbc);
    add(label);
  }

  public void addLabel(String s) {
    addLabel(new JLabel(s));
  }

  public void addField(Component component) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.insets.left = 10;
    gbc.insets.bottom = 3;
    gbc.insets.top = 3;
    myLayout().setConstraints(component, gbc);
    add(component);
  }
}
