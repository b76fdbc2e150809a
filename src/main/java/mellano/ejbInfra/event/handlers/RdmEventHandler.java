package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.Method;

/**
 *  RdmEventHandler handles the
 *  When RDM need to refresh, the factory class given by
 *  -factoryClassName is loaded and its getInstance()
 *  method is called, and after it will be done, RdmEventHandler 
 *  will call the emptyCache() method of the factory's refCache field.
 *  The event takes the following comand-line unput arguments:
 *  handleEvent ( Object event )
 *  event : is a String[] that can be accepted from command line;
 */
public class RdmEventHandler implements EventHandler {
  /**
   * Events that are not String[] are rejected before any class is loaded.
   */
  public String handleEvent(Object event) throws Exception {
		try {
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
      // "-factoryClassName" is matched ignoring case and takes the next element. If it is given
      // twice, the last one wins. With no following element, ArrayIndexOutOfBoundsException is
      // thrown.
      String factoryClassName = null;
     for (int i = 0; i < event.length; i++) {
          if ("-factoryClassName".equalsIgnoreCase(event[i])) {
              factoryClassName = getFactoryClassName(event[++i]);
         }
      }

     if (factoryClassName == null) {
              throw new IllegalArgumentException(
                      "factoryClassName identifier is not specified");
      }
      // The factory needs a public static no-arg getInstance(). Its result needs a public field
      // refCache whose object has a public no-arg emptyCache(). Exceptions thrown inside those
      // methods arrive wrapped in InvocationTargetException.
      Class factoryClass = Thread.currentThread().getContextClassLoader().loadClass(factoryClassName);
      Method getInstanceMethod = factoryClass.getMethod("getInstance", new Class[0]);
      Object fac = getInstanceMethod.invoke(null, new Object[0]);
      Object cache = fac.getClass().getField("refCache").get(fac);
      Method  emptyCacheMethod= cache.getClass().getMethod("emptyCache", new Class[0]);
      emptyCacheMethod.invoke(cache, new Object[0]);
  
      return null;

    }

  private String getFactoryClassName(String factoryClassName) {

      return factoryClassName;
  }

}
