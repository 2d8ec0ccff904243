/*
 * Prints a readable trace of rule-engine working-memory events to standard output. The engine
 * calls objectInserted, objectDeleted and objectUpdated, and each prints the affected object as
 * described by getObjectInfo. When the change came from a rule's consequence, each also prints
 * that rule's name. getObjectInfo chooses a description by the object's type, and for a ChoiceFact
 * it sorts the checked status and the enabled and read-only flags into user or rule selection
 * states. The listener keeps no state between events.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.listener;

import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.EffectivityInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RequiredChoicesInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.LoopingDetected;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.ReselectAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleTrigger;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.UserAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.OptionFact;

import org.kie.api.definition.rule.Rule;
import org.kie.api.event.rule.ObjectDeletedEvent;
import org.kie.api.event.rule.ObjectInsertedEvent;
import org.kie.api.event.rule.ObjectUpdatedEvent;
import org.kie.api.event.rule.RuleRuntimeEventListener;

/**
 * This implementation of the RuleRuntimeEventListener interface writes a human-readable explanation of the working
 * memory events to System.out.
 * 
 */
public class LoggingWorkingMemoryEventListener implements RuleRuntimeEventListener {

  @Override
  public void objectInserted( ObjectInsertedEvent event ) {
    Object object = event.getObject();
    System.out.println( "insertEvent new object=" + getObjectInfo( object ) );
    // Drools reports a null rule when the insert was made from outside any rule consequence, so
    // only the object line is printed then.
    if ( event.getRule() != null ) {
      System.out.println( "insertEvent rule=" + getContextInfo( event.getRule() ) );
    }
  }

  @Override
  public void objectDeleted( ObjectDeletedEvent event ) {
    // A delete event carries only the removed object, exposed as the old object.
    Object object = event.getOldObject();
    System.out.println( "deletedEvent old object=" + getObjectInfo( object ) );
    if ( event.getRule() != null ) {
      System.out.println( "deletedEvent rule=" + getContextInfo( event.getRule() ) );
    }
  }

  @Override
  public void objectUpdated( ObjectUpdatedEvent event ) {
    // For a fact changed in place, the new and old objects are usually the same instance, so
    // equals is true and a single line is printed.
    Object newObject = event.getObject();
    Object oldObject = event.getOldObject();
    // If equals always show the new object
    if ( newObject.equals( oldObject ) ) {
      System.out.println( "updatedEvent updated object=" + getObjectInfo( newObject ) );
    } else {
      System.out.println( "updatedEvent new object=" + getObjectInfo( newObject ) );
      System.out.println( "updatedEvent old object=" + getObjectInfo( oldObject ) );
    }
    if ( event.getRule() != null ) {
      System.out.println( "updatedEvent rule=" + getContextInfo( event.getRule() ) );
    }
  }

  /**
   * The null fallback is not reached from the three event methods, because each checks the rule
   * before calling this.
   */
  private static String getContextInfo( Rule rule ) {
    return rule != null ? rule.getName() : "no rule";
  }

