package mellano.jutil.session;

import javax.naming.Context;

/**
 * The client's view of its session: the current session object and the
 * JNDI context that the session uses.
 */
public interface ClientContext {

  /**
   * The session object of the current client.
   */
  public Object getCurrentSession() throws Exception;

  /**
   * The JNDI context in which the session looks up names.
   */
  public Context getContext() throws Exception;
}
