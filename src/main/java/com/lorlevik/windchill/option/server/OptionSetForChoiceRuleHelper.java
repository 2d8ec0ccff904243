package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAliasMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.ObjectSetVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.option.ExpressionMemberLink;
import wt.org.WTPrincipal;
import wt.pds.StatementSpec;
import wt.query.ClassAttribute;
import wt.query.ColumnExpression;
import wt.query.ConstantExpression;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.query.SetOperator;
import wt.query.SubSelectExpression;
import wt.query.WhereExpression;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.VersionControlServerHelper;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Finds the option sets that use a choice rule. A local rule uses only its explicit links. A
 * global rule also picks up option sets with explicit choice rule membership whose member links
 * cover the rule's filter members and at least one of its action members.
 */
public class OptionSetForChoiceRuleHelper {

    private static final String RULE_EXPRESSION_MEMBERS = "R_EXP_M";
    private static final String RULE_ACTION_MEMBERS = "R_ACT_M";
    private static final String OPTIONSET_EXPRESSION_MEMBERS = "OS_EXP_M";
    private static final String OPTIONSET_ACTION_MEMBERS = "OS_ACT_M";

    /** Return a distinct copy of OptionSets related to given rule
    */
   public static Collection<OptionSet> getOptionSetForChoiceRule( ChoiceRule rule ) throws WTException {
       QueryResult optionSetQCResult = null;

       // Only local rules can fall back to the rule master's links inside
       // getExplicitlyRelatedOptionSets; global rules also go through the member-count matching.
       boolean islocal = rule.isLocal();

       // If local, just use the explicitly related option sets
       if( islocal ) {
           optionSetQCResult = getExplicitlyRelatedOptionSets( rule );
       }
       // if global, figure out which option sets use the target global rule,
       // combining the explicitly related option sets with the member counts
       else {
           UsedByOptionSetCollector optionSetCollector = new UsedByOptionSetCollector();

           // Find the queryresult that represents the option sets that explicitly
           // point to the global rule
           QueryResult explicitResults = getExplicitlyRelatedOptionSets( rule );

           // Add these to the collector
           optionSetCollector.addWhereUsedOptionSets( explicitResults );

           // This result contains the member counts
           QueryResult qr = getImplicitlyRelatedOptionSets( rule );
           // Must run before getWhereUsedOptionSets, which compares the counts read here. Whether
           // the explicit results are added before or after does not matter.
           optionSetCollector.populate( qr );

           // Get the final optionsets from the
           // collector and return it
           optionSetQCResult = optionSetCollector.getWhereUsedOptionSets();
       }

       // Repackage the query results into a distinct collection
       return buildDistinctOptionSetCollection( optionSetQCResult );
   }

	/**
	 * Get implicitly related option sets.
	 * 
	 * Unions the member counts of the rule with the member counts of the option sets.
	 * By comparing these counts it is possible to find which option sets have which
	 * members, so that sets that do not have the same membership can be excluded.
	 */
	private static QueryResult getImplicitlyRelatedOptionSets(
			ChoiceRule rule) throws WTException {

		List<StatementSpec> mergedQClist = new ArrayList<StatementSpec>();

		// Every branch selects the same three columns: COUNT, an id, and a text tag. The rule
		// branches put the constants -2 and -1 in the id column so that UNION ALL gets matching
		// columns. populate tells rows apart by the tag only, so the order of the branches is
		// free.
		mergedQClist.add(getExpressionMembersSpec( rule ));
		mergedQClist.add(getActionMembersSpec( rule ));
		mergedQClist.add(getExpressionMemberOptionSets( rule ));
		mergedQClist.add(getActionMemberOptionSets( rule ));

		StatementSpec mergedSpec = VersionControlServerHelper.getStatementSpec(mergedQClist,SetOperator.UNION_ALL);
		// Turns on the advanced query features (SQL functions, constant columns, sub-selects) for
		// the merged statement.
		mergedSpec.setAdvancedQueryEnabled(true);
		QueryResult mergedQR = PersistenceServerHelper.manager.query(mergedSpec);
		return mergedQR;
	}

