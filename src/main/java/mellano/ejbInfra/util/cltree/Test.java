/*
 * Shows a ClassTree in a frame, with a toolbar whose four buttons drive its public methods: edit
 * the classpath, list the selected nodes, add or remove a file type matching "java" files, and
 * toggle hiding of extensions. The classpath, file-type and extension handlers each call a
 * ClassTree setter that rebuilds the tree from a new root, so expanded branches are lost after
 * them. main sizes and centres the frame before showing it, and closing the window ends the JVM.
 */
package mellano.ejbInfra.util.cltree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * <p>The class implementing classpath tree component test.
 * 
 * @see JFrame
 */

public class Test extends JFrame
{
	private final static ImageIcon javaIcon =
		new ImageIcon(Test.class.getResource("java.gif"));


	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * The no-argument constructor passes showClasses as true, so the tree starts with both the
	 * directory and the class file types.
	 */
	ClassTree classTree = new ClassTree();
	JToolBar toolBar = new JToolBar();
	JButton btnCLASSPATH = new JButton();
	JToggleButton btnShowJava = new JToggleButton();
	JToggleButton btnHideExtensions = new JToggleButton();
	JButton btnSelection = new JButton();

	/**
	  * <p>Launches the classpath tree component test.
	  *
	  * @param args command-line arguments
	 */
	public static void main(String[] args)
	{
		Test frame = new Test();
		//Validate frames that have preset sizes
		frame.validate();
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame is clamped to the screen before centring; for example a 1280x800 screen and
		// the 499x516 frame give location (390, 142).
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**
	  * <p>The constructor of class Test.
	 */
	public Test()
	{
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
			// Matches the toggle to the tree's default of true, so the first click turns hiding
			// off rather than on.
			btnHideExtensions.setSelected(classTree.isHideExtentions());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		contentPane = (JPanel)getContentPane();
		contentPane.setLayout(borderLayout1);
		setSize(new Dimension(499, 516));
		setTitle("Class Tree");

		btnCLASSPATH.setActionCommand("Set CLASSPATH");
		btnCLASSPATH.setMargin(new Insets(2, 14, 2, 14));
		btnCLASSPATH.setMnemonic('P');
		btnCLASSPATH.setText("Set CLASSPATH");
		btnCLASSPATH.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCLASSPATH_actionPerformed(e);
			}
		});

		btnShowJava.setText("Show Java files");
		btnShowJava.setMnemonic('J');
		btnShowJava.setActionCommand("Show Java files");
		btnShowJava.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnShowJava_actionPerformed(e);
			}
		});

		btnHideExtensions.setText("Hide Extensions");
		btnHideExtensions.setMnemonic('X');
		btnHideExtensions.setActionCommand("Hide Extensions");
		btnHideExtensions.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnHideExtensions_actionPerformed(e);
			}
		});

		btnSelection.setActionCommand("Get Selection");
		btnSelection.setMargin(new Insets(2, 14, 2, 14));
		btnSelection.setMnemonic('S');
		btnSelection.setText("Get Selection");
		btnSelection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnSelection_actionPerformed(e);
			}
		});

		contentPane.add(classTree, BorderLayout.CENTER);
		contentPane.add(toolBar, BorderLayout.NORTH);
		toolBar.add(btnCLASSPATH, null);
		toolBar.add(btnSelection, null);
		toolBar.add(btnShowJava, null);
		toolBar.add(btnHideExtensions, null);
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			System.exit(0);
		}
	}

	void btnCLASSPATH_actionPerformed(ActionEvent e)
	{
		// On first call this reads the boot and system classpath properties and builds the CPath
		// list from them.
		String[] paths = classTree.getClasspath();
		String s = "";
		for (int i = 0; i < paths.length; i++)
		{
			if (i > 0)
				s += File.pathSeparator;
			s += paths[i];
		}
		// A null result means the dialog was cancelled, and the current classpath is kept.
		s = JOptionPane.showInputDialog(this, "Enter new CLASSPATH:", s);
		if (s == null)
			return;
		Vector v = new Vector();
		StringTokenizer t = new StringTokenizer(s, File.pathSeparator);
		while (t.hasMoreTokens())
		{
			String p = t.nextToken();
			// StringTokenizer never returns empty tokens, so this check only guards against an
			// empty entry being passed on.
			if (p != null && p.length() > 0)
				v.addElement(p);
		}
		paths = new String[v.size()];
		v.toArray(paths);
		// Each entry that is a directory becomes a CPathDir and any other entry a CPathZip;
		// entries whose constructor throws IOException are dropped before the tree reloads.
		classTree.setClasspath(paths);
	}

	void btnSelection_actionPerformed(ActionEvent e)
	{
		CTreeBaseNode[] nodes = classTree.getSelections();
		// getSelections returns null when nothing is selected, so no dialog is shown.
		if (nodes == null)
			return;
		String message = "";
		for (int i = 0; i < nodes.length; i++)
		{
			message += nodes[i].getShowName() + '\n';
		}
		JOptionPane.showMessageDialog(this, message);
	}

	void btnShowJava_actionPerformed(ActionEvent e)
	{
		if (btnShowJava.isSelected())
		{
			// The "java" key is shared with removeFileType below; adding it again replaces the
			// earlier entry because the types are kept in a Hashtable.
			classTree.addFileType("java", new FileType(ClassTree.javaIcon)
			{
				public boolean accept(String name, boolean isDir)
				{
					return "java".equals(extractExtension(name));
				}
			});
		}
		else
			classTree.removeFileType("java");
	}

	void btnHideExtensions_actionPerformed(ActionEvent e)
	{
		// The flag is read only when a directory node builds its children, which is why the setter
		// reloads the whole tree.
		classTree.setHideExtentions(btnHideExtensions.isSelected());
	}

}
