/*
 * Runs each operation deadline on one daemon Timer that the whole JVM shares. startOperationTimer
 * schedules a one-shot task that calls the listener's onTimeout after the set number of
 * milliseconds, unless cancelOperationTimer runs first, so the two calls should be paired around
 * each operation.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultOperationTimer implements OperationTimer
{

	private TimeoutListener timeoutListener;

	private long operationTimeout; //ms
	
	private static Timer timer;
	private java.util.TimerTask timerTask;

	public DefaultOperationTimer(){
		timeoutListener=timeoutListener;
		operationTimeout=0;
	}
	
	public void startOperationTimer(){
		// A timeout of zero or less schedules nothing, so onTimeout cannot fire.
		if (operationTimeout>0){
			// The shared timer is created once, under the class lock.
			synchronized(DefaultOperationTimer.class) {
				if (timer==null)
					timer=new Timer(true);
			}
			
			timerTask=new java.util.TimerTask(){
				public void run(){
					timerTask=null;
					if (timeoutListener!=null){
						timeoutListener.onTimeout();
					}
				}
			};
			
			timer.schedule(timerTask,operationTimeout);
		}
	}
	
	public void cancelOperationTimer(){
		if (timerTask!=null){
			timerTask.cancel();
		}
		timerTask=null;
	}
	
	
	public void setTimeoutListener(TimeoutListener timeoutListener){
		this.timeoutListener=timeoutListener;
	}


	public void setOperationTimeout(int operationTimeout) {
		this.operationTimeout=operationTimeout;
	}
}