	/**
	 * Whereused information for the given rule. Option sets being in this querspec
	 * does NOT mean it explicitly or implicitly used the rule, but rather all the 
	 * optionsets that have OptionSetMemberLinks to choices of the rule's action members. 
	 */
	private static QuerySpec getActionMemberOptionSets(ChoiceRule rule) throws WTException {
		QuerySpec qs = new QuerySpec();
		
		appendSelectAndGroupBy( 
				qs, 
				OptionSetMemberLink.class, 
				new ClassAttribute( OptionSetMemberLink.class, "roleAObjectRef.key.id" ), 
				OPTIONSET_ACTION_MEMBERS );
		// Must follow appendSelectAndGroupBy, because the criteria look up OptionSetMemberLink's
		// position in the from clause that it added.
		appendGetMemberCriteria( qs, rule, false );
		
		return qs;
	}
	
	/**
	 * Optionsets that have OptionSetMemberLinks to choices that are also filter members
	 * of the rule.
	 */
	private static QuerySpec getExpressionMemberOptionSets(ChoiceRule rule) throws WTException {
		QuerySpec qs = new QuerySpec();
		
		appendSelectAndGroupBy( 
				qs, 
				OptionSetMemberLink.class, 
				new ClassAttribute( OptionSetMemberLink.class, "roleAObjectRef.key.id" ), 
				OPTIONSET_EXPRESSION_MEMBERS );
		appendGetMemberCriteria( qs, rule, true );
		
		return qs;
	}

	/**
	 * Joins the member links to their option set and keeps only links whose B side is among the
	 * rule's choice master ids. The expression flag picks filter members or action members.
	 */
	private static void appendGetMemberCriteria(QuerySpec qs, ChoiceRule rule, boolean expression) throws WTException {
		int optionsetMemberLinkIndex;
		// OptionSet is joined for filtering only and adds no select columns, so the row layout
		// stays count, id, tag.
		int nextIndex = qs.addClassList( OptionSet.class, false );
		optionsetMemberLinkIndex = qs.getFromClause().getPosition( OptionSetMemberLink.class );
		qs.appendWhere( new SearchCondition( 
				new ClassAttribute( OptionSetMemberLink.class, "roleAObjectRef.key.id"), 
				"=",  
				new ClassAttribute( OptionSet.class, "thePersistInfo.theObjectIdentifier.id") ), 
				new int[]{ optionsetMemberLinkIndex, nextIndex } );
		qs.appendAnd();
		
		// 	Limit query to option sets with explicit choice rule membership
		qs.appendWhere( 
				new SearchCondition( OptionSet.class, "useExplicitChoiceRuleMembership", "TRUE"), 
				new int[]{ nextIndex } );
		qs.appendAnd();
		
		// Latest Only
		qs.appendWhere( new SearchCondition( OptionSet.class, "iterationInfo.latest", "TRUE"), new int[]{ nextIndex } );
		qs.appendAnd();
		
		// The B side of OptionSetMemberLink is compared with choice master ids, not with choice
		// iteration ids.
		SubSelectExpression subExpression = new SubSelectExpression( getChoiceMasterIdSpec( rule, expression ));
		qs.appendWhere( new SearchCondition( 
				new ClassAttribute( OptionSetMemberLink.class, "roleBObjectRef.key.id"), 
				"IN",  
				subExpression),
			new int[]{optionsetMemberLinkIndex} );
	}
	
	/**
	 * Select the choice master IDs of the rule's members. If expression is
	 * true, then use the filter members. Otherwise use the actionable members.
	 */
	private static QuerySpec getChoiceMasterIdSpec(ChoiceRule rule, boolean expression) throws WTException {
		 // One row per Choice iteration, so a master id can repeat. That is harmless because the
		 // result is only used with IN.
		 QuerySpec qs = new QuerySpec();

	     // Add and select the master of the "seen" choices
	     qs.addClassList( Choice.class, false);
	     qs.appendSelect( new ClassAttribute( Choice.class, "masterReference.key.id"), false );

	     // Create a new sub-query
	     QuerySpec subQuery = new QuerySpec();
	     if (expression) {
	    	 // Add and select the B side of the rule's expression member links
		     subQuery.addClassList( ExpressionMemberLink.class, false );
		     subQuery.appendSelect( new ClassAttribute( ExpressionMemberLink.class, "roleBObjectRef.key.id"), false );
		     
		     // Add criteria to the sub-query
		     appendGetExpressionMemberCriteria( subQuery, rule );
		     
		     SubSelectExpression se = new SubSelectExpression( subQuery );
		     // Index 0 is Choice, the only class in this spec.
		     qs.appendWhere( new SearchCondition( new ClassAttribute( Choice.class, "masterReference.key.id"), "IN", se), new int[]{0} );
	     } else {
		     // Add and select the B side of the rule's action links
		     subQuery.addClassList( RuleMemberActionLink.class, false );
		     subQuery.appendSelect( new ClassAttribute( RuleMemberActionLink.class, "roleBObjectRef.key.id"), false );
		     
		     // Append a where condition to the sub select that finds the target rule
		     WhereExpression whereClause = getActionMemberWhereClause( rule );
		     // Index 0 is RuleMemberActionLink, the only class in the sub-query.
		     subQuery.appendWhere( whereClause, new int[]{0} );

		     SubSelectExpression se = new SubSelectExpression( subQuery );
		     qs.appendWhere( new SearchCondition( new ClassAttribute( Choice.class, "masterReference.key.id"), "IN", se), new int[]{0} );
	     }

	     return qs;
	}

