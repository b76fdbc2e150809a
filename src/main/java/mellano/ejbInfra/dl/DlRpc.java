package mellano.ejbInfra.dl;

/**
	Holds the connection getter of the JVM, installed by the first bean
	(CommonBean.setContext), for the data layer classes.
*/
public class DlRpc {

	public static ConnectionGetter s_connectionGetter = null;

}