  private String getObjectInfo( Object object ) {
    if ( object instanceof ChoiceFact ) {
      ChoiceFact cfact = (ChoiceFact) object;
      // The four state tests below are mutually exclusive. Example: CHECKED, enabled and read-only
      // gives "ChoiceFact O.C is SelectedByRule". Any other combination, such as CHECKED but
      // disabled, falls through to the full dump below.
      if ( isUserSelected( cfact ) ) {
        return "ChoiceFact " + getName( cfact ) + " is SelectedByUser";
      } else if ( isUserUnselected( cfact ) ) {
        return "ChoiceFact " + getName( cfact ) + " is UnselectedByUser";
      } else if ( isRuleSelected( cfact ) ) {
        return "ChoiceFact " + getName( cfact ) + " is SelectedByRule";
      } else if ( isRuleUnselected( cfact ) ) {
        return "ChoiceFact " + getName( cfact ) + " is UnselectedByRule";
      }
      // Prints every flag so that states outside the four named ones stay visible, and a missing
      // status appears as "null".
      return "ChoiceFact " + cfact.getOptionName() + "." + cfact.getChoiceName() + " is "
          + ( cfact.getCheckedStatus() != null ? cfact.getCheckedStatus().name() : "null" ) + " and "
          + ( cfact.isEnabled() ? "enabled" : "disabled" ) + " and " + ( cfact.isReadonly() ? "read only" : "not read only" );
    } else if ( object instanceof ChoiceRuleFact ) {
      ChoiceRuleFact rfact = (ChoiceRuleFact) object;
      return "ChoiceRuleFact " + rfact.getName() + " : " + rfact.getExpression();
    } else if ( object instanceof RuleAction ) {
      RuleAction action = (RuleAction) object;
      // Shows which element the action targets, its status enum name and the rule that produced
      // it.
      return "RuleAction " + action.getElementId() + " with " + action.getRuleStatus().name() + " for " + action.getRuleName();
    } else if ( object instanceof RequiredChoicesInfo ) {
      RequiredChoicesInfo info = (RequiredChoicesInfo) object;
      // The owner's type decides the label: an option uses its name, a rule uses its unique name,
      // and any other owner uses getOwnerName.
      if ( info.getOwner() instanceof OptionFact ) {
        OptionFact fact = (OptionFact) info.getOwner();
        return "RequiredChoicesInfo option '" + fact.getName() + "' requires at least one of " + info.getChoices();
      } else if ( info.getOwner() instanceof ChoiceRuleFact ) {
        ChoiceRuleFact fact = (ChoiceRuleFact) info.getOwner();
        return "RequiredChoicesInfo rule '" + fact.getUniqueName() + "' requires at least one of " + info.getChoices();
      } else {
        return "RequiredChoicesInfo ownner=" + info.getOwnerName() + " requires at least one of " + info.getChoices();
      }
    } else if ( object instanceof UserAction ) {
      UserAction action = (UserAction) object;
      return "UserAction " + action.getElementId() + " with " + action.getRuleStatus().name();
    } else if ( object instanceof ReselectAction ) {
      ReselectAction action = (ReselectAction) object;
      return "ReselectAction " + action.getElementId();
    } else if ( object instanceof EffectivityInfo ) {
      EffectivityInfo info = (EffectivityInfo) object;
      return "EffectivityInfo " + info.getDate();
    } else if ( object instanceof LoopingDetected ) {
      LoopingDetected loopingDetected = (LoopingDetected) object;
      // Without an element id, the loop is described by the looping choice's name and the status
      // of the rule action that triggered it.
      if ( loopingDetected.getElementId() == null ) {
        return "LoopingDetected for " + loopingDetected.getChoiceFact().getChoiceName() + " " + loopingDetected.getRuleAction().getRuleStatus();
      }
      return "LoopingDetected for " + loopingDetected.getElementId();
    } else if ( object instanceof RuleTrigger ) {
      RuleTrigger action = (RuleTrigger) object;
      return "RuleTrigger for rule " + action.getRuleName();
    }
    // Any other type, including plain facts, falls back to its own toString.
    return object.toString();
  }

  /**
   * Builds the qualified "option.choice" label used in the four named states.
   */
  private static String getName( final ChoiceFact cfact ) {
    return cfact.getOptionName() + "." + cfact.getChoiceName();
  }

  /**
   * A rule unselection shows as UNCHECKED, disabled and not read-only, which tells it apart from a
   * user unselection, where the choice stays enabled.
   */
  private static boolean isRuleUnselected( ChoiceFact cfact ) {
    return isUnselected( cfact ) && !cfact.isEnabled() && !cfact.isReadonly();
  }

  /**
   * A rule selection keeps the choice enabled but read-only, while a user selection leaves it
   * editable.
   */
  private static boolean isRuleSelected( ChoiceFact cfact ) {
    return isSelected( cfact ) && cfact.isEnabled() && cfact.isReadonly();
  }

  private static boolean isUserUnselected( ChoiceFact cfact ) {
    return isUnselected( cfact ) && cfact.isEnabled() && !cfact.isReadonly();
  }

  private static boolean isUserSelected( ChoiceFact cfact ) {
    return isSelected( cfact ) && cfact.isEnabled() && !cfact.isReadonly();
  }

  /**
   * Calling equals on the constant makes a null status give false instead of throwing.
   */
  private static boolean isSelected( ChoiceFact cfact ) {
    return CheckedStatus.CHECKED.equals( cfact.getCheckedStatus() );
  }

  private static boolean isUnselected( ChoiceFact cfact ) {
    return CheckedStatus.UNCHECKED.equals( cfact.getCheckedStatus() );
  }

}