	/**
	 * Counts the action members of the rule.
	 */
	private static QuerySpec getActionMembersSpec( ChoiceRule rule ) throws WTException
    {
        QuerySpec qs = new QuerySpec();
    	
    	// -1 only fills the id column; populate recognises this row by its tag.
    	appendSelectAndGroupBy( 
				qs, 
				RuleMemberActionLink.class, 
				-1, 
				RULE_ACTION_MEMBERS );
        
    	WhereExpression whereClause = getActionMemberWhereClause( rule );
        qs.appendWhere( whereClause, new int[]{0} );
        
        return qs;
    }

	/**
	 * Create a where clause to perform an id lookup using specified rule
	 */
	private static WhereExpression getActionMemberWhereClause( ChoiceRule rule ) 
			throws WTException
        {
        // Matches the link's A side against a one-element id array, that is, links from this rule
        // only.
        WhereExpression whereClause = 
        		new SearchCondition( RuleMemberActionLink.class, "roleAObjectRef.key.id", getIdArray(rule));
		return whereClause;
        }
	
	/**
	 * Counts the filter expression members of the rule.
	 */
	private static QuerySpec getExpressionMembersSpec( ChoiceRule rule ) throws WTException
    {
        QuerySpec qs = new QuerySpec();
    	
    	// -2 only fills the id column; populate recognises this row by its tag.
    	appendSelectAndGroupBy( 
				qs, 
				ExpressionMemberLink.class, 
				-2, 
				RULE_EXPRESSION_MEMBERS );
        
    	// Grouping is by the link's A side, so each A-side object found by the sub-select yields
    	// its own count row.
    	appendGetExpressionMemberCriteria(qs, rule);

		return qs;
    }

    /**
     * Subselects the B side members of the rule's expression member links and limits
     * the expression member links of the given query to those whose A side is one of
     * these members. Alias members are excluded.
     */
    private static void appendGetExpressionMemberCriteria(
			QuerySpec qs, ChoiceRule rule) throws WTException {
    	
    	// The inner query takes the B side of the rule's own expression links. The outer links
    	// hang from those objects, so the counted members sit two link levels below the rule.
    	QuerySpec xs = new QuerySpec();

        xs.addClassList( ExpressionMemberLink.class, false );

        xs.appendSelect( new ClassAttribute( ExpressionMemberLink.class, "roleBObjectRef.key.id"), false );

        xs.appendWhere( new SearchCondition( ExpressionMemberLink.class, "roleAObjectRef.key.id", getIdArray(rule)), new int[]{0});

    	SubSelectExpression se = new SubSelectExpression( xs );
		qs.appendWhere( new SearchCondition( 
                new ClassAttribute( ExpressionMemberLink.class, "roleAObjectRef.key.id"), 
                "IN", se ), 
                new int[]{0});
    	
		// Exclude aliases
		qs.appendAnd();
		// The position is looked up because the spec may hold other classes before this one.
		int expressionLinkIndex = qs.getFromClause().getPosition(ExpressionMemberLink.class);
		// Alias masters are left out, so they neither add to the rule's filter member count nor
		// take part in matching option set members.
		qs.appendWhere(new SearchCondition( ExpressionMemberLink.class, "roleBObjectRef.key.classname","<>",ExpressionAliasMaster.class.getCanonicalName() ), 
				new int[]{expressionLinkIndex});
	}

