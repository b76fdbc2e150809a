/*
 * Runs main in a child JVM with the current java and class path, optionally passing the logger
 * class as a system property, and checks the combined output. Log picks its logger once per JVM,
 * so each test needs its own process: without the property the output holds message ids and raw
 * parameters, and with MessengerLog it holds the message text.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Log.log through the logger that the system property chooses,
 * each in its own JVM since Log chooses once.
 */
public class LogTest {

    /** Logs one message with parameters and one with none. */
    public static void main(String[] args) {
        Log.log("S1", "ejbInfra_PERSISTENT_FIELD_SET", new Object[] {"old", "new"}, null, null);
        // A null session id and null parameters: the expected output then has no session id and
        // prints the parameters as empty brackets.
        Log.log(null, "ejbInfra_GLUE_SERVICES_NOT_LOADED", null, null, null);
    }

    private String run(String loggerClass) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        if (loggerClass != null) {
            cmd.add("-D" + Log.LOGGER_CLASS + "=" + loggerClass);
        }
        cmd.add(LogTest.class.getName());
        // redirectErrorStream merges standard error into the output, and reading everything before
        // waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream is = p.getInputStream();
        String out = new String(is.readAllBytes());
        // The output is the failure message, so a crash in the child shows its stack trace.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void stdOutLogPrintsIdAndParameters() throws Exception {
        String out = run(null);
        assertTrue(out, out.contains("session id: S1. message id: ejbInfra_PERSISTENT_FIELD_SET. parameters: [old, new]"));
        assertTrue(out, out.contains("message id: ejbInfra_GLUE_SERVICES_NOT_LOADED. parameters: []"));
    }

    @Test
    public void messengerLogPrintsTheMessageText() throws Exception {
        String out = run("mellano.ejbInfra.util.MessengerLog");
        assertTrue(out, out.contains("session id: S1. Persistent field name old is changed to new"));
        assertTrue(out, out.contains("The glue services are not loaded"));
    }
}
