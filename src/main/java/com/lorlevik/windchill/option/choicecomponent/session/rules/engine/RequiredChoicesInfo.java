/*
 * Ties an owning engine fact to the names of the choices it requires, and answers whether choices
 * in one context can still be checked given the choices in another. findUniquelySelectable and
 * isAnySelectable both turn each context argument into a list of choice facts. They then test each
 * fact in the first list against the second list; the first method wants exactly one checkable
 * fact and the second wants at least one. Equality and hashing cover choices, owner and ownerName.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.EngineFact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class RequiredChoicesInfo implements Serializable {

   private static final long serialVersionUID = 1L;
   private EngineFact owner;
   private String ownerName;
   private Collection<String> choices;

   /**
    * owner must not be null, because its unique name is read here and stored as ownerName. Later
    * setOwner calls do not refresh that name.
    */
   public RequiredChoicesInfo(EngineFact owner, Collection<String> choices) {
      setOwner(owner);
      setChoices(choices);
      setOwnerName(owner.getUniqueName());
   }

   /**
    * @return the owner
    */
   public EngineFact getOwner() {
      return owner;
   }

   /**
    * @param owner
    *            the owner to set
    */
   public void setOwner(EngineFact owner) {
      this.owner = owner;
   }

   /**
    * @return the choices
    */
   public Collection<String> getChoices() {
      return choices;
   }

   /**
    * @param choices
    *            the choices to set
    */
   public void setChoices(Collection<String> choices) {
      // The given collection is kept by reference, not copied, so changing it later also changes
      // hashCode and equals. This matters if the object is held in a hash-based set.
      this.choices = choices;
   }

   public String getOwnerName() {
      return ownerName;
   }

   public void setOwnerName(String ownerName) {
      this.ownerName = ownerName;
   }

   /**
    * Returns the one checkable fact in this context, or null when there is none or more than one.
    * For example, with facts A, B and C where only A and C are checkable, the loop takes A, then
    * meets C, clears the result and stops, giving null.
    */
   public ChoiceFact findUniquelySelectable(Object thisContextOwner, Object thatContextOwner) {
      ChoiceFact fact = null;
      ArrayList<ChoiceFact> thisContextChoiceFacts, thatContextChoiceFacts;
      thisContextChoiceFacts = getChoiceFacts(thisContextOwner);
      thatContextChoiceFacts = getChoiceFacts(thatContextOwner);
      for (ChoiceFact aFact : thisContextChoiceFacts) {
         if (isCheckable(aFact, thatContextChoiceFacts)) {
            if (null == fact) {
               fact = aFact;
            } else {
               fact = null;
               break;
            }
         }
      }
      return fact;
   }

   public boolean isAnySelectable(Object thisContextOwner, Object thatContextOwner) {
      boolean isAnySelectable = false;
      ArrayList<ChoiceFact> thisContextChoiceFacts, thatContextChoiceFacts;
      thisContextChoiceFacts = getChoiceFacts(thisContextOwner);
      thatContextChoiceFacts = getChoiceFacts(thatContextOwner);
      for (ChoiceFact aFact : thisContextChoiceFacts) {
         if (isCheckable(aFact, thatContextChoiceFacts)) {
            isAnySelectable = true;
            break;
         }
      }
      return isAnySelectable;
   }

   /**
    * A multi-select fact only needs to pass the basic check. A single-select fact also fails when
    * any fact in the other context with the same option id is already CHECKED.
    */
   private boolean isCheckable(ChoiceFact aFact, ArrayList<ChoiceFact> thatContextChoiceFacts) {
      boolean isCheckable = false;
      if (isCheckable(aFact)) {
         if (!aFact.isSingleSelect()) {
            isCheckable = true;
         } else {
            boolean canMark = true;
            for (ChoiceFact choiceFact : thatContextChoiceFacts) {
               if (aFact.getOptionId().equals(choiceFact.getOptionId()) && choiceFact.getCheckedStatus()
                     .equals(CheckedStatus.CHECKED)) {
                  canMark = false;
                  break;
               }
            }
            if (canMark) {
               isCheckable = true;
            }
         }
      }
      return isCheckable;
   }

   private boolean isCheckable(ChoiceFact aFact) {
      boolean isCheckable = false;
      if (aFact.isEnabled() && !aFact.isReadonly() && !aFact.getCheckedStatus().equals(CheckedStatus.CHECKED)) {
         isCheckable = true;
      }
      return isCheckable;
   }

   /**
    * An ArrayList is copied into a new list, a lone ChoiceFact is wrapped in a one-element list,
    * and anything else, null included, gives an empty list, so the callers then find nothing
    * selectable. The cast is unchecked, so a list holding other element types fails with
    * ClassCastException while it is being copied.
    */
   private ArrayList<ChoiceFact> getChoiceFacts(Object ownerObject) {
      ArrayList<ChoiceFact> fList;
      if (ownerObject instanceof ArrayList) {
         ArrayList<ChoiceFact> fl = (ArrayList<ChoiceFact>) ownerObject;
         fList = new ArrayList<ChoiceFact>(fl.size());
         for (ChoiceFact aFact : fl) {
            fList.add(aFact);
         }
      } else if (ownerObject instanceof ChoiceFact) {
         ChoiceFact fact = (ChoiceFact) ownerObject;
         fList = new ArrayList<ChoiceFact>(1);
         fList.add(fact);
      } else {
         fList = new ArrayList<ChoiceFact>(0);
      }
      return fList;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((choices == null) ? 0 : choices.hashCode());
      result = prime * result + ((owner == null) ? 0 : owner.hashCode());
      result = prime * result + ((ownerName == null) ? 0 : ownerName.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      RequiredChoicesInfo other = (RequiredChoicesInfo) obj;
      if (choices == null) {
         if (other.choices != null) {
            return false;
         }
      } else if (!choices.equals(other.choices)) {
         return false;
      }
      if (owner == null) {
         if (other.owner != null) {
            return false;
         }
      } else if (!owner.equals(other.owner)) {
         return false;
      }
      if (ownerName == null) {
         if (other.ownerName != null) {
            return false;
         }
      } else if (!ownerName.equals(other.ownerName)) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "RequiredChoicesInfo[" + "ownerName=" + ownerName + ", owner=" + owner + ", choices=" + choices + "]";
   }

}
