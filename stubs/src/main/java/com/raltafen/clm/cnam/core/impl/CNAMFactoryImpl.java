// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core.impl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the maker's CNAM core library (not available): holds the Spring context of the
 * client, loaded once from its context file.
 */
public final class CNAMFactoryImpl {

	private static final String CONTEXT_FILE = "ins-client-context.xml";

	private static ApplicationContext applicationContext;

	private CNAMFactoryImpl() {
	}

	public static synchronized ApplicationContext getApplicationContext() {
		if (applicationContext == null) {
			applicationContext = new ClassPathXmlApplicationContext(CONTEXT_FILE);
		}
		return applicationContext;
	}
}