	private static long[] getIdArray( ChoiceRule rule ) {
		// SearchCondition is given an array of ids; here it always holds just this rule's id.
		return new long[]{ PersistenceHelper.getObjectIdentifier(rule).getId() };
	}

	/**
	 * Selects COUNT(id), access1 and access2 from the given class and groups by its A-side id. The
	 * select order fixes the row layout that populate reads: [0] count, [1] access1, [2] access2.
	 */
	private static void appendSelectAndGroupBy(QuerySpec qs, Class classname, Object access1, Object access2) throws WTException {
		
    	qs.setAdvancedQueryEnabled(true);
    	
        int clix = qs.addClassList( classname, false );

        SQLFunction countColumn = SQLFunction.newSQLFunction("COUNT", new ClassAttribute( classname, "thePersistInfo.theObjectIdentifier.id" ) ); 

        String roleAObjectRefId = "roleAObjectRef.key.id";

        ColumnExpression columnExpression1 = getColumnExpression(access1);

        ColumnExpression columnExpression2 = getColumnExpression(access2);
        
        qs.appendSelect( countColumn , false);
        qs.appendSelect( columnExpression1, false );
        qs.appendSelect( columnExpression2, false );

		// For OptionSetMemberLink this gives one row per option set. A group only exists if it has
		// links, so a returned count is never 0.
		qs.appendGroupBy( new ClassAttribute( classname, roleAObjectRefId), new int[]{ clix }, false );
	}

	/**
	 * A ClassAttribute is selected as a column. Anything else (the ints -1/-2, tag strings)
	 * becomes a literal constant.
	 */
	private static ColumnExpression getColumnExpression(Object access1)
			throws WTException {
		ColumnExpression ce;
		if (access1 instanceof ClassAttribute) {
			ce = (ColumnExpression) access1;
		} else {
		    ce = new ConstantExpression( access1 );
		}
		return ce;
	}

    /**
     * Find all latest OptionSets related to a ChoiceRule. For a local rule without
     * directly related option sets, the option sets linked to the rule's master are used.
     * 
     * @param localChoiceRule the choice rule
     * @return the query result of the related option sets
     * @throws WTException in case of SQL error.
     */
    protected static QueryResult getExplicitlyRelatedOptionSets( ChoiceRule localChoiceRule ) throws WTException
    {
        // Find the OptionSet associated with the Rule that is passed in
        QuerySpec xs = new QuerySpec();
        // OptionSet is the first class added, so it is element 0 of each result row.
        int osix = xs.addClassList( OptionSet.class, true );
        xs.addClassList( OptionSetChoiceRuleLink.class, false );
		xs.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE"), new int[]{osix});
		QueryResult optionSetQCResult = PersistenceHelper.manager.navigate( localChoiceRule, "optionset", xs, true );


        // The fallback applies only to local rules and covers both a null and an empty result.
        if ( localChoiceRule.isLocal() && ((optionSetQCResult == null) || (optionSetQCResult.size() == 0)) ) {

            // If it was not found this way look for the Rule's master
            QuerySpec masterQuery = new QuerySpec();
            osix = masterQuery.addClassList( OptionSet.class, true );
            int osmix = masterQuery.addClassList( OptionSetChoiceRuleMasterLink.class, false );

            //set the Condition to get the latest OptionSets
            masterQuery.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE"), new int[]{osix});
            masterQuery.appendAnd();

            //set the Condition for left side of OptionSetChoiceRuleMasterLink = OptionSet
            masterQuery.appendWhere(new SearchCondition(OptionSet.class, "thePersistInfo.theObjectIdentifier.id", OptionSetChoiceRuleMasterLink.class, "roleAObjectRef.key.id"), new int[]{osix,osmix});

            masterQuery.appendAnd();

            //then set the condition for right side of OptionSetChoiceRuleMasterLink = the rule's master
            masterQuery.appendWhere(new SearchCondition(OptionSetChoiceRuleMasterLink.class, "roleBObjectRef.key.id", "=", localChoiceRule.getMaster().getPersistInfo().getObjectIdentifier().getId()), new int[]{osmix});

            // find returns rows of Persistable[] with OptionSet at index 0;
            // buildDistinctOptionSetCollection unwraps them.
            optionSetQCResult = PersistenceHelper.manager.find(masterQuery);

        }
        return optionSetQCResult;
    }

