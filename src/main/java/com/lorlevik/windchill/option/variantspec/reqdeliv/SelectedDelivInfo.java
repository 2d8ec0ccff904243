package com.lorlevik.windchill.option.variantspec.reqdeliv;

import java.io.Serializable;

/**
 * Contains request deliverable information which has been submitted by a user. Containts only
 * information directly needed by the business layer to create Options and/or request deliverables.
 * 
 * 
 */
public class SelectedDelivInfo implements Serializable {

  private String[][] delivDefOids;


  private long[][] options;


  private String[] specOids;


  /**
   * For each spec, rows of delivDefOids and options are parallel. Both rows are null for a spec
   * with no requested definitions. The arrays are stored as passed.
   */
  protected SelectedDelivInfo(String[] specOids, String[][] delivDefOids, long[][] options) {
    this.specOids = specOids;
    this.delivDefOids = delivDefOids;
    this.options = options;
  }


  /**
   * Returns all the Deliverable Definition oids associated with each spec.
   * 
   * @return Returns a <code>String[][]</code>, never <code>null</code>
   */
  public String[][] getDelivDefOids() {
    return delivDefOids;
  }


  /**
   * Returns all the Options as longs associated with each spec.
   * 
   * @return Returns an <code>long[][]</code>, never <code>null</code>
   */
  public long[][] getOptions() {
    return options;
  }


  /**
   * Returns the string oids of the specs
   * 
   * @return Returns an <code>String[]</code>, never <code>null</code>
   */
  public String[] getSpecOids() {
    return specOids;
  }


  /**
   * Returns a formatted string containing information.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();

    // specOids must be non-null.
    buf.append("Deliverables were requested for " + specOids.length + " specifications\n\n");

    int specCount = specOids.length;
    for (int specIdx = 0; specIdx < specCount; specIdx++) {
      buf.append(specOids[specIdx] + "\n");

      // Specs without requested deliverables have no entry
      int delivCount = delivDefOids[specIdx] == null ? 0 : delivDefOids[specIdx].length;
      for (int delivIdx = 0; delivIdx < delivCount; delivIdx++) {
        buf.append(
            "\t" + delivDefOids[specIdx][delivIdx] + " " + options[specIdx][delivIdx] + "\n");
      }
    }

    return buf.toString();
  }

}
