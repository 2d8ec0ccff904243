/*
 * Resolves an assignable's expression in two tiers. It first looks for an independent expression,
 * reached through a link to its master, and picks the iteration of it by config spec. Failing
 * that, it uses the expression data the assignable holds itself.
 */
package com.lorlevik.windchill.option.psb.server;

import com.lorlevik.windchill.option.expression.IndependentAssignedExpressionLink;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.IndependentAssignedExpressionMaster;

import java.util.Collections;
import java.util.List;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.option.ExpressionAssignable;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;

/**
 * Finds the expression assigned to an assignable.
 */
public final class GetAssignedExpressionOperation {

    /**
     * Only the static lookup is offered, so no instance is made.
     */
    private GetAssignedExpressionOperation() {
    }

    /**
     * The independent assigned expression of the assignable, in the iteration the first config
     * spec that selects one gives (the latest without specs); else the assignable itself when it
     * keeps a local expression; else null.
     */
    public static Expressionable getAssignedExpression(ExpressionAssignable assignable, List<ATORuleConfigSpec> configSpecs)
            throws WTException {
        // An unsaved assignable has no stored links to navigate, so it goes straight to the local
        // check below.
        if (assignable instanceof IndependentExpressionAssignable && PersistenceHelper.isPersistent(assignable)) {
            QueryResult masters = PersistenceHelper.manager.navigate(assignable,
                    IndependentAssignedExpressionLink.EXPRESSION_MASTER_ROLE, IndependentAssignedExpressionLink.class, true);
            // Only the first linked master is read, and any further ones are ignored.
            if (masters.hasMoreElements()) {
                IndependentAssignedExpressionMaster master = (IndependentAssignedExpressionMaster) masters.nextElement();
                // A null list and an empty list both fall back to one latest spec. With specs [A,
                // B], where A selects nothing and B selects an iteration, B's iteration is
                // returned.
                List<? extends ConfigSpec> specs = configSpecs == null || configSpecs.isEmpty()
                        ? Collections.singletonList(new LatestConfigSpec()) : configSpecs;
                for (ConfigSpec spec : specs) {
                    QueryResult iterations = ConfigHelper.service.filteredIterationsOf(master, spec);
                    if (iterations.hasMoreElements()) {
                        return (Expressionable) iterations.nextElement();
                    }
                }
            }
        }
        // This is also reached when a master is linked but no spec selects an iteration of it.
        return assignable instanceof Expressionable && ((Expressionable) assignable).getExpressionData() != null
                ? (Expressionable) assignable : null;
    }
}
