package mellano.ejbInfra.util;

import java.text.DateFormat;
import java.util.Properties;

/**
*
* Implementation of logger.
* It prints messages with basic info into system output stream.
*/

public class StdOutLog implements Logger {

	/** initialization of this object. 
	 */
  public void initialize(Properties properties) {} // nop

  /**
   * Logs message to standart output.
   * Message printed into standard output: 
   * [date] session id: "session id". message id: "message id". parameters: [params].
   * If "th" parameter is not null then it is printed by 
   * throwable.printStackTrace(System.out) method.
   */
  public void log(String aSession, String messageId, Object [] args, String level, Throwable th) {
    // The MEDIUM date instance formats only the date, so entries carry no time of day.
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    StringBuffer sb = new StringBuffer();
    sb.append('[').append(df.format(new java.util.Date()));
    sb.append("] session id: ").append(aSession); 
    sb.append(". message id: ").append(messageId); 
    sb.append(". parameters: [");
    // A null args array prints as empty brackets; null elements print as "null".
    for (int i = 0; args != null && i < args.length; i++) {
    	if (i > 0) {
    		sb.append(", ");
    	}
    	sb.append(args[i]);
    }
    sb.append(']'); 
    System.out.println(sb.toString());
    if (th != null) {
      th.printStackTrace(System.out);
    }
  }
}
