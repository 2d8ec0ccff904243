package com.lorlevik.windchill.option.variantspec.reqdeliv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for working with NC requestable deliverables provided by a UI. Supports extracting
 * information from a UI and putting it in a format for the business layer.
 * 
 * 
 */
public class ReqDelivUIHelper {

  /**
   * No prefix starts with another, so the startsWith checks in extractSelectionInfo route each
   * name to exactly one branch.
   */
  private static final String DELIV_DEF_NAME_PREFIX = "delivDef";


  private static final String MAKER_OPT_NAME_PREFIX = "makerOpt";


  private static final String SPEC_NAME_PREFIX = "spec";


  private static final char SEPARATOR = '_';


  /**
   * Returns the parameter name for request of the Nth DeliverableDef of the Mth VariantSpec. M and
   * N start at zero.
   * 
   * @param N
   * @param M
   * @return <code>String</code>
   */
  public static String delivDefParamName(int M, int N) {
    // Argument order is M then N: delivDefParamName(1, 2) gives "delivDef1_2".
    return DELIV_DEF_NAME_PREFIX + M + SEPARATOR + N;
  }


  /**
   * Extracts Deliverable Definition ids and NC tallies from a user-provided set of request
   * parameters which were collected with help from AvailableDelivInfo. This format is used by the
   * initial request parameters which are obtained following a call to
   * ReqDelivHelper.buildAvailableDelivInfo(). The parameterMap should be the return from
   * <code>request.getParameterMap()</code>.
   * 
   * @param parameterMap
   * @return <code>SelectedDelivInfo</code>
   */
  public static SelectedDelivInfo extractSelectionInfo(Map parameterMap) {

    // Values are String[] as in a servlet parameter map; only the first value of each is read.
    Iterator paramNames = parameterMap.keySet().iterator();
    Map specNameMap = new HashMap();
    Map delivDefIdMap = new HashMap();
    Map specToDelivListMap = new HashMap();
    Map delivParamToQtyMap = new HashMap();

    // Extract all the spec parameter names and their values, the deliv def ids for those specs, and
    // the selection quantities for those deliv defs.
    while (paramNames.hasNext()) {

      String currentName = (String) paramNames.next();

      if (currentName.startsWith(SPEC_NAME_PREFIX)) {// spec parameter
        // "spec3" stores key "3" with the spec oid as value.
        specNameMap.put(currentName.substring(SPEC_NAME_PREFIX.length()),
            ((String[]) parameterMap.get(currentName))[0]);
      } else if (currentName.startsWith(DELIV_DEF_NAME_PREFIX)) { // deliverable definition id
                                                                  // parameter
        String index = currentName.substring(DELIV_DEF_NAME_PREFIX.length());
        String value = ((String[]) parameterMap.get(currentName))[0];

        // Maps spec index and definition oid ("M_oid") to its "M_N" index. If the same oid arrives
        // twice under one spec, whichever is iterated last wins.
        delivDefIdMap.put(index.substring(0, index.indexOf(SEPARATOR)) + SEPARATOR + value, index);

        // The spec index is the text between the prefix and the first '_': "delivDef1_2" gives
        // "1". A name with no '_' throws StringIndexOutOfBoundsException.
        String currentSpec = currentName.substring(DELIV_DEF_NAME_PREFIX.length(),
            currentName.indexOf(SEPARATOR));
        ArrayList currentDelivDefList = (ArrayList) specToDelivListMap.get(currentSpec);

        if (currentDelivDefList == null) { // Create a list if one does not exist
          currentDelivDefList = new ArrayList();
          specToDelivListMap.put(currentSpec, currentDelivDefList);
        }

        currentDelivDefList.add(value); // Add the current delivery def id to the list for the spec
      } else if (currentName.startsWith(MAKER_OPT_NAME_PREFIX)) { // deliverable option paramter
        // Splits at the last '_': "makerOpt1_2_7" gives key "1_2" and number 7. Parameter values
        // are never read.
        int index = currentName.lastIndexOf(SEPARATOR);
        String index1 = currentName.substring(MAKER_OPT_NAME_PREFIX.length(), index);

        // A non-numeric suffix throws NumberFormatException. Numbers with the same key add up:
        // makerOpt1_2_3 and makerOpt1_2_4 give 7.
        long qty = Long.parseLong(currentName.substring(index + 1));
        Long tmp = (Long) delivParamToQtyMap.get(index1);

        if (tmp == null) {
          tmp = qty;
        } else {
          tmp = tmp + qty;
        }
        delivParamToQtyMap.put(index1, tmp);
      }
    }

    // Initialize arrays needed to build the Info Object
    int specCount = specNameMap.size();
    // Arrays are sized by the number of spec parameters, so spec indices must run 0..count-1
    // without gaps, or the stores below go out of bounds.
    String[] specOids = new String[specCount];
    String[][] delDefOids = new String[specCount][];
    long[][] qtys = new long[specCount][];

    // Determine the spec oid, deliverable definition ids, and
    // quantitites for those deliverable definition ids.
    // for each spec
    paramNames = specNameMap.keySet().iterator();
    while (paramNames.hasNext()) {

      String currentName = (String) paramNames.next();
      // A non-numeric spec suffix throws NumberFormatException.
      int index = Integer.parseInt(currentName);

      specOids[index] = (String) specNameMap.get(currentName);

      // Get the definition ids for a spec.
      ArrayList currentDelivDefList = (ArrayList) specToDelivListMap.get(currentName);

      // If a list of delivery ids does not exist, then no deliverables were requested for this
      // spec.
      if (currentDelivDefList == null) {
        // The spec keeps null rows in delDefOids and qtys; SelectedDelivInfo.toString treats null
        // as no entries.
        continue;
      }

      int delivDefCount = currentDelivDefList.size();
      String[] tmpDelivDefs = new String[currentDelivDefList.size()];
      // Definitions appear in HashMap iteration order, not by N. Only oids and quantities at the
      // same position belong together.
      long[] tmpDelivQty = new long[currentDelivDefList.size()]; // QTY for the deliv defs for a
                                                                 // spec.

      // For each deliverable definition of a spec set the
      // deliverable id and the deliverable qty.
      for (int deliv = 0; deliv < delivDefCount; deliv++) {
        String currentDelivDefId = (String) currentDelivDefList.get(deliv);
        String currentDelivDefIndex = (String) delivDefIdMap.get(currentName + SEPARATOR
            + currentDelivDefId);
        Long tmp = (Long) delivParamToQtyMap.get(currentDelivDefIndex);

        // A definition with no makerOpt parameters gets 0.
        long tmpQty = tmp == null ? 0 : tmp.longValue();

        tmpDelivDefs[deliv] = currentDelivDefId; // deliverable definition id for this spec.
        tmpDelivQty[deliv] = tmpQty;
      }
      delDefOids[index] = tmpDelivDefs;
      qtys[index] = tmpDelivQty;
    }
    return new SelectedDelivInfo(specOids, delDefOids, qtys);
  }


  /**
   * Returns the parameter name in the format used to identify the number of <code>optionId</code>
   * to request for the Nth Request Deliverable Definiton of the Mth Variant Specification- so the
   * return value is to be used as the parameter name for the appropriate input field for a form.
   * M, N, and optionId start at zero.
   * 
   * @param M
   * @param N
   * @param optionId
   * @return <code>String</code>
   */
  public static String makerOptParamName(int M, int N, long optionId) {
    // makerOptParamName(1, 2, 7) gives "makerOpt1_2_7", which extractSelectionInfo splits at the
    // last '_'.
    return MAKER_OPT_NAME_PREFIX + M + SEPARATOR + N + SEPARATOR + optionId;
  }


  /**
   * Returns the parameter name for the Mth Variant Specification- so the return value is to be used
   * as the parameter name for the appropriate input field for a form. M should start at zero.
   * 
   * @param M
   * @return <code>String</code>
   */
  public static String specParamName(int M) {
    // specParamName(3) gives "spec3".
    return SPEC_NAME_PREFIX + M;
  }
}
