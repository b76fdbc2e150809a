/*
 * Builds a small class path in a temporary folder, made of compiled classes of demo.Hello, with an
 * inner class, and demo.sub.Aardvark, a jar holding Aardvark's bytes under lib/Zebra.class, and
 * the source folder itself, then drives the cltree Test window through its buttons. It sets the
 * class path through the input dialog, checks the packages and classes in the tree, asks for the
 * selection's message, and toggles extensions and Java files. Clicks that open a dialog are posted
 * with invokeLater and the dialog is found by polling; the other steps run inside invokeAndWait,
 * so their checks see the tree after the event thread has handled the click.
 */
package mellano.ejbInfra.util.cltree;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The class tree window (cltree.Test) on a folder of classes, a jar and a source folder,
 * driven through its own buttons; needs a display.
 */
public class ClassTreeWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set inside invokeAndWait and read afterwards from the test thread.
	 */
	private Test frame;

	/**
	 * Fully qualified because Test in this package is the window class.
	 */
	@org.junit.Test
	public void browseClasspath() throws Exception {
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		new File(src, "demo/sub").mkdirs();
		Files.writeString(new File(src, "demo/Hello.java").toPath(),
			"package demo; public class Hello { class Inner {} }");
		Files.writeString(new File(src, "demo/sub/Aardvark.java").toPath(),
			"package demo.sub; public class Aardvark {}");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
			new File(src, "demo/Hello.java").getPath(), new File(src, "demo/sub/Aardvark.java").getPath()));
		File jar = tmp.newFile("lib.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		zip.putNextEntry(new ZipEntry("lib/Zebra.class"));
		// The entry path differs from the class's own name, and the tree expects Zebra under lib,
		// so the jar is listed by entry path.
		zip.write(Files.readAllBytes(new File(classes, "demo/sub/Aardvark.class").toPath()));
		zip.close();

		SwingUtilities.invokeAndWait(() -> { frame = new Test(); frame.setVisible(true); });
		try {
			// Set CLASSPATH: fill the input dialog and press OK
			SwingUtilities.invokeLater(() -> frame.btnCLASSPATH.doClick());
			// The click shows a modal dialog that blocks the event thread, so it was posted with
			// invokeLater and the dialog is found by polling.
			JDialog dialog = waitDialog();
			// The classes folder, the jar and the source folder, joined with the platform path
			// separator.
			String cp = classes + File.pathSeparator + jar + File.pathSeparator + src;
			SwingUtilities.invokeAndWait(() -> {
				((JTextField)find(dialog, JTextField.class, null)).setText(cp);
				((AbstractButton)find(dialog, AbstractButton.class, "OK")).doClick();
			});
			SwingUtilities.invokeAndWait(() -> {
				TreeNode root = (TreeNode)frame.classTree.getTree().getModel().getRoot();
				// Subpackages come before classes, and neither the inner class file nor the source
				// folder's .java files show up yet.
				assertEquals("[demo, lib]", names(root));
				assertEquals("[sub, Hello]", names(root.getChildAt(0)));
				assertEquals("[Zebra]", names(root.getChildAt(1)));
				// The path root, then demo, then Hello at index 1 of demo.
				frame.classTree.getTree().setSelectionPath(
					new TreePath(new Object[] {root, root.getChildAt(0), root.getChildAt(0).getChildAt(1)}));
			});

			// Get Selection: the message names the class and its class path entry
			SwingUtilities.invokeLater(() -> frame.btnSelection.doClick());
			JDialog message = waitDialog();
			SwingUtilities.invokeAndWait(() -> {
				// The message names the classes folder as Hello's entry, not the source folder.
				assertEquals("demo.Hello [" + classes + "]\n",
					((JOptionPane)find(message, JOptionPane.class, null)).getMessage());
				message.dispose();
			});

			// Hide Extensions off, then Show Java files
			SwingUtilities.invokeAndWait(() -> {
				frame.btnHideExtensions.doClick();
				TreeNode root = (TreeNode)frame.classTree.getTree().getModel().getRoot();
				// With extensions shown Hello appears as Hello.class; Show Java then adds
				// Hello.java from the source folder to the same package node.
				assertEquals("[sub, Hello.class]", names(root.getChildAt(0)));
				frame.btnShowJava.doClick();
				root = (TreeNode)frame.classTree.getTree().getModel().getRoot();
				assertEquals("[sub, Hello.class, Hello.java]", names(root.getChildAt(0)));
			});
		}
		finally {
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
	}

	/**
	 * Joins each child's toString between brackets, in the form List.toString uses.
	 */
	private static String names(TreeNode node) {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < node.getChildCount(); i++)
			sb.append(i > 0 ? ", " : "").append(node.getChildAt(i));
		return sb.append(']').toString();
	}

	/**
	 * 100 tries 100 ms apart give about ten seconds; the first showing JDialog of any kind is
	 * returned, which is why the message dialog is disposed before the next step.
	 */
	private static JDialog waitDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog)w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	private static Component find(Container c, Class type, String text) {
		for (Component child : c.getComponents()) {
			// A search in depth-first order that returns the first match, or null; when text is
			// given the match is cast to AbstractButton, so text may only be used with button
			// types.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container)child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