    /**
     * Resolving the OptionSet Objects forming a distinct Collection from a QueryCriteria Result
     *
     * @param optionSetQCResult the input Collection (QueryResult), has no processed Objects
     * @return Collection, containing the distinct OptionSet Objects of the QueryCriteria Result
     * @throws WTException in case of error
     */
    protected static Collection<OptionSet> buildDistinctOptionSetCollection( QueryResult optionSetQCResult ) throws WTException
    {
        // Keep working copies of objects checked out by the current principal,
        // and originals of all other objects.
        Collection<OptionSet> optionSetCollection = new HashSet<OptionSet>();
        WTPrincipal currentPrincipal = SessionHelper.getPrincipal();

        while ( optionSetQCResult.hasMoreElements() )
        {
            Object object = optionSetQCResult.nextElement();
            OptionSet optionSet;

            // Accepts the three element shapes produced by find, navigate and the collector.
            if(object instanceof Persistable[]){
                optionSet = (OptionSet)((Persistable[]) object)[0] ;
            } else if(object instanceof ObjectReference){
                ObjectReference ref = (ObjectReference) object;
                optionSet = (OptionSet)ref.getObject();
            }else{
                optionSet = (OptionSet)object;
            }

            boolean checkedOut = WorkInProgressHelper.isCheckedOut( optionSet, currentPrincipal );
            boolean isWorkingCopy = WorkInProgressHelper.isWorkingCopy( optionSet );

            // Keeps a working copy that the current principal has checked out, and an original
            // that the current principal has not checked out. It drops the original of the
            // principal's own checkout and any working copy belonging to someone else.
            if ( checkedOut == isWorkingCopy ) {
                optionSetCollection.add( optionSet );
            }

        }

        return optionSetCollection;
    }

    /**
     * Gathers the rule's counts and per-option-set counts from the union query and turns them into
     * the where-used option sets, together with the explicit ones.
     */
    private static class UsedByOptionSetCollector {

        /**
         * Both counts stay 0 if the query returns no row for them.
         */
        int ruleExpressionMemberCount;
        int ruleActionMemberCount;
        Map<Long,OptionSetMemberContainer> optionSetIdOptionSetMembers;
        Collection<OptionSet> whereUsedOptionSets = new HashSet<OptionSet>();

        public UsedByOptionSetCollector() {
            optionSetIdOptionSetMembers = new HashMap<Long,OptionSetMemberContainer>();
        }

        public QueryResult getWhereUsedOptionSets()
                throws WTException {

            WTSet set = new WTHashSet();

            Collection<OptionSetMemberContainer> optionSetMembers = getOptionSetMemberContainers();
            for (OptionSetMemberContainer optionSetMemberContainer : optionSetMembers) {
                // Example: a rule with 3 filter members matches an option set whose member links
                // reach all 3 (count 3) and at least one action member. An option set reaching
                // only 2 is dropped.
                if ( optionSetMemberContainer.getOptionSetRuleExpressionMemberCount() == this.getRuleExpressionMemberCount() ){
                    // The action count is only required to be non-zero; it is not compared with
                    // the rule's action count.
                    if ( optionSetMemberContainer.getOptionSetRuleActionMemberCount() > 0 ) {
                        set.add( new ObjectIdentifier( OptionSet.class, optionSetMemberContainer.getOptionSetId() ));
                    }
                }
            }

            set.persistableIterator();

            whereUsedOptionSets.addAll( set );

            Vector<Persistable> vector = new Vector<Persistable>(whereUsedOptionSets.size());
            vector.addAll(whereUsedOptionSets);

            QueryResult queryResult = new QueryResult(new ObjectSetVector(vector));
            return queryResult;
        }

        public void populate(QueryResult qr) {

            while (qr.hasMoreElements()) {
                // The casts assume the driver returns numeric columns as BigDecimal; any other
                // type throws ClassCastException.
                Object[] row = (Object[]) qr.nextElement();
                BigDecimal bigdecimal = (BigDecimal) row[0];
                int count = bigdecimal.intValue();
                String src = (String) row[2];

                // A later row with the same rule tag replaces the count set by an earlier one.
                if ( RULE_EXPRESSION_MEMBERS.equals(src) ) {
                    this.setRuleExpressionMemberCount(count);
                } else if ( RULE_ACTION_MEMBERS.equals(src) ) {
                    this.setRuleActionMemberCount(count);
                } else {
                    OptionSetMemberContainer optionSetMemberContainer = new OptionSetMemberContainer(row);
                    this.add(optionSetMemberContainer);
                }
            }
        }

