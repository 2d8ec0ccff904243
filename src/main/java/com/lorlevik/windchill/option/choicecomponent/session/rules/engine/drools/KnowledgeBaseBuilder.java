package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import org.apache.log4j.Logger;
import org.kie.api.KieServices;
import org.kie.api.builder.Message;
import org.kie.api.builder.Results;
import org.kie.api.runtime.KieContainer;

import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Builds the knowledge base of the choice rules once: META-INF/kmodule.xml on the class path names
 * the default knowledge base, its rules file and its default stateful session.
 */
public class KnowledgeBaseBuilder {

	private static final Logger logger = LogR.getLogger(KnowledgeBaseBuilder.class.getName());

	private static KieContainer kieContainer;

	/**
	 * The container of the class path rules, built on the first call and shared after; a rules file
	 * that does not build fails with its messages.
	 */
	public static synchronized KieContainer getKieContainer() throws WTException {
		if (kieContainer == null) {
			long start = System.currentTimeMillis();
			KieContainer container = KieServices.Factory.get().newKieClasspathContainer(KnowledgeBaseBuilder.class.getClassLoader());
			Results results = container.verify();
			if (results.hasMessages(Message.Level.ERROR)) {
				throw new WTException("The choice rules do not build: " + results.getMessages(Message.Level.ERROR));
			}
			kieContainer = container;
			if (logger.isDebugEnabled())
				logger.debug("KnowledgeBaseBuilder.getKieContainer built in " + (System.currentTimeMillis() - start) + " ms");
		}
		return kieContainer;
	}
}
