package mellano.ejbInfra.internal;

import mellano.ejbInfra.cache.CacheFinder;
import mellano.ejbInfra.cache.LocalCacheFactory;
import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.entity.EntityHomes;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.infraBeans.interfaces.UserMessage;
import mellano.ejbInfra.infraBeans.interfaces.UserMessages;
import mellano.ejbInfra.map.ServiceMap;
import mellano.ejbInfra.util.Log;
import mellano.jutil.message.MessageLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.transaction.TransactionManager;

public class ContainerContext {
		
	//System environment
	//Optional: full path of the ejb-infra home dirctory
	//default is the classpath
	public static final String HOME = "mellano.system.home" ;
	//Required: base name of the properties file (.properties postfix)
	public static final String PROPS = "mellanoBeans.properties";
	//Optional: class name that implements IConnectionGetter
	//default is DefaultConnectionGetter
	public static final String CONNECTION_GETTER_CLASS = "mellano.system.ConnectionGetterClass";
	//Optional: modification to the glue service map - in case of overlapping services
	//the entry can comprise of a whitespace delimited list of glue classes.
	//The list is registered in the order it is specified in the property.
	//Exemple: ejbinfra.glue.glue1 ejbinfra.glue.glue2
	public static final String GLUE_CLASS = "mellano.system.GlueRegisterClass";	
	//Optional: the full classpath name of the class implementing the CacheFinder interface
	//default is LocalCacheFactory
	public static final String CACHE_FINDER = "mellano.cache.finderClass";
	//Optional: several optional different properties that will be initialized 
	//inside the CacheFinder class that implemets the cache connection
	public static final String CACHE_PROPS = "mellano.cache.properties";
	
	public static final String EXPANSION_GROUP_DISABLE = "mellano.ExpansionGroupDisable";
	
	
	
	private static ContainerContext ms_instance = null ;
	private ServiceMap serviceMap = null;
	private TransactionContext transactionContext = null;
	private static Properties properties = loadProperties();
	protected ObjectCache objCache = null ;
	private UserMessages userMessages = null;

	private Invalidator invalidator = null;
    private boolean expansionGroupDisable = false ;
	
	/************************************************************************/
	//								PUBLIC
	/************************************************************************/
	
	public static ContainerContext getInstance() {
		synchronized (ContainerContext.class) {
			if (ms_instance == null) {
				ms_instance = new ContainerContext();
			}
		}
		return ms_instance ;
	}
        
	public Object getTransactionId() {
		try {
			// the current transaction (the UserTransaction object is not one per transaction)
			return ((TransactionManager) InitialContextGetter.getInitialContext().lookup("java:comp/TransactionManager")).getTransaction();
		}
		catch (Exception e) {
			throw new EJBInfraRuntimeException(e);
		}
	}
	
	synchronized public TransactionContext getTransactionContext() {
		if (transactionContext == null) {
			transactionContext = new TransactionContext();
		}
		return transactionContext ;
	}
	
	public Invalidator getInvalidator() {
		return invalidator;
	}

	synchronized public ServiceMap getServiceMap() {
		try {
			if (serviceMap == null) {	
				serviceMap = new ServiceMap();
				initGlueRegister();
			}
		}
		catch (Exception ex) {
			Log.log(null,"ejbInfra_GLUE_SERVICES_NOT_LOADED",null,null,ex);
		}
		return serviceMap;
	}
	
	public static Properties getProperties() {
		return properties;
	}


	public ObjectCache getObjectCache() {
		return objCache;
	}

	public void putUserMessage(UserMessage message) throws Exception {
		try {
			if(userMessages == null) {
				userMessages = EntityHomes.getUserMessagesHome().create();
			}
			userMessages.setUserMessage(message);
		}
		catch (Exception e) {
			if (e instanceof RemoteException) {
				throw new Exception(e + "");
			}
			throw e ;
		}
	}

	/************************************************************************/
	//								PRIVATE
	/************************************************************************/
	private ContainerContext() {
		
		try {
			//Initialize the message log file
			initLogFile();
			initCacheObject();
			String s = properties.getProperty(EXPANSION_GROUP_DISABLE);
			if(s!=null)
				expansionGroupDisable = new Boolean(s).booleanValue();
		}
		catch (Exception ex) {
			Log.log(null,"ejbInfra_MELLANO_BEANS_NOT_LOADED", null ,null, ex);
		}
		invalidator = new Invalidator();
	}

	
	/*  
	 * When this instance is garbage collected, a Resurrector is created
	 * for it so that the singleton can be brought back.
	 */
	protected void finalize() throws Throwable {
		new Resurrector(this);
	}

			
	private static Properties loadProperties() {
		Properties properties = new Properties(System.getProperties()) ;
		try {
		    InputStream is = null ;
			try {
			    String path = System.getProperty(HOME);
			    File f = new File(path, PROPS);
			    is = new FileInputStream(f);
			}
			catch (FileNotFoundException e) {
			    // load properties from 'System Resource' (CLASSPATH)
			    is = ClassLoader.getSystemResourceAsStream(PROPS);
			}
			if (is != null) {
			    properties.load(is);
			}
			else {
			    Log.TRACE(null, "The '"+PROPS+"' is not found", ContainerContext.class.getName());
			}
		
		} catch (Throwable t) {
		    System.err.println("Failed to load '"+PROPS+"'.");
		    t.printStackTrace();
		  }
		return properties;
	}
	

	private void initLogFile() {
		try {
			MessageLog.getInstance().setLogFile(properties);	
		}
		catch (Throwable e) {
			Log.log(null,"ejbInfra_MESSENGER_LOG_INITIALIZATION_FAILURE",null,null,e);
		}
	}

	private void initGlueRegister() throws Exception {
		String glueClassNames = properties.getProperty(GLUE_CLASS);
		if (glueClassNames != null) {
			StringTokenizer tokenizer = new StringTokenizer(glueClassNames);
			while (tokenizer.hasMoreTokens()) {
				Class.forName(tokenizer.nextToken());
			}
		}
	}
	
	private void initCacheObject() {
		try {
			String cacheFinderClassName = properties.getProperty(CACHE_FINDER, LocalCacheFactory.class.getName());
			Class cacheFinderClass = Class.forName(cacheFinderClassName);
			CacheFinder cacheFinder = (CacheFinder)cacheFinderClass.newInstance(); 
			cacheFinder.initialize(getSubProperties(properties.getProperty(CACHE_PROPS, "")));
			objCache = cacheFinder.getCache();
			//get all the "mellano.cache.properties.XXX" properties
			String keyBase = CACHE_PROPS+".";
			int keyBaseLen = keyBase.length();
			for(Enumeration e=properties.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				if(key.startsWith(keyBase)) {
					Properties cacheEntityProps = getSubProperties(properties.getProperty(key));
					cacheEntityProps.put("BEAN_PK",key.substring(keyBaseLen));
					objCache.addEntityProp(cacheEntityProps);
				}
			}
		}
		catch (Exception ex) {
			Log.log(null,"ejbInfra_FAILED_TO_CREATE_OBJ_CACHE",null,null,ex);
		}
	}
	
	private Properties getSubProperties(String propsStr) {
		Properties result = new Properties() ;
		StringTokenizer st = new StringTokenizer(propsStr,"=;");
		while(st.hasMoreTokens()) {
			result.put(st.nextToken(),st.nextToken());
		}
        return result ;
	}

	/**
	 * @return whether expansion groups are disabled
	 */
	public boolean isExpansionGroupDisable() {
		return expansionGroupDisable;
	}

}
