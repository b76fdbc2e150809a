/*
 * Collects the service outputs produced for one invoking bean during a service chain, keyed by
 * primary key. post is called once per output and merges outputs that share a key.
 * finishServiceChain is then called once: it registers invalid outputs with the shared
 * Invalidator, hands the table to the invoker and starts a fresh table.
 */
package mellano.ejbInfra.internal;

import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ListServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;

import java.util.Enumeration;
import java.util.Hashtable;

public class EntityEnvironment implements ActiveEntities {
	private BeanData invoker = null;
	private Hashtable invokerServOut = new Hashtable();
	
	public EntityEnvironment(BeanData invoker) {
		this.invoker = invoker;
	}
	
	public void post(ServiceOutputResource resp) {
		ServiceOutputResource servOut = null;
			Object key = resp.getPrimaryKey();
			if(resp instanceof ListServiceOutput) {
				ListServiceOutput list = (ListServiceOutput)resp;
        		list.getSubList(null);
			}
			// The first output for a key is stored as is. A later output with the same key is
			// joined into the stored one and then released, so the table holds one object per key.
			if((servOut = (ServiceOutputResource)invokerServOut.get(key)) == null) {
				invokerServOut.put(key,resp);
			}
			else {
				servOut.joinAll(resp);
				resp.release();
			}
	}
	
	public void finishServiceChain() {
		//final call to invoker to pass the Hashtable
		//once all Oss beans are executed
		ServiceOutputResource out = null;
		for(Enumeration outputs = invokerServOut.elements();outputs.hasMoreElements();) {
			out = (ServiceOutputResource)outputs.nextElement();
			if(out.getStatus() == ServiceOutputResource.STATUS_INVALID) {
				// The key is recorded against the current thread, so only this thread's isInvalid
				// checks see it.
				ContainerContext.getInstance().getInvalidator().register(out.getPrimaryKey());
			}
		}
		invoker.handleBackendResponse(invokerServOut);
		// The invoker keeps the old table, and later posts go into this new one.
		invokerServOut = new Hashtable();
	}

	public Hashtable getServiceOutputs() {
		return invokerServOut;
	}
}
