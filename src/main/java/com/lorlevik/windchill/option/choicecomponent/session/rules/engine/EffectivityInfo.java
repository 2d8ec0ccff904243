/*
 * Holds an effectivity day as a one-day range: the start is that day's midnight and the end is the
 * same time one day later. Equality and hashing use only the start, which stays consistent because
 * the end is always derived from it.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.DroolsEngineSession;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class EffectivityInfo implements Serializable {

   private Timestamp date;
   private Timestamp endDate;
   private static final Logger logger = LogR.getLogger(DroolsEngineSession.class.getName());

   /**
    * Copies the timestamp so the caller's object is not changed, then sets the time of day to
    * midnight. For example, 14:30:15 becomes 00:00:00, and minutes, seconds and nanos are zeroed.
    */
   public EffectivityInfo(Timestamp date) {
      if (null != date) {
         Timestamp tempDate = new Timestamp(date.getTime());
         tempDate.setHours(0);
         tempDate.setMinutes(0);
         tempDate.setSeconds(0);
         tempDate.setNanos(0);
         setDate(tempDate);
      } else {
         setDate(null);
         this.endDate = null;
      }

   }

   public Timestamp getDate() {
      if (logger.isDebugEnabled()) {
         logger.debug("EffectivityInfo.getDate=" + date);
      }
      return date;
   }

   public Timestamp getEndDate() {
      if (logger.isDebugEnabled()) {
         logger.debug("EffectivityInfo.getEndDate=" + endDate);
      }
      return endDate;
   }

   /**
    * Unlike the constructor, this stores the given time as is, without truncating it. The end is a
    * copy of it moved on by one day, and Date.setDate normalizes overflow, so a start of 31
    * January gives an end of 1 February.
    */
   public void setDate(Timestamp date) {
      this.date = date;
      if (null == date) {
         this.endDate = null;
      } else {
         this.endDate = new Timestamp(date.getTime());
         int nextDay = date.getDate() + 1;
         this.endDate.setDate(nextDay);
      }
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // endDate is left out because it is computed from date, so two infos with equal dates also
      // have equal ends.
      result = prime * result + ((date == null) ? 0 : date.hashCode());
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
      EffectivityInfo other = (EffectivityInfo) obj;
      if (date == null) {
         if (other.date != null) {
            return false;
         }
      } else if (!date.equals(other.date)) {
         return false;
      }
      return true;
   }

}
