package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QueryException;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Command-line entry that updates the spec with the given number and makes deliverables for its
 * top variant. Only a wrong argument count sets a non-zero exit code; other errors are printed.
 */
public class VariantSpecUpdateTest {
     public static void main(String[] args) {
       
        try {
            if(args.length != 1) {
                System.err.println("Usage: windchill com.lorlevik.windchill.option.variantspec.loader.VariantSpecUpdateTest <variant spec number>");
                System.exit(-1);
            }
            VariantSpec spec = getVariantSpec(args[0]);
            if(spec != null) {
                // update the variant spec, and create associated deliverables for the variant spec's top variant too
                VariantSpecLoaderHelper.service.updateVariantSpec(spec, true);    
            } else {
                System.err.println("A variant spec with the number " + args[0] + " does not exist");
            }
        } catch (Throwable t) {
          t.printStackTrace();
        }
     }

    /**
     * Returns the VariantSpec with number {@code specNumber}. If the query finds more than one entry, the latest
     * iteration of the first one is used: it is returned if it is not checked out, otherwise its working copy is
     * returned unless it already is a working copy, in which case null is returned.
     * @param specNumber the number to be located
     * @return the located VariantSpec, if one exists
     * @throws QueryException
     * @throws WTException
     */
    static VariantSpec getVariantSpec(final String specNumber) throws QueryException, WTException {
        
        QuerySpec qs = new QuerySpec(VariantSpec.class);
        // Index 0 refers to VariantSpec, the only class in qs.
        qs.appendWhere(new SearchCondition(VariantSpec.class, "master" + ">" + "number", "=", specNumber, false), 
                       new int[] { 0 });

        QueryResult qr = PersistenceHelper.manager.find(qs);
        VariantSpec vs = null;
        if (qr != null && qr.hasMoreElements()) {
            // A single hit is returned as found, without the latest-iteration and checkout
            // handling used for several hits.
            if (qr.size() == 1) {
                vs = (VariantSpec) qr.nextElement();
            } else {
                VariantSpec latest = (VariantSpec) qr.nextElement();
                // check to determine if this variant spec is the latest iteration
                if (!VersionControlHelper.isLatestIteration(latest)) {
                    // it's not, so retrieve its latest iteration
                    latest = (VariantSpec) VersionControlHelper.getLatestIteration(latest, false);
                }
                
                // When the latest iteration is itself a working copy, neither branch runs and vs
                // stays null.
                if (!WorkInProgressHelper.isCheckedOut(latest)) {
                    // the latest iteration is not checked out so just return it
                    vs = latest;
                } else if (!WorkInProgressHelper.isWorkingCopy(latest)) {
                    // the spec is checked out and not a working copy so return its working copy
                    vs = (VariantSpec) WorkInProgressHelper.service.workingCopyOf(latest);
                }
            }
        } else {
            vs = null;
        }
        return vs;
    }
}
