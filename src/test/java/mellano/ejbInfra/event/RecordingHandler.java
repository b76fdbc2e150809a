package mellano.ejbInfra.event;

import java.util.Vector;

/** A handler of the tests' own: records each event it is given and answers with its count. */
public class RecordingHandler implements EventHandler {
  /**
   * Shared by every test in the JVM and never cleared. Callers compare against its size before
   * acting.
   */
  public static final Vector events = new Vector();

  public String handleEvent(Object event) {
    events.addElement(event);
    return "handled " + events.size();
  }

  /** Runs main and gives what it printed on standard output and standard error. */
  public static String run(Runnable main) {
    java.io.PrintStream out = System.out, err = System.err;
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    // Both streams write into one autoflushed buffer, so their output keeps its order.
    java.io.PrintStream capture = new java.io.PrintStream(bytes, true);
    System.setOut(capture);
    System.setErr(capture);
    try {
      main.run();
    } finally {
      // Restored in finally, so a main that throws does not leave the capture installed.
      System.setOut(out);
      System.setErr(err);
    }
    return bytes.toString();
  }
}
