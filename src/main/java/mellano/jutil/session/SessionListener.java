package mellano.jutil.session;

/**
 * Told when a client session starts and ends: either the given session
 * object or, without argument, the current session.
 */
public interface SessionListener {

  /**
   * These forms take the session explicitly; the no-argument forms mean the current session.
   */
  public void startSession(Object session) throws Exception;

  public void startSession() throws Exception;

  public void endSession(Object session) throws Exception;

  public void endSession() throws Exception;
}