        public int getRuleExpressionMemberCount() {
            return ruleExpressionMemberCount;
        }

        public void setRuleExpressionMemberCount(int ruleExpressionMemberCount) {
            this.ruleExpressionMemberCount = ruleExpressionMemberCount;
        }

        public void setRuleActionMemberCount(int ruleActionMemberCount) {
            this.ruleActionMemberCount = ruleActionMemberCount;
        }

        public int getRuleActionMemberCount() {
            return ruleActionMemberCount;
        }

        public Collection<OptionSetMemberContainer> getOptionSetMemberContainers() {
            return optionSetIdOptionSetMembers.values();
        }

        public void add(OptionSetMemberContainer optionSetMemberContainer) {

            // Folds an earlier row for the same option set into the new container, which then
            // replaces it in the map.
            if (optionSetIdOptionSetMembers.get(optionSetMemberContainer.getOptionSetId()) != null) {
                optionSetMemberContainer.merge( optionSetIdOptionSetMembers.get(optionSetMemberContainer.getOptionSetId()) );
            }

            optionSetIdOptionSetMembers.put( optionSetMemberContainer.getOptionSetId(), optionSetMemberContainer );
        }

        private void addWhereUsedOptionSet(OptionSet optionset) {
            whereUsedOptionSets.add(optionset);
        }

        public void addWhereUsedOptionSets(QueryResult qr) {
            while (qr.hasMoreElements()) {
                OptionSet optionset = (OptionSet) qr.nextElement();
                this.addWhereUsedOptionSet( optionset );
            }
        }
    }

    /**
     * Counts for one option set. A container built from a row has only the count matching that
     * row's tag set; the other is 0.
     */
    private static class OptionSetMemberContainer {
        long optionSetId;
        int optionSetRuleExpressionMemberCount;
        int optionSetRuleActionMemberCount;

        public void initialize( long optionSetId, int ruleExpressionMemberCount, int ruleActionMemberCount ) {
            this.optionSetId = optionSetId;
            this.optionSetRuleExpressionMemberCount = ruleExpressionMemberCount;
            this.optionSetRuleActionMemberCount = ruleActionMemberCount;
        }

        public OptionSetMemberContainer( Object[] row ) {

            String src = (String) row[2];
            BigDecimal bigdecimal = (BigDecimal) row[0];
            int count = bigdecimal.intValue();
            int optionSetExpressionMemberCount = ( OPTIONSET_EXPRESSION_MEMBERS.equals(src) ? count : 0 );
            int optionSetActionMemberCount = ( OPTIONSET_ACTION_MEMBERS.equals(src) ? count : 0 );

            initialize(
                    ((BigDecimal) row[1]).longValue(),
                    optionSetExpressionMemberCount,
                    optionSetActionMemberCount );
        }

        /**
         * Copies the other container's non-zero count into this one. Each branch yields at most
         * one row per option set, so two rows combine into one. For example, (3, 1001, OS_EXP_M)
         * and (1, 1001, OS_ACT_M) give option set 1001 expression 3 and action 1.
         */
        public void merge( OptionSetMemberContainer omc) {
            if (omc.getOptionSetRuleActionMemberCount() > 0) {
                this.setOptionSetRuleActionMemberCount( omc.getOptionSetRuleActionMemberCount() );
            } else if (omc.getOptionSetRuleExpressionMemberCount() > 0) {
                this.setOptionSetRuleExpressionMemberCount( omc.getOptionSetRuleExpressionMemberCount() );
            }
        }

        public long getOptionSetId() {
            return optionSetId;
        }

        public void setOptionSetRuleExpressionMemberCount(int optionSetRuleExpressionMemberCount) {
            this.optionSetRuleExpressionMemberCount = optionSetRuleExpressionMemberCount;
        }

        public int getOptionSetRuleExpressionMemberCount() {
            return optionSetRuleExpressionMemberCount;
        }

        public int getOptionSetRuleActionMemberCount() {
            return optionSetRuleActionMemberCount;
        }

        public void setOptionSetRuleActionMemberCount(
                int optionSetRuleActionMemberCount) {
            this.optionSetRuleActionMemberCount = optionSetRuleActionMemberCount;
        }

    }

}
