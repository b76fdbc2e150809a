package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.Method;

/**
 *  UamsEventHandler is called ,and does a call to UamsManager.refresh
 *  via UamsSystem.
 *  The event takes the following unput arguments:
 *  handleEvent ( Object event )
 *  event : is a String[] that can be accepted from command line;
 */
public class UamsEventHandler implements EventHandler {
	/**
	 * The event's elements are never read. Only the String[] type is required.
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

      // UamsSystem must load through the context class loader and expose a public static no-arg
      // getUamsManager(). Failures at this step propagate.
      Class uamsSystemClass = Thread.currentThread().getContextClassLoader().loadClass("mellano.uams.UamsSystem");
      Method getUamsManagerMethod = uamsSystemClass.getMethod("getUamsManager", new Class[0]);
      Object uamsManager  =   getUamsManagerMethod.invoke(null, new Object[0]);
      // If the manager has no public no-arg refresh(), or refresh throws, this message is returned
      // instead of an exception. A null result means the refresh ran.
      try {
         Method refreshMethod = uamsManager.getClass().getMethod("refresh", new Class[0]);
         refreshMethod.invoke(uamsManager, new Object[0]);
       } catch (Exception e) {
          return "This Manager dose not support cache handling";
       }
       return null;
    }
    
		// get UamsManager Classe Name
  private String getUamsManagerClassName(String uamsManagerClassName) {

      return uamsManagerClassName;
  }
}
