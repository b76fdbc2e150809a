package mellano.ejbInfra.internal;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.openejb.OpenEJB;

/**
 * The tests' OpenEJB: the JVM hosts the embedded container, chosen by java.naming.factory.initial
 * as a client's command line does; shut down at the end so that the next test boots it afresh.
 */
public class EmbeddedContainer {

    /**
     * The previous INITIAL_CONTEXT_FACTORY. Being static, a second boot without a shutdown in
     * between would overwrite it.
     */
    private static String factory;

    /** Boots the container with the given resources (name = new://Resource?..., name.Key = value). */
    public static Context boot(Properties resources) throws Exception {
        factory = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        // Creating the InitialContext through LocalInitialContextFactory is what starts OpenEJB
        // with these resources.
        return new InitialContext(resources);
    }

    public static void shutdown() {
        OpenEJB.destroy();
        if (factory == null) System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        else System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
    }
}
