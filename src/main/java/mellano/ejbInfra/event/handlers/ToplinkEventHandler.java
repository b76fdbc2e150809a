/*
 * Reads a String[] event as command-line flags and, by reflection on a context factory class,
 * either flushes its cache content or ends it and calls getInstance again. handleEvent only checks
 * the argument type. handleEvent0 parses the flags, with getServersNames collecting server names.
 * It then acts once on the no-argument getInstance result when no servers are given, or once per
 * named server through getInstance(String). The result is always null.
 */
package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 *  ToplinkEventHandler flushes the cache of, or ends and restarts,
 *  the DLContextFactory, optionally for the given server(s).
 */
public class ToplinkEventHandler implements EventHandler {
  public String handleEvent(Object event) throws Exception {
		try {
            // The cast alone tests the type, so an event that is not a String[] becomes an
            // IllegalArgumentException instead of a ClassCastException.
            String[] eventAsString = (String[])event;
		} catch( ClassCastException cce ){
			throw new IllegalArgumentException("Only handleEvent( String[] event ) is supported at this time."); 
		}
		return handleEvent0((String[])event);
	}

  /** 
   *  Handles methods where the argument was originally a String[]
   */
	private String handleEvent0(String[] event) throws Exception {
      boolean cacheOnly        = false;
      boolean doValidation     = false;
      // Replaced by the value after -dlContextFactoryName; that name is loaded through the context
      // class loader.
      String topLinkDlContextFactoryName  = "com.mellano.persistence.dlinfra.DLContextFactory";
      int size                 = 0;
      Vector servers           = new Vector();

         // Flags match case-insensitively and unknown entries are skipped; for example
         // {"-cacheOnly", "-servers", "a", "b"} sets cacheOnly and collects servers a and b.
         for (int i = 0; i < event.length; i++) {
              if ("-cacheOnly".equalsIgnoreCase(event[i])) {
                  cacheOnly = true;
              } else if ("-doValidation".equalsIgnoreCase(event[i])) {
                  doValidation = true;
              } else if ("-servers".equalsIgnoreCase(event[i])) {
                  // Only the index of the first name is passed; the outer loop then also walks
                  // over the names, which match no flag because none of them starts with "-".
                  getServersNames(servers, event, ++i);
              } else if ("-dlContextFactoryName".equalsIgnoreCase(event[i])) {
                  topLinkDlContextFactoryName = getDlContextFactoryName(event[++i]);
              }
         }

      Class factoryClass = Thread.currentThread().getContextClassLoader().loadClass(topLinkDlContextFactoryName);
      // With no server names, the shared factory returned by getInstance() is used.
      if (servers.size() == 0) {
          Method getInstanceMethod = factoryClass.getMethod("getInstance", new Class[0]);
          Object fac = getInstanceMethod.invoke(null, new Object[0]);
          if (cacheOnly) {
              Method  flushCacheContentMethod = fac.getClass().getMethod("flushCacheContent", new Class[]{boolean.class});
              Object[] flushCacheContentMethodParameters = new Object[1];
              // doValidation is passed straight through as the boolean argument of
              // flushCacheContent.
              flushCacheContentMethodParameters[0] = new Boolean(doValidation);
              // Only with validation does a failure inside flushCacheContent, seen as an
              // InvocationTargetException, get a second attempt; a second failure propagates.
              if (doValidation) {
                  // a failed flush is tried once more
                  try {
                     flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
                  } catch (InvocationTargetException e) {
                     flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
                  }
              } else {
                 flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
              }
          }
          else {
             // Without -cacheOnly the factory is ended and getInstance() is called again; the
             // returned instance is not used further here.
             Method  endMethod = fac.getClass().getMethod("end", new Class[0]);
             endMethod.invoke(fac, new Object[0]);
             fac = getInstanceMethod.invoke(null, new Object[0]);
          }
      } else {
         size = servers.size();
         for (int i = 0; i < size; i++) {
             // For each server, getInstance(String) is called with that server's name, so each
             // server's factory is flushed or restarted on its own.
             Method getInstanceMethod = factoryClass.getMethod("getInstance", new Class[]{Thread.currentThread().getContextClassLoader().loadClass("java.lang.String")});
             Object[] getInstanceMethodParameters = new Object[1];
             getInstanceMethodParameters[0] = (String)servers.elementAt(i);
             Object fac = getInstanceMethod.invoke(null, getInstanceMethodParameters);
              if (cacheOnly) {
                  Method  flushCacheContentMethod = fac.getClass().getMethod("flushCacheContent", new Class[]{boolean.class});
                  Object[] flushCacheContentMethodParameters = new Object[1];
                  flushCacheContentMethodParameters[0] = new Boolean(doValidation);
                  if (doValidation) {
                      // a failed flush is tried once more
                      try {
                         flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
                      } catch (InvocationTargetException e) {
                         flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
                      }
                  } else {
                     flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
                  }
              }
              else {
                 Method  endMethod = fac.getClass().getMethod("end", new Class[0]);
                 endMethod.invoke(fac, new Object[0]);
                 Object[] endMethodParameters = new Object[1];
                 endMethodParameters[0] = (String)servers.elementAt(i);
                 fac = getInstanceMethod.invoke(null, endMethodParameters);       
              }
         }
      }

    return null;
  }

  /**
   * Adds entries from pos onward until the first one that starts with "-" or the end of the array;
   * when -servers is the last entry, pos equals the length and nothing is added.
   */
  private void getServersNames(Vector servers, String[] event, int pos) {    
      for (int i=pos; i < event.length; i++) {
          if (event[i].startsWith("-")) {
              return;
          }
          else {
              servers.add( event[i] );
          }
      }
  }
  
  private String getDlContextFactoryName(String dlContextFactoryName) {
      return dlContextFactoryName;
  }
}
