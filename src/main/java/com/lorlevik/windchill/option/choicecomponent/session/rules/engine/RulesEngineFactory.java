/*
 * Supplies rules engine sessions; each call returns a new DroolsEngineSession.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.DroolsEngineSession;

public class RulesEngineFactory {
   public static RulesEngineSession getRulesEngine() {
      return new DroolsEngineSession();
   }
}
