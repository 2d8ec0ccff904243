/*
 * Resolves the object that an action on a solution row should target. An NmSolution is passed
 * straight to the default utility. An NmSimpleOid is treated as a node name: it is looked up in
 * the solution model of the variant spec read from the command bean, and the match is wrapped as a
 * COMPONENT NmSolution tied to that spec. Any other input, or a node with no matching model,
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

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class SolutionNmObjectUtility extends DefaultNmObjectUtility {
	private static final Logger logger = LogR.getLogger( SolutionNmObjectUtility.class.getName() );

	@Override
	public Object getTargetObject(final Object dataObject, final ModelContext modelContext)
			throws WTException {
        
		logger.debug( "Entering getTargetObject method." );
                
		if(dataObject instanceof NmSolution){
                    if( logger.isDebugEnabled() ){
                        logger.debug( "Datum is of type NmSolution : " + dataObject );
                    }
                    
                    return super.getTargetObject(dataObject, modelContext);
		}
		else if((dataObject instanceof NmSimpleOid)){
                    try {        
                        if( logger.isDebugEnabled() ){
                                logger.debug( "Datum is of type NmSimpleOid : " + dataObject );
                        }
                        // The oid's internal name carries the selected node name, which is used
                        // below to find its model.
                        String selectedNode = ((NmSimpleOid)dataObject).getInternalName();
                        VariantSpec spec = SolutionHelper.getVariantSpecFromNmCB(modelContext.getNmCommandBean());
                        DebugTools.assure(spec, "com.lorlevik.netmarkets.variantspec.SolutionNmObjectUtility.getTargetObject() - spec is null!");
                        Model solution = SolutionHelper.getVariantSpecSolution(spec);
                        
                        if( logger.isDebugEnabled() ){
                                logger.debug( "Finding Model for the Node : " + selectedNode );
                        }

                        // Only this spec's solution model is searched, passed as a one-element
                        // list. A null result falls through to the null return at the end of the
                        // method.
                        Model selectedModel = SolutionHelper.getModelForNode(Collections.singletonList(solution), selectedNode);
                        
                        
                        if(selectedModel != null){
                            NmSolution nmSolution = NmSolution.newNmSolution(selectedModel, NmSolutionType.COMPONENT);
                            // The wrapper keeps the spec as well as the selected model.
                            nmSolution.setSpec1(spec);                                     
                            return nmSolution ;
                        }
                    } catch (Exception ex) {
                        // Any failure in the lookup, checked or runtime and including a
                        // WTException, is rethrown wrapped in a new WTException, the only checked
                        // type this method declares.
                        throw new WTException(ex);
                    }
                 
		}
             
		if( logger.isDebugEnabled() ){
			logger.debug( "Datum is invalid : " + dataObject );
		}
               
		return null;
	}
    
}
