/*
 * Boots an embedded container once for the class and checks that SessionCallRouter_wl51 reports
 * the server a session was started on. The router gives null before startSession, an array holding
 * only the weblogic.Name value while the session is open, and null again after endSession. The
 * session is the fixed object returned by the anonymous ClientContext.
 */
package mellano.ejbInfra.wl.cluster;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.internal.EmbeddedContainer;
import mellano.jutil.session.ClientContext;

public class SessionInfoImplTest {

    private static Context context;

    @BeforeClass
    public static void boot() throws Exception {
        // Set before the container boots; the router's list after startSession is expected to hold
        // exactly this value.
        System.setProperty("weblogic.Name", "server7");
        context = EmbeddedContainer.boot(new Properties());
    }

    @AfterClass
    public static void shutdown() {
        EmbeddedContainer.shutdown();
        // Cleared after shutdown so the server name does not carry over into later tests in the
        // same JVM.
        System.clearProperty("weblogic.Name");
    }

    @Test
    public void callsOfASessionGoToTheServerItStartedOn() throws Exception {
        final Object session = "session1";
        SessionInfoImpl info = new SessionInfoImpl();
        info.setClientContext(new ClientContext() {
            public Object getCurrentSession() {
                return session;
            }

            public Context getContext() {
                return context;
            }
        });
        SessionCallRouter_wl51 router = new SessionCallRouter_wl51();
        // With no session started, the router answers null rather than an empty array.
        assertNull(router.getServerList(null, null));

        info.startSession();
        assertArrayEquals(new String[] { "server7" }, router.getServerList(null, null));

        info.endSession();
        assertNull(router.getServerList(null, null));
    }
}
