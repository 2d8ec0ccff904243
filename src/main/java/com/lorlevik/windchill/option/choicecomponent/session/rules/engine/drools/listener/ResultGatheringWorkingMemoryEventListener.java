package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.listener;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.LoopingDetected;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.UserAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.kie.api.event.rule.ObjectDeletedEvent;
import org.kie.api.event.rule.ObjectInsertedEvent;
import org.kie.api.event.rule.ObjectUpdatedEvent;
import org.kie.api.event.rule.RuleRuntimeEventListener;

/**
 * This class treats the established contract for the DroolsRulesEngine implementation by gathering different aspects of
 * the rulesEngine result based on the "events" that were recorded as Object interactions with the rules session.
 */
public class ResultGatheringWorkingMemoryEventListener implements RuleRuntimeEventListener {

  /**
   * Example: once "Rule1" is recorded, a later "Rule1_unSelect" is not added.
   */
  private static final String UNSELECT_SUFFIX = "_unSelect";
  // the objects corresponding to the choices introduced or updated by the rules engine will be added to the following
  // List.
  private Collection<ChoiceFact> updatedChoices;
  // affected choices directly selected by the user
  private Collection<ChoiceFact> userSelectedChoices;
  // ids of choices selected by user
  private Collection<String> selectedByUserElementIds = new ArrayList<String>();
  // ids of choices unselected by user
  private Collection<String> unselectedByUserElementIds = new ArrayList<String>();
  // ids of choices selected by rule
  private Collection<String> selectedByRuleElementIds = new ArrayList<String>();
  // ids of choices unselected by rule
  private Collection<String> unselectedByRuleElementIds = new ArrayList<String>();

  // Set to true when a LoopingDetected is inserted, when a choice gets updated to a state it already went through,
  // or when a UserAction requests undo. Reported by needsUndo().
  private boolean foundLoop = false;

  // names of the rules whose actions were inserted or updated
  private List<String> ruleNames;

  // names of the rules that were the root for a loop
  private List<String> loopDetectedRuleNames;

  public ResultGatheringWorkingMemoryEventListener() {
    ruleNames = new ArrayList<String>();
    loopDetectedRuleNames = new ArrayList<String>();
    updatedChoices = new ArrayList<ChoiceFact>();
    // A TreeSet keeps the facts in natural ordering, so ChoiceFact must be comparable, and facts
    // that compare equal are stored only once.
    userSelectedChoices = new TreeSet<ChoiceFact>();
  }

  public ResultGatheringWorkingMemoryEventListener( ChoiceFact choiceFact ) {
    this();
    userSelectedChoices.add( choiceFact );
  }

  /**
   * A null collection leaves the user selection empty.
   */
  public ResultGatheringWorkingMemoryEventListener( Collection<ChoiceFact> choiceFacts ) {
    this();
    if ( choiceFacts != null ) {
      userSelectedChoices.addAll( choiceFacts );
    }
  }

  private void addRuleName( String ruleName ) {
    // A "_unSelect" rule is skipped when its base rule name was already recorded
    String name = ruleName;
    if ( name.endsWith( UNSELECT_SUFFIX ) ) {
      name = name.substring( 0, name.length() - UNSELECT_SUFFIX.length() );
    }
    if ( !ruleNames.contains( name ) ) {
      ruleNames.add( ruleName );
    }
  }

  private void addLoopDetectedRuleName( String loopDetectedRuleName ) {
    // A "_unSelect" rule is skipped when its base rule name was already recorded
    String name = loopDetectedRuleName;
    if ( name.endsWith( UNSELECT_SUFFIX ) ) {
      name = name.substring( 0, name.length() - UNSELECT_SUFFIX.length() );
    }
    if ( !loopDetectedRuleNames.contains( name ) ) {
      loopDetectedRuleNames.add( loopDetectedRuleName );
    }
  }

  @Override
  public void objectInserted( ObjectInsertedEvent event ) {

    RuleAction action;
    RuleFact rulefact;
    Object obj = event.getObject();

    // An inserted LoopingDetected sets foundLoop and records the rule that caused the loop
    if ( obj instanceof LoopingDetected ) {
      foundLoop = true;
      LoopingDetected loop = (LoopingDetected) obj;
      action = loop.getRuleAction();
      rulefact = loop.getRuleFact();
      // The LoopingDetected's own rule fact wins. The action's rule fact comes next, and the
      // loop's rule name is used only when neither is set.
      if ( rulefact == null && action != null ) {
        rulefact = action.getRuleFact();
      }
      String loopRuleName = rulefact == null ? loop.getRuleName() : rulefact.getName();
      if ( ( loopRuleName != null ) && !loopRuleName.isEmpty() ) {
        // A loop is attributed to a rule only when it was inserted from a rule consequence.
        if ( event.getRule() != null ) {
          addLoopDetectedRuleName( loopRuleName );
        }
      }
    }

    // Only rule actions and loop detections carry a rule name to record.
    if ( needsToAddRule( obj ) ) {
      if ( event.getRule() != null ) {
        String ruleName = null;
        if ( obj instanceof RuleAction ) {
          rulefact = ( (RuleAction) obj ).getRuleFact();
          // A RuleAction without a rule fact records no name when inserted. On update, the
          // action's rule name or the firing rule's name is used instead.
          ruleName = rulefact == null ? null : ( (RuleAction) obj ).getRuleFact().getName();
        } else if ( obj instanceof LoopingDetected ) {
          rulefact = ( (LoopingDetected) obj ).getRuleFact();
          ruleName = rulefact == null ? null : ( (LoopingDetected) obj ).getRuleFact().getName();
        }
        if ( ( ruleName != null ) && !ruleName.isEmpty() ) {
          addRuleName( ruleName );
        }
      }
    }
  }

