/*
 * Stand-in for WebLogic's JNDI client (weblogic.jndi), which can't be had.
 * Here: the initial context factory named by java.naming.factory.initial when
 * no server is there: every context it makes shows the one in-memory name space
 * of the process (flat names; the provider URL is not used). lookup, bind and
 * unbind work; the other operations are not supported.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

	private static final Hashtable bindings = new Hashtable();

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new WLContext(environment);
	}

	private static class WLContext implements Context {

		private Hashtable environment;

		WLContext(Hashtable environment) {
			this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
		}

		/**
		 * An empty name throws NameNotFoundException here unless "" was bound, whereas JNDI's
		 * Context contract gives a new instance of the context. A name such as "a/b" is looked up
		 * as one flat key.
		 */
		public Object lookup(String name) throws NamingException {
			Object o = bindings.get(name);
			if (o == null)
				throw new NameNotFoundException(name);
			return o;
		}

		/**
		 * Binding a null object throws NullPointerException from Hashtable here, although JNDI's
		 * Context allows a null object to be bound.
		 */
		public void bind(String name, Object obj) throws NamingException {
			synchronized (bindings) {
				if (bindings.containsKey(name))
					throw new NameAlreadyBoundException(name);
				bindings.put(name, obj);
			}
		}

		public void unbind(String name) throws NamingException {
			bindings.remove(name);
		}

		public Object lookup(Name name) throws NamingException {
			return lookup(name.toString());
		}

		public void bind(Name name, Object obj) throws NamingException {
			bind(name.toString(), obj);
		}

		public void unbind(Name name) throws NamingException {
			unbind(name.toString());
		}

		public Hashtable getEnvironment() throws NamingException {
			return (Hashtable) environment.clone();
		}

		public Object addToEnvironment(String propName, Object propVal) throws NamingException {
			return environment.put(propName, propVal);
		}

		public Object removeFromEnvironment(String propName) throws NamingException {
			return environment.remove(propName);
		}

		public void close() throws NamingException {
		}

		public String getNameInNamespace() throws NamingException {
			return "";
		}

		private static NamingException unsupported(String operation) {
			return new OperationNotSupportedException(operation + " is not supported by the stand-in name space");
		}

		public void rebind(Name name, Object obj) throws NamingException {
			throw unsupported("rebind");
		}

		public void rebind(String name, Object obj) throws NamingException {
			throw unsupported("rebind");
		}

		public void rename(Name oldName, Name newName) throws NamingException {
			throw unsupported("rename");
		}

		public void rename(String oldName, String newName) throws NamingException {
			throw unsupported("rename");
		}

		public NamingEnumeration list(Name name) throws NamingException {
			throw unsupported("list");
		}

		public NamingEnumeration list(String name) throws NamingException {
			throw unsupported("list");
		}

		public NamingEnumeration listBindings(Name name) throws NamingException {
			throw unsupported("listBindings");
		}

		public NamingEnumeration listBindings(String name) throws NamingException {
			throw unsupported("listBindings");
		}

		public void destroySubcontext(Name name) throws NamingException {
			throw unsupported("destroySubcontext");
		}

		public void destroySubcontext(String name) throws NamingException {
			throw unsupported("destroySubcontext");
		}

		public Context createSubcontext(Name name) throws NamingException {
			throw unsupported("createSubcontext");
		}

		public Context createSubcontext(String name) throws NamingException {
			throw unsupported("createSubcontext");
		}

		public Object lookupLink(Name name) throws NamingException {
			throw unsupported("lookupLink");
		}

		public Object lookupLink(String name) throws NamingException {
			throw unsupported("lookupLink");
		}

		public NameParser getNameParser(Name name) throws NamingException {
			throw unsupported("getNameParser");
		}

		public NameParser getNameParser(String name) throws NamingException {
			throw unsupported("getNameParser");
		}

		public Name composeName(Name name, Name prefix) throws NamingException {
			throw unsupported("composeName");
		}

		public String composeName(String name, String prefix) throws NamingException {
			throw unsupported("composeName");
		}
	}
}
