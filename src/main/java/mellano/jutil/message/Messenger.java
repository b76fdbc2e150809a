package mellano.jutil.message;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Writes one line per message (date, session, text) and the stack
 * trace of the exception, if any, to the destination of MessageLog.
 */
public class Messenger {

  public void TRACE(String session, String text, String level, Throwable ex) {
    write("TRACE", session, (level == null ? "" : level + ": ") + text, ex);
  }

  public void LOG(String session, String text) {
    write("LOG", session, text, null);
  }

  public void ERROR(String session, String text, Throwable ex) {
    write("ERROR", session, text, ex);
  }

  private void write(String kind, String session, String text, Throwable ex) {
    PrintStream out = MessageLog.getInstance().getStream();
    synchronized (out) {
      out.println('[' + DateFormat.getDateTimeInstance().format(new Date()) + "] " + kind
          + " session id: " + session + ". " + text);
      if (ex != null) {
        ex.printStackTrace(out);
      }
    }
  }
}
