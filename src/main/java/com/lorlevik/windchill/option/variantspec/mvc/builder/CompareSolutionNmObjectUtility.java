/*
 * Maps a table row to the object it stands for. NmSolution rows go straight to the default
 * utility. NmSimpleOid rows carry an internal name of the form node1=node2, which is split and
 * matched against the solutions of the two selected specs. A match yields a COMPONENT NmSolution
 * that pairs the old and new models. Any other input, or a row whose nodes cannot be resolved,
 * yields null.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultNmObjectUtility;
import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.windchill.option.variantspec.NmSolution;
import com.lorlevik.windchill.option.variantspec.NmSolutionType;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class CompareSolutionNmObjectUtility extends DefaultNmObjectUtility
{
    /**
     * Diagnostic logger reference.
     */
    private static final Logger logger = LogR.getLogger(CompareSolutionNmObjectUtility.class.getName());

    public CompareSolutionNmObjectUtility()
    {
    }

    @Override
    public Object getTargetObject(Object obj, ModelContext modelContext) throws WTException
    {
        logger.debug("Entering getTargetObject method.");

        if( obj instanceof NmSolution )
        {
            if( logger.isDebugEnabled() ) {
                logger.debug("Datum is of type NmSolution : " + obj);
            }
            return super.getTargetObject(obj, modelContext);
        }
        else if( obj instanceof NmSimpleOid )
        {
            try
            {
                if( logger.isDebugEnabled()) {
                    logger.debug("Datum is of type NmSimpleOid : " + obj);
                }
                //For a valid node,
                //The internal Name will be of the format: <node1>=<node2>
                String internalName = ((NmSimpleOid)obj).getInternalName();
                // Only the first '=' splits the name, so for a=b=c node1 is "a" and node2 is
                // "b=c".
                int equalsIndex = internalName.indexOf('=');

                if( equalsIndex != -1)
                {
                    String node1 = internalName.substring(0, equalsIndex);
                    String node2 = internalName.substring(equalsIndex + 1);

                    // A name with an empty side, such as "=x" or "x=", is rejected.
                    if(node1 == null || node2 == null || node1.length() < 1 || node2.length() < 1) //Not a valid Node
                        return null;

                    // The selection must hold at least two specs: index 0 is treated as the old
                    // spec and matched with node1, index 1 as the new spec and matched with node2.
                    List selectedSpecs = CompareSolutionTreeBuilder.getSelectedSpecs(modelContext.getNmCommandBean());

                    VariantSpec spec1 = (VariantSpec) selectedSpecs.get(0); // Old spec
                    VariantSpec spec2 = (VariantSpec) selectedSpecs.get(1);// New spec

                    DebugTools.assure(spec1,"com.lorlevik.netmarkets.variantspec.CompareSolutionNmObjectUtility.getTargetObject() - spec1 is null!");
                    DebugTools.assure(spec2,"com.lorlevik.netmarkets.variantspec.CompareSolutionNmObjectUtility.getTargetObject() - spec2 is null!");

                    //get solutions for the spec
                    Model solution1 = SolutionHelper.getVariantSpecSolution(spec1);
                    Model solution2 = SolutionHelper.getVariantSpecSolution(spec2);

                    if( logger.isDebugEnabled() ) {
                        logger.debug("Finding Model for the Node : " + internalName);
                    }

                    // Each lookup searches only one solution, so node1 is resolved in the old
                    // spec's model and node2 in the new spec's model.
                    Model oldModel = SolutionHelper.getModelForNode(Collections.singletonList(solution1), node1);
                    Model newModel = SolutionHelper.getModelForNode(Collections.singletonList(solution2), node2);

                    // If either node is not found, control leaves this branch, logs the datum as
                    // invalid when debug is on, and returns null at the end.
                    if( (oldModel != null) && (newModel != null) )
                    {
                        NmSolution nmSolution = NmSolution.newNmSolution(oldModel, newModel, NmSolutionType.COMPONENT);
                        nmSolution.setSpec1(spec1); //Old spec
                        nmSolution.setSpec2(spec2); //New spec
                        return nmSolution;
                     }
                }
                else
                {
                    return null;
                }
            }
            catch( Exception e ) {
                // Any failure while resolving the node pair, including an unchecked one, is
                // wrapped in a WTException.
                throw new WTException(e);
            }
        }

        if( logger.isDebugEnabled() ) {
            logger.debug("Datum is invalid : " + obj);
        }

        return null;
    }
}
