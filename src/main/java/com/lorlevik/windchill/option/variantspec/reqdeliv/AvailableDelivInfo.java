package com.lorlevik.windchill.option.variantspec.reqdeliv;

import com.lorlevik.wpcfg.deliverables.MakerData;
import com.lorlevik.wpcfg.deliverables.MakerOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains available request deliverable information which may be fed to a UI.
 * 
 * 
 */
public class AvailableDelivInfo implements Serializable {


  private String[] delivDefNames;


  private String[] delivDefOids;


  private String ownerDisplayName;


  private String ownerSpecOid;


  private MakerOption[][] options;


  private MakerData[] mData;


  /**
   * The three arrays are parallel: index i of delivDefOids, delivDefNames and mData describes the
   * same definition. toString indexes names and option rows by the oid position, so none may be
   * shorter than delivDefOids. The arrays are stored as passed.
   */
  protected AvailableDelivInfo(String ownerDisplayName, String ownerSpecOid,
      String[] delivDefOids, String[] delivDefNames, MakerData[] mData) {
    this.ownerDisplayName = ownerDisplayName;
    this.ownerSpecOid = ownerSpecOid;
    this.delivDefOids = delivDefOids;
    this.delivDefNames = delivDefNames;
    this.mData = mData;
  }


  /**
   * Returns all Maker Data objects which belong to deliverable definitions which were requested.
   * 
   * @return Returns a <code>MakerData[]</code>, could be null when no definitions exist
   */
  public MakerData[] getMakerDatas() {
    return mData;
  }


  /**
   * Returns all the Deliverable Definition names associated with the first Options object.
   * 
   * @return Returns a <code>String[]</code>, never <code>null</code>
   */
  public String[] getDelivDefNames() {
    return delivDefNames;
  }


  /**
   * Returns all the Deliverable Definition oids associated with the first Options object.
   * 
   * @return Returns a <code>String[]</code>, never <code>null</code>
   */
  public String[] getDelivDefOids() {
    return delivDefOids;
  }


  /**
   * Returns all the Options objects for which NCs already exist for a <code>delivDefId</code>.
   * 
   * @return Returns an <code>Options[][]</code>, could be null when no definitions exist
   */
  public MakerOption[][] getOptions() {
    // Null input gives null, not an empty array; toString treats both as having no options.
    if (mData == null) {
      return null;
    }
    List optionsList = new ArrayList();

    for (int i = 0; i < mData.length; i++) {
      // A null MakerData still takes a slot as a null row, so row i keeps lining up with
      // delivDefOids[i].
      optionsList.add(mData[i] != null ? mData[i].getOptions() : null);
    }

    return (MakerOption[][]) optionsList.toArray(new MakerOption[optionsList.size()][]);
  }


  /**
   * Returns the name describing the owner spec.
   * 
   * @return Returns a <code>String</code>
   */
  public String getOwnerDisplayName() {
    return ownerDisplayName;
  }


  /**
   * Returns the string oid of the spec which "owns" these deliverables.
   * 
   * @return Returns a <code>String</code>
   */
  public String getOwnerSpecOid() {
    return ownerSpecOid;
  }


  /**
   * Returns a formatted string containing information.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    MakerOption[][] options = getOptions();

    buf.append("Request Deliverables for ").append(ownerDisplayName).append("\n\n");
    buf.append("spec oid: ").append(ownerSpecOid).append("\n");

    // delivDefOids must be non-null here.
    int delivCount = delivDefOids.length;

    for (int delivIdx = 0; delivIdx < delivCount; delivIdx++) {
      buf.append("\t" + delivDefOids[delivIdx] + "\n");
      buf.append("\t" + delivDefNames[delivIdx] + "\n");

      // A null result or a null row prints no option lines for that definition.
      int optionsCount =
          options == null || options[delivIdx] == null ? 0 : options[delivIdx].length;

      for (int optIdx = 0; optIdx < optionsCount; optIdx++) {
        buf.append("\t\t" + options[delivIdx][optIdx] + "\n");
      }
    }

    return buf.toString();
  }

}
