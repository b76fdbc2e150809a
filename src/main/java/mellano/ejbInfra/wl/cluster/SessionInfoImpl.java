/*
 * Takes the session key and naming context from a ClientContext given to setClientContext. That
 * call must come first, because both overrides use the field without a null check.
 */
package mellano.ejbInfra.wl.cluster;

import mellano.jutil.session.ClientContext;
import mellano.jutil.session.ClientContextReceiver;

import javax.naming.Context;

public class SessionInfoImpl extends AbstractSessionInfo implements ClientContextReceiver {

	private ClientContext clientcontext = null;

	@Override
	public Object getCurrentSession() throws Exception {
		 // This replaces the current-thread default, so the table is keyed by whatever object the
		 // client context returns.
		 return clientcontext.getCurrentSession();
	}

	@Override
	public Context getContext() throws Exception{
		 return clientcontext.getContext();
	}

	/* (non-Javadoc)
	 * @see mellano.jutil.session.ClientContextReceiver#setClientContext(mellano.jutil.session.ClientContext)
	 */
	public void setClientContext(ClientContext clientcontext) {
		this.clientcontext = clientcontext;
	}

}
