/*
 * Checks LimitParams, which comments out methods with too many parameters in copies of Java
 * sources, and Startup, which runs the tools listed in a properties file. source writes p/Big.java
 * with one method of 260 parameters and one of two; the first test checks that only the long
 * method is commented out and the copy still compiles. The second runs LimitParams twice through
 * Startup, with different arguments and a missing tool listed between the runs.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Startup running LimitParams, and LimitParams itself.
 */
public class StartupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A class with a method of 260 parameters and one of 2. */
    private File source(File dir) throws Exception {
        // The JVM allows at most 255 parameter slots per method, so a method of 260 int parameters
        // cannot compile.
        StringBuffer sb = new StringBuffer("package p;\n\npublic class Big {\n    public int many(");
        for (int i = 0; i < 260; i++) {
            sb.append(i > 0 ? ", " : "").append("int a").append(i);
        }
        // The body uses a0 and a259, the first and last parameters.
        sb.append(") {\n        return a0 + a259;\n    }\n\n");
        sb.append("    public int two(int a, int b) {\n        return a + b;\n    }\n}\n");
        File f = new File(dir, "p/Big.java");
        f.getParentFile().mkdirs();
        write(f, sb.toString());
        return f;
    }

    private void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void limitParamsCommentsOutOnlyTheLongMethod() throws Exception {
        File in = tmp.newFolder("in");
        source(in);
        File out = new File(tmp.getRoot(), "out");
        // -d names the output folder; an input folder keeps its package path, so the copy lands at
        // out/p/Big.java.
        LimitParams.main(new String[] {"-d", out.getPath(), in.getPath()});

        File result = new File(out, "p/Big.java");
        String text = read(result);
        assertTrue(text.contains("/* public int many("));
        assertTrue(text.contains("return a0 + a259;\n    } */"));
        assertTrue(text.contains("\n    public int two(int a, int b) {"));
        // Compiling the copy with the system compiler shows that the commented-out text leaves
        // valid source; 0 means success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", tmp.newFolder("classes").getPath(), result.getPath()));
    }

    @Test
    public void startupRunsEachAppAndSkipsAMissingOne() throws Exception {
        File in = tmp.newFolder("in");
        File big = source(in);
        File out1 = new File(tmp.getRoot(), "out1");
        File out2 = new File(tmp.getRoot(), "out2");
        File config = tmp.newFile("startup.properties");
        // Entries are numbered app0, app1 and app2 with matching args; app1 has no args and names
        // a class that does not exist, so Startup must go on past it to app2.
        write(config, "mellano.start.app0=mellano.ejbInfra.util.LimitParams\n"
                + "mellano.start.args0=-f 1 -d " + out1 + " " + in + "\n"
                + "mellano.start.app1=mellano.ejbInfra.util.NoSuchTool\n"
                + "mellano.start.app2=mellano.ejbInfra.util.LimitParams\n"
                + "mellano.start.args2=-d " + out2 + " " + big + "\n");

        Startup.main(new String[] {config.getPath()});

        // In the run given -f 1, the two-parameter method is commented out as well.
        assertTrue(read(new File(out1, "p/Big.java")).contains("/* public int many("));
        assertTrue(read(new File(out1, "p/Big.java")).contains("/* public int two("));
        // The second run is given the single file, not the folder, so its copy lands at
        // out2/Big.java without a package folder.
        assertTrue(read(new File(out2, "Big.java")).contains("/* public int many("));
        // -f of the first run does not carry over to the second
        assertTrue(read(new File(out2, "Big.java")).contains("\n    public int two(int a, int b) {"));
        // the second run does not process the first run's files again
        assertFalse(new File(out2, "p").exists());
    }
}
