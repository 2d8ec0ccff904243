/*
 * Builds, for one variant spec, an AvailableDelivInfo listing the deliverable definitions that can
 * be requested for it. The public entry point checks the server flag: inside the method server it
 * refreshes the spec from its oid string and calls the private builder, and anywhere else it
 * forwards the same call by name through RemoteMethodServer so the work runs on the server. The
 * private builder runs the requestability check, then walks the definitions listed for the spec's
 * genericizable and collects their oids, names and maker data as three parallel arrays. A
 * verbosity flag, read once, controls console tracing.
 */
package com.lorlevik.windchill.option.variantspec.reqdeliv;

import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.MakerData;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.utilities.DTOProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.generic.Genericizable;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.util.WTException;

/**
 * Helper class for working with NC requestable deliverables. Provides convenience methods for
 * getting the information needed to request deliverables from configuration specifications. Used to
 * drive the Request Deliverables Wizard.
 * 
 * 
 */
public class ReqDelivHelper implements RemoteAccess, Serializable {

  /**
   * Read once at class load, using this class's fully qualified name as the property key and false
   * as the default.
   */
  private static final boolean VERBOSE = initVerbose();


  private static final boolean SERVER = RemoteMethodServer.ServerFlag;


  private static boolean initVerbose() {
    try {
      return DTOProperties.getDTOProperties().getBooleanProperty(ReqDelivHelper.class.getName(),
          false);
    } catch (Throwable t) {
      // Wrapping the failure makes class initialization fail instead of quietly falling back to a
      // default.
      throw new ExceptionInInitializerError(t);
    }
  }


  /**
   * Produces a list of AvailableDelivInfo objects for the specified spec. Runs in the method
   * server, invoking it remotely when called from a client.
   * 
   * @param specOid string oid for the VariantSpec you wish to configure
   * @return Returns an <code>ArrayList</code> containing the AvailableDelivInfo for the spec
   * @throws WTException
   */
  public static ArrayList<AvailableDelivInfo> buildAvailableDelivInfo(String specOid)
      throws WTException {
    ArrayList<AvailableDelivInfo> toReturn = new ArrayList<AvailableDelivInfo>();
    Class methodArgs[];
    Object methodValues[];
    try {
      if (SERVER) {
        VariantSpec spec = (VariantSpec) PersistenceHelper.manager
            .refresh(new ObjectIdentifier(specOid));
        if (VERBOSE) {
          System.out.println(
              "Building Available Deliverable Info for: " + spec + " " + spec.getNumber());
        }
        // The list returned from this branch always holds exactly one entry.
        toReturn.add(buildAvailableDelivInfo(spec));
      } else {
        methodArgs = new Class[] {String.class};
        methodValues = new Object[] {specOid};
        // The call re-enters this same public method by name with one String argument and no
        // target object, so on the server side SERVER is true and the local branch runs; the cast
        // of the result is unchecked.
        toReturn = (ArrayList<AvailableDelivInfo>) RemoteMethodServer.getDefault().invoke(
            "buildAvailableDelivInfo", ReqDelivHelper.class.getName(), null, methodArgs,
            methodValues);
      }
    } catch (Exception e) {
      // Any failure is wrapped in a new WTException, including a WTException from the service or a
      // failed cast.
      throw new WTException(e);
    }
    return toReturn;
  }


  public static void main(String[] args) {
    if (args.length != 1) {
      System.err
          .println("windchill " + ReqDelivHelper.class.getName() + " <specoid>");
      return;
    }
    try {
      ReqDelivHelper.buildAvailableDelivInfo(args[0]);
    } catch (WTException e) {
      e.printStackTrace();
    }
  }


  private static AvailableDelivInfo buildAvailableDelivInfo(VariantSpec spec) throws WTException {
    // Runs before anything is listed, so an exception from this check stops the build before any
    // definitions are read.
    DeliverablesMakerHelper.service.checkDeliverablesRequestable(spec);

    Genericizable genItem = spec.getGenericizable();
    QueryResult qr = DeliverablesMakerHelper.service.listDefinitions(genItem, true);
    List delivDefList = new ArrayList();
    List nameList = new ArrayList();
    List mDataList = new ArrayList();

    // Each definition adds one entry to each list, so index i matches across oids, names and maker
    // data; AvailableDelivInfo.toString and getOptions depend on this alignment.
    while (qr.hasMoreElements()) {
      DeliverableDefinition definitionInfo = (DeliverableDefinition) qr.nextElement();

      delivDefList.add(definitionInfo.getPersistInfo().getObjectIdentifier().getStringValue());
      nameList.add(definitionInfo.getName());
      mDataList.add(definitionInfo.getData());
    }
    // An empty query gives zero-length arrays, not null.
    String[] delivDefOids = (String[]) delivDefList.toArray(new String[delivDefList.size()]);
    String[] delivDefNames = (String[]) nameList.toArray(new String[nameList.size()]);
    MakerData[] mDataArray = (MakerData[]) mDataList.toArray(new MakerData[mDataList.size()]);

    // The display name is number and name joined by a slash; for example, number 0042 and name
    // Frame give "0042/Frame".
    AvailableDelivInfo toReturn =
        new AvailableDelivInfo(spec.getNumber() + "/" + spec.getName(),
            spec.getPersistInfo().getObjectIdentifier().getStringValue(), delivDefOids,
            delivDefNames, mDataArray);

    if (VERBOSE) {
      System.out.println(toReturn);
    }

    return toReturn;
  }
}
