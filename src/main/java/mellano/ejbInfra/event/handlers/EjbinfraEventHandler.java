package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.event.EventHandler;
import mellano.ejbInfra.internal.ContainerContext;

/**
 *  EjbinfraEventHandler is called when the EjbInfra objectCache 
 *  needs to be refreshed; it invalidates the cache.
 *  The event must be a String[]; its elements are not used.
 *
 */
public class EjbinfraEventHandler implements EventHandler {
  /**
   * The cast only checks the type, and a null event passes. Any other type is rejected with
   * IllegalArgumentException before the cache is touched.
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

     // Invalidates the whole object cache. The event elements are never read, and the result is
     // always null.
     ObjectCache objectCache =
        ContainerContext.getInstance().getObjectCache();

     objectCache.invalidate();
     return null;

    }

		// factory cache class name
  private String getCacheFactoryClassName(String factoryCacheClassName) {

      return factoryCacheClassName;
  }
}