  private boolean needsToAddRule( Object obj ) {
    return ( obj instanceof RuleAction ) || ( obj instanceof LoopingDetected );
  }

  /**
   * This implementation tracks all updates to ChoiceFacts by the kind of updater. When a choice reaches a state it
   * already went through, a LoopingDetected is inserted once. Rule actions and undo requests record rule names.
   */
  @Override
  public void objectUpdated( ObjectUpdatedEvent event ) {

    Object source = event.getObject();

    if ( source instanceof ChoiceFact ) {
      ChoiceFact fact = (ChoiceFact) source;

      String id = fact.getUniqueName();
      Collection<String> ruleChoiceUpdates = new ArrayList<String>();

      // We try to identify the updater
      if ( isSelectedByUser( fact ) ) {
        ruleChoiceUpdates = this.selectedByUserElementIds;
      } else if ( isUnselectedByUser( fact ) ) {
        ruleChoiceUpdates = this.unselectedByUserElementIds;
      } else if ( isSelectedByRule( fact ) ) {
        ruleChoiceUpdates = this.selectedByRuleElementIds;
      } else if ( isUnselectedByRule( fact ) ) {
        ruleChoiceUpdates = this.unselectedByRuleElementIds;
      }

      // If the same id is already in this updater's list, the choice has returned to a state it
      // already held during this execution.
      if ( ruleChoiceUpdates.contains( id ) ) {
        // LoopingDetected has to be inserted only once.
        if ( !foundLoop ) {
          // If the fact has been already updated during this execution the session must be undone.
          event.getKieRuntime().insert( new LoopingDetected( id ) );
          // The flag is set right after the insert, so a later repeat does not insert a second
          // LoopingDetected.
          foundLoop = true;
        }
      } else {
        ruleChoiceUpdates.add( id );
      }
      // Add the updated choice to the updated list, unless the user has selected it; only add it the first time.
      if ( !wasUserSelected( fact ) && !hasUpdatedChoice( fact ) ) {
        updatedChoices.add( fact );
      }
    } else if ( ( source instanceof RuleAction ) && event.getRule() != null ) {
      String ruleName = ( (RuleAction) source ).getRuleName();
      if ( ( ruleName == null ) || ruleName.isEmpty() ) {
        // If the action carries no rule name, the name of the rule that fired is used.
        ruleName = event.getRule().getName();
      }
      addRuleName( ruleName );
    } else if ( ( source instanceof UserAction ) ) {
      if ( ( (UserAction) source ).isUndo() ) {
        foundLoop = true;
        // On undo, the most recently recorded rule is taken as the root of the loop. If no rule
        // has been recorded yet, nothing is attributed.
        String lastRuleName = ( ruleNames != null && !ruleNames.isEmpty() ) ? ruleNames.get( ruleNames.size() - 1 ) : null;
        if ( lastRuleName != null ) {
          if ( event.getRule() != null ) {
            addLoopDetectedRuleName( lastRuleName );
          }
        }
      }
    }
  }

  /**
   * Return true if the choice was directly updated by the user.
   */
  private boolean wasUserSelected( ChoiceFact choice ) {
    // This matches by unique name, not by object identity, so a different instance of a
    // user-chosen choice still counts.
    final String id = choice.getUniqueName();
    for ( ChoiceFact c : userSelectedChoices ) {
      if ( id.equals( c.getUniqueName() ) ) {
        return true;
      }
    }
    return false;
  }

  private boolean isSelectedByUser( ChoiceFact cfact ) {
    return cfact.isSelected() && cfact.isEnabled() && !cfact.isReadonly();
  }

  private boolean isUnselectedByUser( ChoiceFact cfact ) {
    return !cfact.isSelected() && cfact.isEnabled() && !cfact.isReadonly();
  }

  private boolean isSelectedByRule( ChoiceFact cfact ) {
    return cfact.isSelected() && cfact.isEnabled() && cfact.isReadonly();
  }

  /**
   * Rule unselection is the only one of the four states in which the choice is disabled.
   */
  private boolean isUnselectedByRule( ChoiceFact cfact ) {
    return !cfact.isSelected() && !cfact.isEnabled() && !cfact.isReadonly();
  }

  /**
   * This implementation does not do any meaningful processing of retraction.
   */
  @Override
  public void objectDeleted( ObjectDeletedEvent event ) {
    // Intentionally empty
  }

  private boolean hasUpdatedChoice( final ChoiceFact fact ) {
    final String id = fact.getUniqueName();
    for ( ChoiceFact c : updatedChoices ) {
      if ( id.equals( c.getUniqueName() ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * This returns the live list, not a copy. Each choice appears once, by unique name, in the order
   * of its first update.
   */
  public Collection<ChoiceFact> getAffectedChoices() {
    return this.updatedChoices;
  }

  // Simply mirrors the 'foundLoop' flag calculated on object update/insert
  public boolean needsUndo() {
    return foundLoop;
  }

  public RulesEngineResult getRulesEngineResult() {
    return new RulesEngineResult( getAffectedChoices() );
  }

  public String getRuleNames() {
    return getNames( ruleNames );
  }

  public String getLoopDetectedRuleNames() {
    return getNames( loopDetectedRuleNames );
  }

  /**
   * An empty list gives null, not "", and a single name is returned as is. Otherwise the names are
   * joined, e.g. ["A", "B"] gives "A, B".
   */
  public String getNames( List<String> names ) {
    if ( names.isEmpty() ) {
      return null;
    }
    if ( names.size() == 1 ) {
      return names.get( 0 );
    }
    StringBuilder sb = new StringBuilder();
    for ( String name : names ) {
      if ( sb.length() > 0 ) {
        sb.append( ", " );
      }
      sb.append( name );
    }
    return sb.toString();
  }

}
