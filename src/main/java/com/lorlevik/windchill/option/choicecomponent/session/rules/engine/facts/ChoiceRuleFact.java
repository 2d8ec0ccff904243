/*
 * Represents one choice rule as an engine fact: a boolean expression over choice ids, the
 * ChoiceFact behind each id, the sibling choices of each option, and the choices its actions
 * touch. The constructor flattens each input map into parallel id and fact arrays. evaluate then
 * turns every expression member into a TRUE, FALSE or null variable and adds data values for
 * members of numeric options. It rewrites the expression for those numeric members and hands both
 * to BooleanExpressionEvaluator. Members without a fact fall back to missingChoiceMap and
 * missingChoiceSiblingMap, which must be set through their setters before evaluate for that
 * fallback to apply.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.wpcfg.logic.BooleanExpressionEvaluator;
import com.lorlevik.wpcfg.logic.NumericOperatorInternalFormatConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import wt.util.WTException;

public class ChoiceRuleFact extends RuleFact {

	private static final long serialVersionUID = 1L;
	private String expression;
	/**
	 * Parallel to expressionMemberChoices: index i holds a member id and its fact, which is null
	 * when the choice has no fact.
	 */
	private String[] expressionMemberIds;
	private ChoiceFact[] expressionMemberChoices;
	/**
	 * Parallel to actionMemberChoices, filled in the iteration order of the map given to the
	 * constructor.
	 */
	private String[] actionMemberIds;
	private ChoiceFact[][] actionMemberChoices;
	/**
	 * Keys are option ids, since getExpressionSiblingMemberChoices matches them against a choice's
	 * getOptionId; row i of expressionSiblingMemberChoices holds that option's choices.
	 */
	private String[] expressionSiblingMemberIds; //this must stay an array to preserve order of missing siblings
	private ChoiceFact[][] expressionSiblingMemberChoices;
	private Map<String, Collection<ChoiceFact>> missingChoiceSiblingMap; // key: missing expression member id, value: sibling facts (not null)
	private Map<String, ChoiceFact> missingChoiceMap; // key: missing expression member id, value: default choice fact (not null)

	public ChoiceRuleFact(String uniqueId, String expression, Map<String, ChoiceFact> expressionChoiceMembers, Map<String, Collection<ChoiceFact>> expressionSiblingMembers, Map<String, ChoiceFact[]> actionsMembers) throws WTException {
		// The same rule id is passed for both RuleFact arguments.
		super(uniqueId, uniqueId);
		setExpression(expression);
		setExpressionMembers(expressionChoiceMembers);
		setActionMembers(actionsMembers);
		setExprSiblingMembers(expressionSiblingMembers);
	}

	public String getExpression() {
		return expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression; 
	}

	public void setMissingSiblingMap(Map<String, Collection<ChoiceFact>> missingChoiceSiblingMap) {
		this.missingChoiceSiblingMap = missingChoiceSiblingMap;
	}
	
	public void setMissingChoiceMap(Map<String, ChoiceFact> missingChoiceMap) {
		this.missingChoiceMap = missingChoiceMap;
	}
	
	public Collection<String> getUniqueNameForMembers() {	
		
		// A TreeSet sorts the ids and drops duplicates. Members without a fact are skipped, so the
		// result can be shorter than the expression member list.
		Collection<String> memberIds = new TreeSet<String>(); 
		for (ChoiceFact expressionChoice: expressionMemberChoices) {
			if (expressionChoice != null)
				memberIds.add(expressionChoice.getUniqueName()); 
		}
		
		return memberIds;
	}
	
	public Boolean evaluate() throws Exception {
		
		String expressionEvaluate = expression;
		Map<String, Object> dataMapToEvaluate = new HashMap<String, Object>();
		Map<String, String> idMap = new HashMap<String, String>();
		
		// Each member contributes a variable named by its id: TRUE when checked, FALSE when
		// another choice of the same option is checked, and null when neither holds.
		for (int idx=0; idx < expressionMemberIds.length; idx++) {	
			String memId = expressionMemberIds[idx];
			ChoiceFact choice = expressionMemberChoices[idx];
			
			Boolean isChecked = getCheckedStatus(choice, memId);
			dataMapToEvaluate.put(memId, isChecked);
			
			// The default fact for a missing member feeds only the numeric data below; that
			// member's checked status was already decided above from its missing siblings.
			if (choice == null &&  missingChoiceMap !=  null)
				choice = missingChoiceMap.get(memId);

			if (choice != null && OptionDataType.NUMERIC.equals(choice.getOptiondataType())) {
				String choiceId = choice.getOptionId();
				// Takes the part of the option id after the first colon; for example "A:17" gives
				// "17" and the variable O17. An id without a colon is used whole, because indexOf
				// returns -1.
				String optNum = choiceId.substring(choiceId.indexOf(":")+1, choiceId.length());
				idMap.put(memId, "O" + optNum);
				// Two variables are added: O17_<memberId> with this choice's own value, and O17
				// with the value selected in the option. That is this choice's value if checked,
				// else a checked sibling's, else null.
				dataMapToEvaluate.put("O" + optNum + "_" + memId, choice.getDataValue());
				dataMapToEvaluate.put("O" + optNum, getDataValue(choice, memId)); 
			}
		}
		
		// Only expressions with numeric members are rewritten; idMap tells the converter which
		// option variable belongs to each member id.
		expressionEvaluate = !idMap.isEmpty() ? NumericOperatorInternalFormatConverter
				.convertExpressionString(expression, idMap, 'C') : expression;
		Boolean result = BooleanExpressionEvaluator.evaluate(expressionEvaluate, dataMapToEvaluate);
		// A null result from the evaluator counts as the rule not matching.
		return result != null ? result : Boolean.FALSE;
	}

	private Double getDataValue(ChoiceFact choice, String expressionMemberId) {
		
		// The member id is passed so that missing-sibling lists can be used when the option has no
		// sibling row.
		ChoiceFact checkedSibling = (choice != null) ? getCheckedSiblings(choice, expressionMemberId) : null;		
		Double dataValue = null;
		// String options and missing choices give no number. Otherwise the result is the choice's
		// own value when checked, else the first checked sibling's value, else null. Example: an
		// unchecked choice worth 2.0 whose checked sibling is worth 5.0 yields 5.0.
		if (choice == null || OptionDataType.STRING.equals(choice.getOptiondataType())) {
			 dataValue = null;
		} else if (choice.getCheckedStatus() == CheckedStatus.CHECKED) {
			dataValue = choice.getDataValue();
		} else if (checkedSibling != null) {
			dataValue = checkedSibling.getDataValue();
		}
		
		return dataValue;
	}

	private Boolean getCheckedStatus(ChoiceFact choice, String memId) {
		Boolean isChecked = null;
		if (choice != null) {
			isChecked = getCheckedStatus(choice);
			
		} else if (missingChoiceSiblingMap != null) {
			Collection<ChoiceFact> siblings = missingChoiceSiblingMap.get(memId);
			
			if (siblings != null) {  
				for (ChoiceFact sibling: siblings) {
					if (sibling.getCheckedStatus() == CheckedStatus.CHECKED) {
						isChecked = Boolean.FALSE;
						break;
					}
				}	
			}
		}
		
		return isChecked;
	}

	private Boolean getCheckedStatus(ChoiceFact choice) {
		Boolean isChecked = null;
		// An unchecked choice with no checked sibling yields null, not FALSE, so only a checked
		// sibling turns an unselected choice into FALSE.
		if (choice != null && choice.getCheckedStatus() == CheckedStatus.CHECKED) {
			isChecked = Boolean.TRUE;
		} else if (choice != null && isSiblingChecked(choice)) {
			isChecked = Boolean.FALSE;
		} else if (choice == null) {
			isChecked = null;
		}
		
		return isChecked;
	}
	
	public void setExprSiblingMembers(Map<String, Collection<ChoiceFact>> exprSiblingMembers) {
	
		// A null map gives zero-length arrays, so the sibling lookups never meet null arrays.
		int numSiblings = exprSiblingMembers!=null && exprSiblingMembers.keySet()!=null ? exprSiblingMembers.keySet().size() : 0;
		expressionSiblingMemberIds = new String[numSiblings];
		expressionSiblingMemberChoices = new ChoiceFact[numSiblings][];
		int count = 0;
		
		if (exprSiblingMembers != null && exprSiblingMembers.keySet() != null)
			for (Entry<String, Collection<ChoiceFact>> entry: exprSiblingMembers.entrySet()) {
			
				expressionSiblingMemberIds[count] = entry.getKey();
				Collection<ChoiceFact> choiceFactsOfExprMember = entry.getValue();
				// Empty or null collections become zero-length rows, so every row is non-null and
				// getMemberIds can iterate them without checks.
				if (choiceFactsOfExprMember != null && choiceFactsOfExprMember.size() != 0) {
					expressionSiblingMemberChoices[count] = new ChoiceFact[choiceFactsOfExprMember.size()];
					expressionSiblingMemberChoices[count] = choiceFactsOfExprMember.toArray(expressionSiblingMemberChoices[count]);
				} else
					expressionSiblingMemberChoices[count] = new ChoiceFact[0];
				count++;
			}
	}

	private boolean isSiblingChecked(ChoiceFact choice) {
		
		ChoiceFact checkedSibling =  getCheckedSiblings(choice);
		return checkedSibling != null ? true : false; 
	}

	private ChoiceFact getCheckedSiblings(ChoiceFact choice) {
		return getCheckedSiblings(choice, null);
	}
	
	private ChoiceFact getCheckedSiblings(ChoiceFact choice, String membId) {
		
		ChoiceFact checkedSibling = null;
		
		// A checked choice reports no checked sibling, so null is returned at once.
		if (choice.getCheckedStatus() == CheckedStatus.CHECKED)
			return checkedSibling;
		
		ChoiceFact[] siblings = null;
		if (expressionSiblingMemberIds != null) {
			// This call never returns null; an option not in the sibling list gives an empty
			// array, which sends the lookup on to the missing-sibling map.
			siblings = getExpressionSiblingMemberChoices(choice.getOptionId());
		}
		
		if (siblings == null || siblings.length == 0) {
			// The missing-sibling map is keyed by expression member id, so it is consulted only
			// when a member id was given; the one-argument overload passes null and skips it.
			if (missingChoiceSiblingMap != null && membId != null) {
				Collection<ChoiceFact> cFactS = missingChoiceSiblingMap.get(membId);  // a null collection can mean either "not evaluated" or "no sibling exists"
				if (cFactS != null && !cFactS.isEmpty()) {
					int i=0;
					siblings = new ChoiceFact[cFactS.size()];
					for (ChoiceFact c: cFactS) {
						siblings[i++] = c;
					}
				}	
			}
		}

		if (siblings != null)
			for (ChoiceFact sibling: siblings) {
				// the first checked sibling other than the choice itself is returned
				if (!sibling.getChoiceId().equals(choice.getChoiceId()) && sibling.getCheckedStatus() == CheckedStatus.CHECKED) {
					checkedSibling = sibling;
					break;
				}
			}
		return checkedSibling;
	}

	private ChoiceFact[] getExpressionSiblingMemberChoices(String optionId) {
		
		ChoiceFact[] siblingFacts = null;
		int size =  expressionSiblingMemberIds.length;
		// Linear search over the option ids; the first match wins.
		for (int i=0; i < size; i++)
			if (optionId.equals(expressionSiblingMemberIds[i])) {
				siblingFacts = expressionSiblingMemberChoices[i];
				break;
			}
		
		// if there's no exceptions for this choice in the entire rule we interpret it as the choice having no child choices
		if (siblingFacts == null) {
			siblingFacts = new ChoiceFact[0];
		}
		return siblingFacts;
	}
	
	private void setExpressionMembers(Map<String, ChoiceFact> expressionMem) throws WTException {
		// The iteration order of the given map decides the index pairing, and a null value is
		// stored as is to mark a member without a fact.
		int size = expressionMem.keySet().size();
		expressionMemberIds = new String[size];
		expressionMemberChoices = new ChoiceFact[size];
		int i = 0;
		for (Entry<String, ChoiceFact> entry: expressionMem.entrySet()) {
			expressionMemberIds[i] = entry.getKey();
			expressionMemberChoices[i] = entry.getValue();
			i++;
		}
	}
	
	private void setActionMembers(Map<String, ChoiceFact[]> actionMem) {
		int cnt = actionMem.entrySet().size();
		actionMemberIds = new String[cnt];
		actionMemberChoices = new ChoiceFact[cnt][];
		int i = 0;
		// The fact arrays are stored by reference, not copied, so later changes to them show
		// through getActionMembers.
		for (Entry<String, ChoiceFact[]> entry: actionMem.entrySet()) {
			actionMemberIds[i] = entry.getKey();
			actionMemberChoices[i] = entry.getValue();
			i++;
		}
	}
	
	public Map<String, ChoiceFact[]> getActionMembers() {
		int len = actionMemberIds.length;
		// Builds a fresh map on each call from the parallel arrays; the arrays inside are the same
		// instances this rule holds.
		Map<String, ChoiceFact[]> actionMem = new HashMap<String, ChoiceFact[]>(len);
		for (int i = 0; i < len; i++) {
			actionMem.put(actionMemberIds[i], actionMemberChoices[i]);
		}
		return actionMem;
	}
	 
	public Collection<String> getMemberIds() {
		// An ArrayList keeps duplicates, so an id appears once for each place it occurs: as a
		// sibling, a member, a default for a missing member, or a missing member's sibling. Action
		// choices are not included.
		Collection<String> memIds = new ArrayList<String>();

		if (expressionSiblingMemberChoices != null) {
			for (ChoiceFact[] factsOfExpression : expressionSiblingMemberChoices) {
				for (ChoiceFact sibFact : factsOfExpression) {
					memIds.add(sibFact.getChoiceId());
				}
			}
		}
		
		if (expressionMemberChoices != null) {
			for (ChoiceFact mem : expressionMemberChoices) {
				if (mem != null){
					memIds.add(mem.getChoiceId());
				}
			}
		}

		if (missingChoiceMap != null && !missingChoiceMap.isEmpty()) {
			for (ChoiceFact cFact : missingChoiceMap.values()) {
				memIds.add(cFact.getChoiceId());
			}
		}
		if (missingChoiceSiblingMap != null && !missingChoiceSiblingMap.isEmpty()) {
			for (Collection<ChoiceFact> siblings : missingChoiceSiblingMap.values()) {
				if (siblings != null) {
					for (ChoiceFact sib : siblings)
						memIds.add(sib.getChoiceId());
				}
			}
		}

		return memIds;
	}
	
	/**
	 * Must stay in step with equals, which compares the same fields. The choice facts are left
	 * out: their hash codes change with their status while the rules fire, and the rules match
	 * this fact by ==, which the engine indexes by hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((actionMemberIds == null) ? 0 : Arrays.hashCode(actionMemberIds));
		result = prime * result + ((expressionSiblingMemberIds == null) ? 0 : Arrays.hashCode(expressionSiblingMemberIds));
		result = prime * result + ((expression == null) ? 0 : expression.hashCode());
		result = prime * result + ((expressionMemberIds == null) ? 0 : Arrays.hashCode(expressionMemberIds));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Besides the id arrays and expression, the fact arrays are compared element by element
		// with ChoiceFact.equals, which includes each choice's current status; the missing maps
		// are not compared.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChoiceRuleFact other = (ChoiceRuleFact) obj;
		if (actionMemberIds == null) {
			if (other.actionMemberIds != null)
				return false;
		} else if (!Arrays.equals(actionMemberIds, other.actionMemberIds))
			return false;
		if (actionMemberChoices == null) {
			if (other.actionMemberChoices != null)
				return false;
		} else if (!Arrays.deepEquals(actionMemberChoices, other.actionMemberChoices))
			return false;
		if (expressionSiblingMemberIds == null) {
			if (other.expressionSiblingMemberIds != null)
				return false;
		} else if (!Arrays.equals(expressionSiblingMemberIds, other.expressionSiblingMemberIds))
			return false;
		if (expressionSiblingMemberChoices == null) {
			if (other.expressionSiblingMemberChoices != null)
				return false;
		} else if (!Arrays.deepEquals(expressionSiblingMemberChoices, other.expressionSiblingMemberChoices))
			return false;
		if (expression == null) {
			if (other.expression != null)
				return false;
		} else if (!expression.equals(other.expression))
			return false;
		if (expressionMemberIds == null) {
			if (other.expressionMemberIds != null)
				return false;
		} else if (!Arrays.equals(expressionMemberIds, other.expressionMemberIds))
			return false;
		if (expressionMemberChoices == null) {
			if (other.expressionMemberChoices != null)
				return false;
		} else if (!Arrays.equals(expressionMemberChoices, other.expressionMemberChoices))
			return false;
		return true;
	}
}
