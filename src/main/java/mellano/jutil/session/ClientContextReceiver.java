package mellano.jutil.session;

/**
 * Implemented by objects that are handed the client's context.
 */
public interface ClientContextReceiver {

  /**
   * Hands the receiver the client's context to use from then on.
   */
  public void setClientContext(ClientContext clientContext);
}
