/*
 * Stand-in for the Mellano TopLink persistence layer
 * (com.mellano.persistence.dlinfra), another product that can't be had.
 * Here: one factory per server name, made on first getInstance; it flushes
 * its cache or ends (the next getInstance makes a new one), and says each
 * step on standard output.
 */
package com.mellano.persistence.dlinfra;

import java.util.Hashtable;

public class DLContextFactory {

	private static Hashtable factories = new Hashtable();

	private String server;

	private DLContextFactory(String server) {
		this.server = server;
		System.out.println("DLContextFactory " + server + " started");
	}

	public static DLContextFactory getInstance() {
		return getInstance("default");
	}

	public static synchronized DLContextFactory getInstance(String server) {
		DLContextFactory factory = (DLContextFactory) factories.get(server);
		if (factory == null) {
			factory = new DLContextFactory(server);
			factories.put(server, factory);
		}
		return factory;
	}

	public void flushCacheContent(boolean doValidation) {
		System.out.println("DLContextFactory " + server + " cache flushed");
	}

	public void end() {
		synchronized (DLContextFactory.class) {
			factories.remove(server);
		}
		System.out.println("DLContextFactory " + server + " ended");
	}
}
