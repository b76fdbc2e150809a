/*
 * Swing main window for editing a mapper project, made of data-layer classes, their methods, and
 * service groups. One ProjectElement is held in inWorkProject. A tree panel on the left picks what
 * is edited, and a card panel on the right shows the project, class or method editor. A project is
 * read through XMLHandler or built from a NewProjBox dialog, and each load or reload goes through
 * validateProject. That method sets up the class path and class loader, starts a LoadClassTree
 * thread, then walks every class and method, pruning services, parameters, attributes and links
 * that no longer match the loaded classes or the project's parsed services. Whatever it changes is
 * reported in a modal box. Before the editor changes, or the project is saved or generated,
 * saveLastOpenPanel must commit the open editor. The enabled state of the Save menu item and
 * toolbar button doubles as the unsaved-changes flag, and handlers read it to decide whether to
 * offer a save.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperClassLoader;
import mellano.ejbInfra.dl.datatypes.MapperClassPath;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.util.Wheel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * Main frame; several frames may exist at once, each with its own project, panels and class
 * loader, since all state below is per instance.
 */
public class DlMapper extends JFrame {

	// Var

	private static final String TITLE = "EJBInfra Data Layer Mapper - ";
	/**
	 * Shown after TITLE whenever no project file name is available.
	 */
	private static final String COPYRIGHT = "Example Software, 2001";
	
	/**
	 * Card names in jPaneMain. CLASS and METHOD are also compared with the clipboard content type
	 * when pasting.
	 */
	private static final String PROJECT = "project";
	private static final String CLASS = "class";
	private static final String METHOD = "method";

	/**
	 * True for the frame built by the no-argument constructor; frames opened through New Window
	 * pass false, so closing them only disposes that frame.
	 */
	private boolean exitOnClose = true;
	/**
	 * Set true before a new-project open; loadProject clears it when the new-project dialog ends
	 * with no file name, so the handler knows not to mark anything unsaved.
	 */
	private boolean isNew = true;

	//======================================

	//for use in dl mapper screens
	MapperClassLoader			mapperClassLoader				= null;
	/**
	 * Class path for this browser is pushed in by setClassPathForBrowser, run from the
	 * LoadClassTree thread.
	 */
	ClassBrowser				classBrowser					= new ClassBrowser(this);
	
	/**
	 * Null whenever no project is open; closeProject resets it, and reLoadProject may replace it
	 * with a freshly read copy.
	 */
	ProjectElement 				inWorkProject					= null;
	
	/**
	 * Which of projectPanel, classPanel or methodPanel is showing. Null until the first project is
	 * opened and again after close, which openProject uses to swap the splash image for the split
	 * pane.
	 */
	private Object				currentPanel					= null;
	/**
	 * Created on first use and then kept, so each chooser reopens where it was last left.
	 */
	private JFileChooser 		openDlg 	= null;
	private JFileChooser 		saveDlg 	= null;
	
	/**
	 * May be the very object held in the project's projClassPath, because validateProject assigns
	 * it directly; clearing its class path therefore also clears the project's.
	 */
	MapperClassPath				mapperClassPath					= null; 

	//======================================

	ProjectTreePanel			projectTreePanel				= new ProjectTreePanel();
	
	/**
	 * Holds the three editor panels under the PROJECT, CLASS and METHOD names; only one is visible
	 * at a time.
	 */
	JPanel						jPaneMain						= new JPanel(new CardLayout());
	ProjectPanel 				projectPanel					= new ProjectPanel();
	DlClassPanel				classPanel						= new DlClassPanel();
	DlMapperPanel				methodPanel						= new DlMapperPanel();
	
	/**
	 * Tree node whose data is in the visible editor; saveLastOpenPanel reports it to the tree
	 * model as changed after committing.
	 */
	BaseTreeElement				currentWorkingNode				= null;

	//======================================
	
	JPanel contentPane = null;
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jStatusDown = new JLabel();
	JToolBar jToolBar = new JToolBar();
	/**
	 * Splash image filling the centre while no project is open.
	 */
	JLabel mainImage = null;
	JSplitPane jSplitPaneMain = new JSplitPane();
	JPanel jPanelTree = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Scrolls the card panel and sits in the right side of jSplitPaneMain.
	 */
	JScrollPane mainScroll = new JScrollPane(jPaneMain, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuItemNewWindow = new JMenuItem();
	JMenuItem jMenuItemNewProj = new JMenuItem();
	JMenuItem jMenuItemOpenProj = new JMenuItem();
	JMenuItem jMenuItemCloseProj = new JMenuItem();
	JMenuItem jMenuItemSaveProject = new JMenuItem();
	JMenuItem jMenuItemSaveAs = new JMenuItem();
	JMenuItem jMenuItemExit = new JMenuItem();
	JMenu jMenuEdit = new JMenu();
	JMenuItem jMenuItemOpen = new JMenuItem();
	JMenuItem jMenuItemCopy = new JMenuItem();
	JMenuItem jMenuItemPaste = new JMenuItem();
	JMenu jMenuGenerator = new JMenu();
	JMenuItem jMenuItemGenProj = new JMenuItem();
	JMenuItem jMenuItemGenSingleClass = new JMenuItem();
	
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuItemAbout = new JMenuItem();
	
	JMenu jMenuProject = new JMenu();
	JMenuItem jMenuItemEditProject = new JMenuItem();
	JMenuItem jMenuItemAddServiceGroup = new JMenuItem();
	JMenuItem jMenuItemRemoveServiceGroup = new JMenuItem();

	JMenu jMenuDlClass = new JMenu();
	JMenuItem jMenuItemEditDlClass = new JMenuItem();
	JMenuItem jMenuItemNewDlClass = new JMenuItem();
	JMenuItem jMenuItemAddDlClass = new JMenuItem();
	JMenuItem jMenuItemRemoveDlClass = new JMenuItem();

	JMenu jMenuMethod = new JMenu();
	JMenuItem jMenuItemEditMethod = new JMenuItem();
	JMenuItem jMenuItemNewMethod = new JMenuItem();
	JMenuItem jMenuItemRemoveMethod = new JMenuItem();

	JButton buttonNew = null;
	JButton buttonOpen = null;
	JButton buttonClose = null;
	JButton buttonSave = null;
	JButton buttonGenerate = null;
	JButton buttonCopy = null;
	JButton buttonPaste = null;
	JButton buttonHelp = null;
	
	JLabel seperatorLabel = null;
	JLabel seperatorLabel2 = null;
	JLabel seperatorLabel3 = null;
		

	ImageIcon imageNew = null;
	ImageIcon imageOpen = null;
	ImageIcon imageClose = null;
	ImageIcon imageSave = null;
	ImageIcon imageSaveAs = null;
	ImageIcon imageGenProj = null;
	ImageIcon imageHelp = null;
	ImageIcon imageAbout = null;
	ImageIcon imageExit = null;
	ImageIcon imageCopy = null;
	ImageIcon imagePaste = null;
	ImageIcon imageBlank = null;

	ImageIcon imageSeperator = null;
	
	ImageIcon imageAddServiceGroup = null;
	ImageIcon imageRemoveServiceGroup = null;
	
	ImageIcon imageEdit = null;
	ImageIcon imageNewClass = null;
	ImageIcon imageAddClass = null;
	ImageIcon imageRemoveClass = null;
	ImageIcon imageNewMethod = null;
	ImageIcon imageRemoveMethod = null;

	// Constr. & Init.

	public DlMapper() {
		// Delegates with exitOnClose true, so closing this frame ends the JVM.
		this(true);

	}

	public DlMapper(boolean exitOnClose) {
		// Runs for every frame built, so the most recently created frame is the last one handed to
		// setRootFrame.
		Wheel.getInstance().setRootFrame(this);
		this.exitOnClose = exitOnClose;
		// Window events must be enabled for processWindowEvent to see WINDOW_CLOSING.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// Any exception while building the UI is only printed; the frame is still returned,
			// possibly partly built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws java.lang.Exception
	 */

	private void jbInit() throws Exception {

		// Every image is looked up relative to this class's package through getResource; several
		// menu entries share BLANK.gif, and NEW.gif and REMOVE.gif are each loaded more than once.
		mainImage = new JLabel(new ImageIcon(DlMapper.class.getResource("images/SampleIdlWizardLarge2.gif")));
		
		imageNew = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
		imageOpen = new ImageIcon(DlMapper.class.getResource("images/OPENPROJ.gif"));
		imageClose = new ImageIcon(DlMapper.class.getResource("images/CLOSEPROJ.gif"));
		imageSave = new ImageIcon(DlMapper.class.getResource("images/SAVE.gif"));
		imageSaveAs = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
		imageGenProj = new ImageIcon(DlMapper.class.getResource("images/PROP.gif"));
		imageHelp = new ImageIcon(DlMapper.class.getResource("images/HLP.gif"));
		imageAbout = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
		imageExit = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
		imageCopy = new ImageIcon(DlMapper.class.getResource("images/COPY.gif"));
		imagePaste = new ImageIcon(DlMapper.class.getResource("images/PASTE.gif"));
		imageSeperator = new ImageIcon(DlMapper.class.getResource("images/SEPERATOR.gif"));

		imageAddServiceGroup = new ImageIcon(DlMapper.class.getResource("images/ADDSERVICEGROUP.gif"));
		imageRemoveServiceGroup = new ImageIcon(DlMapper.class.getResource("images/REMOVESERVICEGROUP.gif"));

		imageEdit = new ImageIcon(DlMapper.class.getResource("images/EDIT.gif"));
		imageNewClass = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
		imageAddClass = new ImageIcon(DlMapper.class.getResource("images/ADD.gif"));
		imageRemoveClass = new ImageIcon(DlMapper.class.getResource("images/REMOVE.gif"));
		imageNewMethod = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
		imageRemoveMethod = new ImageIcon(DlMapper.class.getResource("images/REMOVE.gif"));
		
		imageBlank = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));

		setTitle(TITLE + COPYRIGHT);
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		jPanelTree.setLayout(borderLayout2);

		// Menus are set up one item at a time: icon, text, mnemonic, optional accelerator, initial
		// enabled state, then a listener that calls the matching handler method.
		jMenuFile.setText("File");
		jMenuFile.setMnemonic('F');

		jMenuItemNewWindow.setIcon(imageBlank);
		jMenuItemNewWindow.setText("New Window");
		jMenuItemNewWindow.setMnemonic('N');
		// New Window keeps control N while New Project takes control P.
		jMenuItemNewWindow.setAccelerator(KeyStroke.getKeyStroke("control N"));
		jMenuItemNewWindow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemNewWindow_actionPerformed(e);
			}
		});

		jMenuItemNewProj.setIcon(imageNew);
		jMenuItemNewProj.setText("New Project");
		jMenuItemNewProj.setMnemonic('P');
		jMenuItemNewProj.setAccelerator(KeyStroke.getKeyStroke("control P"));
		jMenuItemNewProj.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemNewProj_actionPerformed(e);
			}
		});

		jMenuItemOpenProj.setIcon(imageOpen);
		jMenuItemOpenProj.setText("Open Project");
		jMenuItemOpenProj.setMnemonic('O');
		jMenuItemOpenProj.setAccelerator(KeyStroke.getKeyStroke("control O"));
		jMenuItemOpenProj.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemOpenProj_actionPerformed(e);
			}
		});

		jMenuItemSaveProject.setIcon(imageSave);
		jMenuItemSaveProject.setText("Save");
		jMenuItemSaveProject.setMnemonic('S');
		jMenuItemSaveProject.setAccelerator(KeyStroke.getKeyStroke("control S"));
		// Save starts disabled; from here on its enabled state means the project has unsaved
		// changes.
		jMenuItemSaveProject.setEnabled(false);
		jMenuItemSaveProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemSaveProject_actionPerformed(e);
			}
		});

		jMenuItemCloseProj.setIcon(imageClose);
		jMenuItemCloseProj.setText("Close Project");
		jMenuItemCloseProj.setMnemonic('C');
		// Close and Save As stay disabled until enableProject(true) runs after a project opens.
		jMenuItemCloseProj.setEnabled(false);
		jMenuItemCloseProj.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemCloseProj_actionPerformed(e);
			}
		});

		jMenuItemSaveAs.setIcon(imageSaveAs);
		jMenuItemSaveAs.setText("Save As...");
		jMenuItemSaveAs.setMnemonic('A');
		jMenuItemSaveAs.setEnabled(false);
		jMenuItemSaveAs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemSaveAs_actionPerformed(e);
			}
		});

		jMenuItemExit.setIcon(imageExit);
		jMenuItemExit.setText("Exit");
		jMenuItemExit.setMnemonic('X');
		jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemExit_actionPerformed(e);
			}
		});

		jMenuEdit.setText("Edit");
		jMenuEdit.setMnemonic('E');

		jMenuItemCopy.setIcon(imageCopy);
		jMenuItemCopy.setText("Copy");
		jMenuItemCopy.setMnemonic('C');
		jMenuItemCopy.setAccelerator(KeyStroke.getKeyStroke("control C"));
		// Copy and Paste start disabled like their toolbar buttons.
		jMenuItemCopy.setEnabled(false);
		jMenuItemCopy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemCopy_actionPerformed(e);
			}
		});

		jMenuItemPaste.setIcon(imagePaste);
		jMenuItemPaste.setText("Paste");
		jMenuItemPaste.setMnemonic('P');
		jMenuItemPaste.setAccelerator(KeyStroke.getKeyStroke("control V"));
		jMenuItemPaste.setEnabled(false);
		jMenuItemPaste.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemPaste_actionPerformed(e);
			}
		});

		jMenuProject.setText("Project");
		jMenuProject.setMnemonic('P');

		jMenuItemEditProject.setIcon(imageEdit);
		jMenuItemEditProject.setText("Edit Project");
		jMenuItemEditProject.setMnemonic('E');
		// Every item of the Project, Class and Method menus starts disabled; the edit, new and
		// remove handlers below switch them as a group to fit the kind of node being edited.
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditProject.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemEditProject_actionPerformed(e);
			}
		});

		jMenuItemAddServiceGroup.setIcon(imageAddServiceGroup);
		jMenuItemAddServiceGroup.setText("Add Service Group");
		jMenuItemAddServiceGroup.setMnemonic('A');
		jMenuItemAddServiceGroup.setEnabled(false);
		jMenuItemAddServiceGroup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemAddServiceGroup_actionPerformed(e);
			}
		});

		jMenuItemRemoveServiceGroup.setIcon(imageRemoveServiceGroup);
		jMenuItemRemoveServiceGroup.setText("Remove Service Group");
		jMenuItemRemoveServiceGroup.setMnemonic('R');
		jMenuItemRemoveServiceGroup.setEnabled(false);
		jMenuItemRemoveServiceGroup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemRemoveServiceGroup_actionPerformed(e);
			}
		});

		//====================================================================

		jMenuDlClass.setText("Class");
		jMenuDlClass.setMnemonic('C');

		jMenuItemEditDlClass.setIcon(imageEdit);
		jMenuItemEditDlClass.setText("Edit Dl Class");
		jMenuItemEditDlClass.setMnemonic('E');
		jMenuItemEditDlClass.setEnabled(false);
		jMenuItemEditDlClass.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemEditDlClass_actionPerformed(e);
			}
		});

		jMenuItemNewDlClass.setIcon(imageNewClass);
		jMenuItemNewDlClass.setText("New Dl Class");
		jMenuItemNewDlClass.setMnemonic('N');
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemNewDlClass.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemNewDlClass_actionPerformed(e);
			}
		});

		jMenuItemAddDlClass.setIcon(imageAddClass);
		jMenuItemAddDlClass.setText("Add Dl Class");
		jMenuItemAddDlClass.setMnemonic('A');
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemAddDlClass.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemAddDlClass_actionPerformed(e);
			}
		});

		jMenuItemRemoveDlClass.setIcon(imageRemoveClass);
		jMenuItemRemoveDlClass.setText("Remove Dl Class");
		jMenuItemRemoveDlClass.setMnemonic('R');
		jMenuItemRemoveDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemRemoveDlClass_actionPerformed(e);
			}
		});

		//====================================================================


		jMenuMethod.setText("Method");
		jMenuMethod.setMnemonic('M');

		jMenuItemEditMethod.setIcon(imageEdit);
		jMenuItemEditMethod.setText("Edit Method");
		jMenuItemEditMethod.setMnemonic('E');
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemEditMethod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemEditMethod_actionPerformed(e);
			}
		});

		jMenuItemNewMethod.setIcon(imageNewMethod);
		jMenuItemNewMethod.setText("New Method");
		jMenuItemNewMethod.setMnemonic('N');
		jMenuItemNewMethod.setEnabled(false);
		jMenuItemNewMethod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemNewMethod_actionPerformed(e);
			}
		});

		jMenuItemRemoveMethod.setIcon(imageRemoveMethod);
		jMenuItemRemoveMethod.setText("Remove Method");
		jMenuItemRemoveMethod.setMnemonic('R');
		jMenuItemRemoveMethod.setEnabled(false);
		jMenuItemRemoveMethod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemRemoveMethod_actionPerformed(e);
			}
		});

		//====================================================================

		jMenuGenerator.setText("Generator");
		jMenuGenerator.setMnemonic('G');

		jMenuItemGenProj.setIcon(imageGenProj);
		jMenuItemGenProj.setText("Generate All Project");
		jMenuItemGenProj.setMnemonic('P');
		jMenuItemGenProj.setAccelerator(KeyStroke.getKeyStroke("control G"));
		// Generate All Project is switched together with the Generate toolbar button by
		// enableProject.
		jMenuItemGenProj.setEnabled(false);
		jMenuItemGenProj.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemGenProj_actionPerformed(e);
			}
		});

		jMenuItemGenSingleClass.setIcon(imageBlank);
		jMenuItemGenSingleClass.setText("Generate Single Class");
		jMenuItemGenSingleClass.setMnemonic('S');
		jMenuItemGenSingleClass.setEnabled(false);
		jMenuItemGenSingleClass.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemGenSingleClass_actionPerformed(e);
			}
		});


		jMenuHelp.setText("Help");
		jMenuHelp.setMnemonic('H');

		// About has no icon and no accelerator; the Help toolbar button calls the same handler.
		jMenuItemAbout.setText("About...   ");
		jMenuItemAbout.setMnemonic('A');
		jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItemAbout_actionPerformed(e);
			}
		});
		// Start-up layout: splash image in the centre, status label south, toolbar north. The
		// split pane is only put in by openProject.
		contentPane.add(mainImage, BorderLayout.CENTER);
		contentPane.add(jStatusDown, BorderLayout.SOUTH);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		
		buildToolBar(jToolBar);

		// Menu bar order follows the editing levels: project, class, method, then generator and
		// help.
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuEdit);
		jMenuBar1.add(jMenuProject);
		jMenuBar1.add(jMenuDlClass);
		jMenuBar1.add(jMenuMethod);
		jMenuBar1.add(jMenuGenerator);
		jMenuBar1.add(jMenuHelp);

		jMenuFile.add(jMenuItemNewWindow);
		jMenuFile.add(jMenuItemNewProj);
		jMenuFile.add(jMenuItemOpenProj);
		jMenuFile.add(jMenuItemSaveProject);
		jMenuFile.add(jMenuItemSaveAs);
		jMenuFile.add(jMenuItemCloseProj);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuItemExit);

		jMenuEdit.add(jMenuItemCopy);
		jMenuEdit.add(jMenuItemPaste);

		jMenuProject.add(jMenuItemEditProject);
		jMenuProject.add(jMenuItemAddServiceGroup);
		jMenuProject.add(jMenuItemRemoveServiceGroup);

		jMenuDlClass.add(jMenuItemEditDlClass);
		jMenuDlClass.add(jMenuItemNewDlClass);
		jMenuDlClass.add(jMenuItemAddDlClass);
		jMenuDlClass.add(jMenuItemRemoveDlClass);

		jMenuMethod.add(jMenuItemEditMethod);
		jMenuMethod.add(jMenuItemNewMethod);
		jMenuMethod.add(jMenuItemRemoveMethod);

		jMenuGenerator.add(jMenuItemGenProj);
		jMenuGenerator.add(jMenuItemGenSingleClass);

		jMenuHelp.add(jMenuItemAbout);

		// Tree panel goes left; the three editors are registered as cards so CardLayout.show can
		// pick them by name.
		jPanelTree.add(projectTreePanel, BorderLayout.CENTER);
		jPaneMain.add(projectPanel,PROJECT);
		jPaneMain.add(classPanel,CLASS);
		jPaneMain.add(methodPanel,METHOD);

		jSplitPaneMain.add(jPanelTree, JSplitPane.LEFT);
		jSplitPaneMain.add(mainScroll, JSplitPane.RIGHT);
		// Divider is eight pixels wide with one-touch arrows; openProject moves it to 0.2 once a
		// project is shown.
		jSplitPaneMain.setOneTouchExpandable(true);
		jSplitPaneMain.setDividerSize(8);
		jSplitPaneMain.setDividerLocation(0.3);



		setJMenuBar(jMenuBar1);
	}

	/**
	 * Toolbar buttons all follow one pattern: icon only, no focus ring, a border shown only while
	 * the mouse hovers, and a fixed 25 by 25 size. Image labels of 6 by 25 sit between groups.
	 * Save, Copy, Paste and Generate start disabled.
	 */
	void buildToolBar(JToolBar toolBar)	{
		buttonNew = new JButton(imageNew);		
		buttonNew.setFocusPainted(false);
		buttonNew.setBorderPainted(false);
		// Both preferred and maximum size are set so the toolbar cannot stretch the button.
		buttonNew.setPreferredSize(new Dimension(25,25));
		buttonNew.setMaximumSize(new Dimension(25,25));
		buttonNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNew_actionPerformed(e);
			}
		});
		// Hover listeners switch the border on and off so the flat button shows an outline only
		// under the pointer.
		buttonNew.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonNew_mouseEntered(e,buttonNew);
			};

			public void mouseExited(MouseEvent e) {
				jButtonNew_mouseExited(e,buttonNew);
			};
		});

		toolBar.add(buttonNew);
		buttonNew.setToolTipText("New");

		buttonOpen = new JButton(imageOpen);
		buttonOpen.setFocusPainted(false);
		buttonOpen.setBorderPainted(false);
		buttonOpen.setPreferredSize(new Dimension(25,25));
		buttonOpen.setMaximumSize(new Dimension(25,25));
		buttonOpen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOpen_actionPerformed(e);
			}
		});
		buttonOpen.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonOpen_mouseEntered(e,buttonOpen);
			};

			public void mouseExited(MouseEvent e) {
				jButtonOpen_mouseExited(e,buttonOpen);
			};
		});

		toolBar.add(buttonOpen);
		buttonOpen.setToolTipText("Open");
		
		buttonClose = new JButton(imageClose);
		buttonClose.setFocusPainted(false);
		buttonClose.setBorderPainted(false);
		buttonClose.setPreferredSize(new Dimension(25,25));
		buttonClose.setMaximumSize(new Dimension(25,25));
		buttonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonClose_actionPerformed(e);
			}
		});
		buttonClose.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonClose_mouseEntered(e,buttonClose);
			};

			public void mouseExited(MouseEvent e) {
				jButtonClose_mouseExited(e,buttonClose);
			};
		});

		toolBar.add(buttonClose);
		buttonClose.setToolTipText("Close");

		buttonSave = new JButton(imageSave);
		buttonSave.setFocusPainted(false);
		buttonSave.setBorderPainted(false);
		buttonSave.setPreferredSize(new Dimension(25,25));
		buttonSave.setMaximumSize(new Dimension(25,25));
		buttonSave.setEnabled(false);
		buttonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});
		buttonSave.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonSave_mouseEntered(e,buttonSave);
			};

			public void mouseExited(MouseEvent e) {
				jButtonSave_mouseExited(e,buttonSave);
			};
		});

		toolBar.add(buttonSave);
		buttonSave.setToolTipText("Save");

		// Separators are plain labels holding an image rather than toolbar separators, so they
		// take the fixed 6-pixel width set here.
		seperatorLabel = new JLabel(imageSeperator);
		seperatorLabel.setPreferredSize(new Dimension(6,25));
		seperatorLabel.setMaximumSize(new Dimension(6,25));
		toolBar.add(seperatorLabel);

		//==========================================================
		
		buttonCopy = new JButton(imageCopy);
		buttonCopy.setFocusPainted(false);
		buttonCopy.setBorderPainted(false);
		buttonCopy.setEnabled(false);
		buttonCopy.setPreferredSize(new Dimension(25,25));
		buttonCopy.setMaximumSize(new Dimension(25,25));
		buttonCopy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCopy_actionPerformed(e);
			}
		});
		buttonCopy.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonCopy_mouseEntered(e,buttonCopy);
			};

			public void mouseExited(MouseEvent e) {
				jButtonCopy_mouseExited(e,buttonCopy);
			};
		});

		toolBar.add(buttonCopy);
		buttonCopy.setToolTipText("Copy");

		buttonPaste = new JButton(imagePaste);
		buttonPaste.setFocusPainted(false);
		buttonPaste.setBorderPainted(false);
		buttonPaste.setEnabled(false);
		buttonPaste.setPreferredSize(new Dimension(25,25));
		buttonPaste.setMaximumSize(new Dimension(25,25));
		buttonPaste.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPaste_actionPerformed(e);
			}
		});
		buttonPaste.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonPaste_mouseEntered(e,buttonPaste);
			};

			public void mouseExited(MouseEvent e) {
				jButtonPaste_mouseExited(e,buttonPaste);
			};
		});

		toolBar.add(buttonPaste);
		buttonPaste.setToolTipText("Paste");


		seperatorLabel2 = new JLabel(imageSeperator);
		seperatorLabel2.setPreferredSize(new Dimension(6,25));
		seperatorLabel2.setMaximumSize(new Dimension(6,25));
		toolBar.add(seperatorLabel2);

		//==========================================================

		buttonGenerate = new JButton(imageGenProj);
		buttonGenerate.setFocusPainted(false);
		buttonGenerate.setBorderPainted(false);
		// Generate is enabled and disabled together with the Generate All Project item in
		// enableProject.
		buttonGenerate.setEnabled(false);
		buttonGenerate.setPreferredSize(new Dimension(25,25));
		buttonGenerate.setMaximumSize(new Dimension(25,25));
		buttonGenerate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonGenerate_actionPerformed(e);
			}
		});
		buttonGenerate.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonGenerate_mouseEntered(e,buttonGenerate);
			};

			public void mouseExited(MouseEvent e) {
				jButtonGenerate_mouseExited(e,buttonGenerate);
			};
		});

		toolBar.add(buttonGenerate);
		buttonGenerate.setToolTipText("Generate Classes");

		seperatorLabel3 = new JLabel(imageSeperator);
		seperatorLabel3.setPreferredSize(new Dimension(6,25));
		seperatorLabel3.setMaximumSize(new Dimension(6,25));
		toolBar.add(seperatorLabel3);
		
		buttonHelp = new JButton(imageHelp);
		buttonHelp.setFocusPainted(false);
		buttonHelp.setBorderPainted(false);
		buttonHelp.setPreferredSize(new Dimension(25,25));
		buttonHelp.setMaximumSize(new Dimension(25,25));
		buttonHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonHelp_actionPerformed(e);
			}
		});
		buttonHelp.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonHelp_mouseEntered(e,buttonHelp);
			};

			public void mouseExited(MouseEvent e) {
				jButtonHelp_mouseExited(e,buttonHelp);
			};
		});

		toolBar.add(buttonHelp);
		// Help opens the About box through jButtonHelp_actionPerformed.
		buttonHelp.setToolTipText("Help Page");
		
	}

	/**
	 * A null file opens the new-project dialog; otherwise the file is read from disk. The screen
	 * is rebuilt only if a project with a file name is in work afterwards.
	 */
	public void openProject(File projectFile) {
		loadProject(projectFile);
		// After a failed load or a cancelled new-project dialog, inWorkProject is whatever it was
		// before; if that earlier project exists, its panels are simply reloaded.
		if (inWorkProject!=null && inWorkProject.xmlFileName != null) {
			// Swap splash for split pane only when coming from the no-project state; re-adding the
			// status label at SOUTH keeps it in place after the centre changes.
			if (currentPanel==null) {
				contentPane.remove(mainImage);
				contentPane.add(jSplitPaneMain, BorderLayout.CENTER);
				contentPane.add(jStatusDown, BorderLayout.SOUTH);
			}
			// Each panel takes this frame to read the project and call back into it.
			projectTreePanel.load(this);
			projectPanel.load(this);
			classPanel.load(this);
			methodPanel.load(this);
			// Shows the project card without committing the previous panel, since all panels were
			// just reloaded from the new project.
			editProject(false);
			enableProject(true);
			jSplitPaneMain.setDividerLocation(0.2);
			this.validate();
			this.repaint();
		}
	}

	/**
	 * Either reads a project file or, for a null file, builds a new project from NewProjBox. Any
	 * exception ends in an error dialog and a "Done with errors!" status, leaving inWorkProject as
	 * far as it got.
	 */
	private void loadProject(File file) {
		try {
			// XMl process >>>>
			XMLHandler xmlHandler = new XMLHandler();
			if (file != null) {
				jStatusDown.setText("Loading Project...");
				// A loaded project is checked for both services and parameters, so stale entries
				// are pruned straight away.
				inWorkProject = xmlHandler.load(file.getAbsolutePath());
			
				String validateMessage = validateProject(inWorkProject,true,true);
				// A non-empty report means validation changed the project, so it is shown and Save
				// is enabled to keep those changes.
				if (validateMessage!=null && validateMessage.length()>0)  {
					ValidateMessageBox dlg = new ValidateMessageBox(validateMessage,this);
					Dimension dlgSize = dlg.getPreferredSize();
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					// A box larger than the screen is fitted to seven eighths of it before
					// centring. For example, a 768-high screen and a 900-high box give 672, placed
					// at (768 - 672) / 2 = 48.
					if (dlgSize.height > screenSize.height) {dlgSize.height = (7 * screenSize.height)/ 8;}
					if (dlgSize.width > screenSize.width) {dlgSize.width = (7 * screenSize.width) / 8;}
					dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
					dlg.setModal(true);
					dlg.show();
					jMenuItemSaveProject.setEnabled(true);
					buttonSave.setEnabled(true);
				}
				// XMl process <<<<
			}
			else {
				// New-project path: the dialog fills a scratch ProjectElement, and only chosen
				// fields are copied into a fresh one.
				jStatusDown.setText("Opening New Project...");				
				ProjectElement tempProject = new ProjectElement(); 
				NewProjBox dlg = new NewProjBox(this,tempProject);
				Dimension dlgSize = dlg.getPreferredSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (dlgSize.height > screenSize.height) {dlgSize.height = screenSize.height;}
				if (dlgSize.width > screenSize.width) {dlgSize.width = screenSize.width;}
				dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
				dlg.setModal(true);
				dlg.show();
				// No file name from the dialog counts as a cancel; isNew turns false and the
				// method returns without setting the "Done!" status.
				if (tempProject.xmlFileName==null)	{
					isNew = false;
					return;
				}
				
				inWorkProject = new ProjectElement();
				inWorkProject.xmlFileName = tempProject.xmlFileName; 				
				
				inWorkProject.projSrc = new Vector();
				// Only the first source entry is carried over; an empty list makes elementAt(0)
				// throw, which ends in the Load Error dialog.
				inWorkProject.projSrc.addElement((String)tempProject.projSrc.elementAt(0));
				
				// Handles a ProjectElement that either lacks or already has a class path, always
				// leaving one with its class path cleared.
				if (inWorkProject.projClassPath==null)	{
					inWorkProject.projClassPath = new MapperClassPath();
				}
				else {
					inWorkProject.projClassPath.setClasspath(null);				
				}
				
				inWorkProject.general = new GeneralElement();

				String genFileName = null;
				// Generator file name comes from the project name up to its last underscore.
				// "/p/shop_prj.xml" gives "/p/shop_gen.xml", while "/p/shop.xml" gives
				// "/p/shop.xml_gen.xml". The search covers the whole path, so an underscore in a
				// folder name also counts.
				if (tempProject.xmlFileName.lastIndexOf("_")  > 0) {
					genFileName = tempProject.xmlFileName.substring(0,tempProject.xmlFileName.lastIndexOf("_")) + "_gen.xml";
				}
				else {
					genFileName = tempProject.xmlFileName + "_gen.xml";
				}


				inWorkProject.preferences = new PreferencesElement();
				inWorkProject.preferences.backendType = tempProject.preferences.backendType;
				
				inWorkProject.general.xmlFileName = genFileName;
				inWorkProject.general.on = tempProject.general.on;
				// Service generator settings are copied field by field from the dialog's scratch
				// project.
				inWorkProject.general.serviceGenerator = new  ServiceGeneratorElement();
				inWorkProject.general.serviceGenerator.jrepository = tempProject.general.serviceGenerator.jrepository;
				inWorkProject.general.serviceGenerator.jsl=tempProject.general.serviceGenerator.jsl;
				inWorkProject.general.serviceGenerator.appPasswd=tempProject.general.serviceGenerator.appPasswd;
				inWorkProject.general.serviceGenerator.userPasswd=tempProject.general.serviceGenerator.userPasswd;
				inWorkProject.general.serviceGenerator.userName=tempProject.general.serviceGenerator.userName;
				inWorkProject.general.serviceGenerator.userRoll=tempProject.general.serviceGenerator.userRoll;
				inWorkProject.general.serviceGenerator.serviceGroups = new Vector();
				// New projects start with exactly one empty service group.
				inWorkProject.general.serviceGenerator.serviceGroups.addElement(new ServiceGroup());
			
				// Parser update runs before the available services are set, in this order.
				inWorkProject.general.updateProjectParser();
				inWorkProject.general.setAvailableServices();
				// With both flags false, only class path and loader setup, the class browser
				// thread, and link checks run; the returned report is not shown.
				validateProject(inWorkProject,false,false);
			}
			jStatusDown.setText("Done!");
		} catch (Exception e) {
			openErrorMessages(e,"Load Error");
			jStatusDown.setText("Done with errors!");
		}
	}

	
	/**
	 * Rebuilds the project by writing it to a temporary file and reading it back, then validates
	 * the copy with the caller's flags. backSys and backCp are the system flag and class path
	 * vector to restore if the copy cannot be read.
	 */
	void reLoadProject(boolean backSys, Vector backCp,boolean validateServices,boolean validateParams) {
		String fileName = inWorkProject.xmlFileName;
		try {
			// The open editor must commit first; if it refuses, nothing is reloaded.
			if (saveLastOpenPanel()) {
				jStatusDown.setText("Reloading Project...");
				// File names are brought up to date so the written copy matches what a real save
				// would write.
				updateDlFilesNames();
	
				// Temporary name adds "tmp_" before the file part: "/p/shop_prj.xml" becomes
				// "/p/tmp_shop_prj.xml". With no separator in the name, both indexes are 0 and the
				// result is "tmp_" plus the whole name.
				String tmpFileName = fileName.substring(0,fileName.lastIndexOf(File.separator)+1) +  "tmp_" + fileName.substring(fileName.lastIndexOf(File.separator)+1);
				
				// The project's name is pointed at the temporary file only for the write; it is
				// restored straight after, and the catch below restores it too.
				inWorkProject.xmlFileName = tmpFileName;
				XMLHandler xmlHandler = new XMLHandler();			
				xmlHandler.save(inWorkProject,true);			
				ProjectElement tmpProject = xmlHandler.load(tmpFileName);
				File f = new File(tmpFileName);
				// Temporary file is removed once read, whether or not the read produced a project.
				if (f.exists()) {f.delete();}
				inWorkProject.xmlFileName = fileName;
				
				if (tmpProject!=null) {
					// Copy takes the real file name before validation, so messages and later saves
					// use it.
					tmpProject.xmlFileName = fileName;
					String validateMessage = validateProject(tmpProject,validateServices,validateParams);
					if (validateMessage!=null && validateMessage.length()>0)  {
						ValidateMessageBox dlg = new ValidateMessageBox(validateMessage,this);
						Dimension dlgSize = dlg.getPreferredSize();
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						if (dlgSize.height > screenSize.height) {dlgSize.height = (7 * screenSize.height)/ 8;}
						if (dlgSize.width > screenSize.width) {dlgSize.width = (7 * screenSize.width) / 8;}
						dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
						dlg.setModal(true);
						dlg.show();
						jMenuItemSaveProject.setEnabled(true);
						buttonSave.setEnabled(true);
					}					
					// From here the reloaded copy is the project in work; the tree is rebuilt and
					// the project card shown without committing again, since the editor was
					// committed above.
					inWorkProject = tmpProject;			
					reloadProjectTree();
					editProject(false);
					jStatusDown.setText("Done!");
				}
				else {
					// No project came back, so the system flag and class path vector saved by the
					// caller are put back on the current project.
					tmpProject = null;
					inWorkProject.system = backSys;
					inWorkProject.projClassPath.classpathVector = backCp;
					jStatusDown.setText("Done with errors: Roll back to previous state!");
				}
			}
		} catch (Exception e) {
			openErrorMessages(e,"Load Error");
			inWorkProject.xmlFileName = fileName;
			jStatusDown.setText("Done with errors!");
		}
	}


	/**
	 * Sets mapperClassPath and mapperClassLoader from the project, starts LoadClassTree, then
	 * validates every class. With a project class path, it is adopted as mapperClassPath and
	 * cleared first when system is set. Without one and with system set, the existing path is
	 * reused or created and cleared. Without one and without system, path and loader stay as they
	 * were. A null project gives an empty report.
	 */
	String validateProject(ProjectElement proj,boolean validateServices,boolean validateParams) throws Exception {
		String mess = new String();
		if (proj!=null) {
			if (proj.projClassPath==null)	{
				if (proj.system) {
					if (mapperClassPath==null)	{
						mapperClassPath = new MapperClassPath();
					}
					else {
						mapperClassPath.setClasspath(null); 
					}				
					mapperClassLoader = new MapperClassLoader(mapperClassPath);
				}
			}
			else {
				if (proj.system) {
					mapperClassPath = proj.projClassPath;
					mapperClassPath.setClasspath(null);				
				}
				else {
					mapperClassPath = proj.projClassPath;				
				}
				mapperClassLoader = new MapperClassLoader(mapperClassPath);
			}
			// Browser thread runs at the same time as the validation below, and both read
			// mapperClassLoader.
			new LoadClassTree(this).start();
			mess = validateDls(proj, validateServices, validateParams);
		}
		return mess;
	}

	/**
	 * Joins each class's report in dlClasses order; a project without classes gives an empty
	 * string.
	 */
	String validateDls(ProjectElement proj,boolean validateServices,boolean validateParams) {
		StringBuffer mess = new StringBuffer();
		if (proj!=null && proj.dlClasses!=null) {
			int size = proj.dlClasses.size();
			for (int i=0;i<size;i++)	{
				DlElement dlElement = (DlElement)proj.dlClasses.elementAt(i);
				mess.append(validateDl(proj,dlElement,validateServices,validateParams));
			}
		}
		return mess.toString();
	}

	/**
	 * Joins the report of every method of the class in list order.
	 */
	String validateDl(ProjectElement proj,DlElement dlElement,boolean validateServices,boolean validateParams) {
		StringBuffer mess = new StringBuffer();
		if (proj!=null && dlElement!=null && dlElement.methods!=null) {
			int size = dlElement.methods.size();
			for (int i=0;i<size;i++)	{
				MethodElement methodElement = (MethodElement)dlElement.methods.elementAt(i);
				mess.append(validateMethod(proj,methodElement,validateServices,validateParams));
			}
		}
		return mess.toString();
	}

	/**
	 * Service and parameter checks are optional, but link checks always run and write into the
	 * same buffer. Their header is added only when that buffer is still empty, so it is left out
	 * if service or parameter messages came first.
	 */
	String validateMethod(ProjectElement proj,MethodElement methodElement,boolean validateServices,boolean validateParams) {
		StringBuffer mess = new StringBuffer();
		if (validateServices) {mess.append(validateMethodServices(proj,methodElement));}
		if (validateParams) {mess.append(validateMethodParams(proj,methodElement));}
		validateMethodLinks(proj, methodElement,mess);
		return mess.toString();
	}

	/**
	 * Drops each service whose name the project's buffered parser no longer knows and reports it.
	 * Walking from the last index down means removal by removeService cannot shift an index not
	 * yet visited.
	 */
	String validateMethodServices(ProjectElement proj,MethodElement methodElement) {
		StringBuffer mess = new StringBuffer();
		if (proj != null && methodElement !=null && methodElement.services!=null) {
			int size = methodElement.services.size();
			for (int i=size-1;i>=0;i--) {
				MapperJoltService mapperJoltService = (MapperJoltService)methodElement.services.elementAt(i);
				JoltService joltService  = proj.general.getProjectBufferedParser().getService(mapperJoltService.getName());
				if (joltService==null) {
					methodElement.removeService(mapperJoltService);
					// The per-method header is written only before the first message, since the
					// buffer is empty only then.
					if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate services messages" + ":\n");}  
					mess.append("\tService " + mapperJoltService.getName() + " no longer available.\n");
					mess.append("\tAll method related links and counter links where removed.\n");
				}
			}
		}
		return mess.toString();
	}

	/**
	 * Only compound parameters and a compound return value are checked against the loaded classes.
	 * A check that throws removes that parameter, or clears the return value, reports it, and
	 * notifies its listeners with 1. Messages written before the throw stay in the buffer.
	 */
	String validateMethodParams(ProjectElement proj,MethodElement methodElement) {
		StringBuffer mess = new StringBuffer();
		if (proj!=null && methodElement!=null) {
			if (methodElement.params!=null) {
				int size = methodElement.params.size();
				// Runs backwards because a failing parameter is removed at index i inside the
				// loop.
				for (int i=size-1;i>=0;i--)	{
					BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
					if (param!=null && param instanceof CompoundAttributeElement)	{
						// Reference is kept so listeners can still be told after the parameter
						// leaves the list.
						BaseAttributeElement temp = param;
						try {
							validateCompoundAttributeObject(proj,methodElement,param,mess);
						} catch (Exception e) {
							mess.append("Method " + methodElement.name + " validate parameters messages:\n");
							mess.append("Parameter " + param + " is no longer exist (check your CLASSPATH).\n");
							methodElement.params.remove(i);
							temp.notifyListeners(1);
						}
					}
				}
			}
			if (methodElement.returnParam!=null && methodElement.returnParam instanceof CompoundAttributeElement)	{
				BaseAttributeElement temp = methodElement.returnParam;
				try {
					validateCompoundAttributeObject(proj,methodElement,methodElement.returnParam,mess);
				} catch (Exception e) {
					mess.append("Method " + methodElement.name + " validate parameters messages:\n");
					mess.append("The return Parameter " + methodElement.returnParam + " is no longer exist (check your CLASSPATH).\n");
					methodElement.returnParam = null;
					temp.notifyListeners(1);
				}
			}
		}
		return mess.toString();
	}

	/**
	 * Reconciles a stored compound attribute, xmlElement, with one freshly built from the current
	 * class through Mutil.handleBaseLink, comperElement. Matching stored attributes are kept with
	 * fixes, new ones are added, and missing ones are reported and dropped. The method then
	 * recurses into compound children. Any exception, for example from loading the class, goes up
	 * to validateMethodParams.
	 */
	void validateCompoundAttributeObject(ProjectElement proj,MethodElement methodElement,BaseAttributeElement baseAttribute,StringBuffer mess) throws Exception {
		CompoundAttributeElement comperElement =  (CompoundAttributeElement)Mutil.handleBaseLink(baseAttribute,mapperClassLoader);
		CompoundAttributeElement xmlElement = (CompoundAttributeElement)baseAttribute;
		
		
	
		// Type used for access-method checks: componentType wins over typeImp, which wins over
		// type. For example, type java.util.List, typeImp java.util.ArrayList and componentType
		// app.Order give app.Order.
		String type = xmlElement.type;
		if (xmlElement.typeImp!=null) 		{
			type = xmlElement.typeImp;
		}
		if (xmlElement.componentType!=null)		{
			type = xmlElement.componentType;
		}
				
		//class was from type Map (not dynamic map) keys and values has been automatically loaded by the MapperClassLoader
		//we need to copt the #xmlElement keys and values to #comperElement so we can work with the #comperElement keys and values
		if (comperElement.isMap && !comperElement.isDynamicMap)		{
			// Entries are rebuilt from name and type fields only and run through handleBaseLink
			// before being appended to the loaded element.
			int size = 0;
			if (xmlElement.attributes!=null)				{
				size = xmlElement.attributes.size();
			}
			for (int i=0;i<size;i++) 			{
				BaseAttributeElement newBaseEntry = new BaseAttributeElement();
				BaseAttributeElement baseEntry = (BaseAttributeElement)xmlElement.attributes.elementAt(i);
				newBaseEntry.setName(baseEntry.getName());
				newBaseEntry.type = baseEntry.type;
				newBaseEntry.typeImp = baseEntry.typeImp;
				newBaseEntry.componentType = baseEntry.componentType;
				newBaseEntry = Mutil.handleBaseLink(newBaseEntry,mapperClassLoader);
				if (comperElement.attributes==null)				{
					comperElement.attributes = new Vector();
				}
				comperElement.attributes.addElement(newBaseEntry);
			}
		}
				
		Vector validatedAttributes = new Vector();
		// All reconciliation below runs only when the loaded element is neither a map nor a
		// dynamic map.
		if (!comperElement.isMap && !comperElement.isDynamicMap)		{
			if (comperElement.attributes != null)			{
				int loadedAttSize = comperElement.attributes.size();
				// Outer loop follows the loaded class's attribute order, which becomes the order
				// of the validated list.
				for (int i=0;i<loadedAttSize;i++)				{
					BaseAttributeElement comperChildAtt = (BaseAttributeElement)comperElement.attributes.elementAt(i);
					if (xmlElement.attributes!=null)					{
						int xmlAttSize = xmlElement.attributes.size();
						boolean found = false; 
						for (int j=0;j<xmlAttSize;j++)						{
							BaseAttributeElement xmlChildAtt = (BaseAttributeElement)xmlElement.attributes.elementAt(j);
							// A match needs both the same name and the same type, so a changed
							// type shows up as one attribute added and one no longer existing.
							if (xmlChildAtt.getName().equals(comperChildAtt.getName()) && xmlChildAtt.type.equals(comperChildAtt.type))							{
									// Only a change of public status is handled here. The stored
									// flag takes the loaded value, and usePublicOn is switched off
									// in both directions.
									if ((comperChildAtt.isFieldPublic && !xmlChildAtt.isFieldPublic) || (!comperChildAtt.isFieldPublic && xmlChildAtt.isFieldPublic)) {
										if (comperChildAtt.isFieldPublic) {
											if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
											String paramName = xmlChildAtt.getName();
											mess.append("Parameter or attribute " + paramName + " is now public.\n");
										}
										else 	{
											if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
											String attName = xmlChildAtt.getName();
											String paramName = xmlElement.getName();
											mess.append("Parameter or attribute " +  attName  + "in parameter " + paramName + " is no longer public.\n");
										}
										xmlChildAtt.usePublicOn = false;
										xmlChildAtt.isFieldPublic = comperChildAtt.isFieldPublic;				
									}
									// Stored getter is checked against the class named by type. If
									// the loaded attribute has a different getter and the stored
									// one no longer exists, the loaded one replaces it. If the
									// loaded attribute has none and the stored one no longer
									// exists, it is cleared. A stored name equal to the loaded one
									// is kept as it is.
									boolean methodExist = false;
									if (xmlChildAtt.getAccessMethod!=null) 									{
										methodExist = Mutil.doseMethodExist(xmlChildAtt.getAccessMethod,type,mapperClassLoader);
										if (comperChildAtt.getAccessMethod!=null) 										{
											if (!comperChildAtt.getAccessMethod.equals(xmlChildAtt.getAccessMethod)	&&	 !methodExist) 											{
												if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
												String paramName = xmlElement.getName();
												mess.append("Access Method " + xmlChildAtt.getAccessMethod +  " in parameter " +	paramName + " is no longer available.\n");
												xmlChildAtt.getAccessMethod = comperChildAtt.getAccessMethod;
											}
										}
										else {
											if (!methodExist) {
												if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
												String paramName = xmlElement.getName();
												mess.append("Access Method " + xmlChildAtt.getAccessMethod +  " in parameter " +	paramName + " is no longer available.\n");
												xmlChildAtt.getAccessMethod = null;
											}
										}
									}
									// Setter follows the same rules as the getter above.
									if (xmlChildAtt.setAccessMethod!=null)									{
										methodExist = Mutil.doseMethodExist(xmlChildAtt.setAccessMethod,type,mapperClassLoader);
										if (comperChildAtt.setAccessMethod!=null)										{
											if (!comperChildAtt.setAccessMethod.equals(xmlChildAtt.setAccessMethod) && !methodExist)											{
												if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
												String paramName = xmlElement.getName();
												mess.append("Access Method " + xmlChildAtt.setAccessMethod +  " in parameter " +  paramName + " is no longer available.\n");
												xmlChildAtt.setAccessMethod = comperChildAtt.setAccessMethod;
											}
										}
										else {
											if (!methodExist){
												if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
												String paramName = xmlElement.getName();
												mess.append("Access Method " + xmlChildAtt.setAccessMethod +  " in parameter " +  paramName + " is no longer available.\n");
												xmlChildAtt.setAccessMethod = null;
											}
										}
									}
									// Matched stored attribute moves to the validated list and
									// leaves xmlElement.attributes, so anything left there
									// afterwards has no counterpart in the class. Removing at j is
									// sound because the loop breaks at once.
									validatedAttributes.add(xmlChildAtt);
									xmlElement.attributes.remove(j);
									found = true;
									break;
							}
						}
						// Attribute that exists only in the loaded class is taken from the loaded
						// element and reported as added.
						if (!found) {
							if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
							String paramName = xmlElement.getName();
							String attName = comperChildAtt.getName();
							mess.append("Attribute  " + attName  + " in parameter " + paramName + " , was added.\n");							
							validatedAttributes.add(comperChildAtt);
						}
					}
					else					{
						// Stored element had no attribute list at all, so every loaded attribute
						// counts as added.
						if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
						String paramName = xmlElement.getName();
						String attName = comperChildAtt.getName();
						mess.append("Attribute  " + attName  + " in parameter " + paramName + " , was added.\n");
						validatedAttributes.add(comperChildAtt);
					}
				}
			}
			// Whatever is still in the stored list was not matched; each is reported as gone and
			// its listeners get 1, as for removed parameters.
			if (xmlElement.attributes!=null)			{
				int size = xmlElement.attributes.size();
				for (int i=0;i<size;i++)				{
					if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate parameters messages:\n");}
					
					String paramName = xmlElement.getName();
					String attName = ((BaseAttributeElement)xmlElement.attributes.elementAt(i)).getName();
					
					BaseAttributeElement temp = (BaseAttributeElement)xmlElement.attributes.elementAt(i);
					if (temp instanceof CompoundAttributeElement)	{
						((CompoundAttributeElement)temp).notifyListeners(1);
					}
					else 	{
						temp.notifyListeners(1);
					}
					mess.append("Attribute  " + attName  + " in parameter " + paramName + " , no longer exist.\n");					
				}
			}
			// Stored list is replaced by the validated one, which is never null here, so later
			// code can rely on a list.
			xmlElement.attributes = validatedAttributes;
			if (xmlElement.attributes!=null) 
			{
				int size = xmlElement.attributes.size();
				// Compound children are reconciled the same way, one level at a time; an exception
				// deep down goes all the way up and drops the top-level parameter.
				for (int i=0;i<size;i++) {
					BaseAttributeElement element = (BaseAttributeElement)xmlElement.attributes.elementAt(i); 
					if (element 	instanceof CompoundAttributeElement) {
						validateCompoundAttributeObject(proj,methodElement,element,mess); 
					} 
				} 
			}
		}
	}

	/**
	 * Sends each parameter, and the return value, to the plain or compound link check by its
	 * runtime type. Nothing is removed from params here; the backward walk only sets the visiting
	 * order.
	 */
	void validateMethodLinks(ProjectElement proj,MethodElement methodElement,StringBuffer mess) {
		if (proj != null && methodElement !=null) {
			if (methodElement.params!=null) {
				int size = methodElement.params.size();
				for (int i=size-1;i>=0;i--) {
					BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
					if (param!=null) {
						if (param instanceof AttributeElement) 	{
							validateAttributeLinks(proj,methodElement,param,mess);
						}
						else 	{
							if (param instanceof CompoundAttributeElement) 	{
								validateCompoundAttributeLinks(proj,methodElement,param,mess);
							}
						}
					}
				}
			}
			if (methodElement.returnParam!=null) 
			{
				if (methodElement.returnParam instanceof AttributeElement)
				{
					validateAttributeLinks(proj,methodElement,methodElement.returnParam,mess);
				}
				else 
				{
					if (methodElement.returnParam instanceof CompoundAttributeElement) 
					{
						validateCompoundAttributeLinks(proj,methodElement,methodElement.returnParam,mess);
					}
				}
			}
		}
	}

	/**
	 * Clears a counter link whose field is missing or not of simple type "int", and prunes
	 * attribute links to service fields that no longer exist or no longer fit the link's
	 * direction. The stored field type is brought up to date for links that are still valid.
	 */
	void validateAttributeLinks(ProjectElement proj,MethodElement methodElement,BaseAttributeElement baseAttribute,StringBuffer mess) {
		if (baseAttribute.counterService!=null) 
		{
			String serviceName = null;
			String fieldName = baseAttribute.counterField;
			// Counter service name loses everything from its last underscore: "ORDERS_2" looks up
			// "ORDERS", and "A_B_C" looks up "A_B". A name without an underscore is used as it is.
			if(baseAttribute.counterService.lastIndexOf("_")>=0) 			{
				serviceName = baseAttribute.counterService.substring(0,baseAttribute.counterService.lastIndexOf("_"));
			}
			else 			{
				serviceName = baseAttribute.counterService;
			}
			JoltField joltField  = proj.general.getProjectBufferedParser().getJoltField(serviceName,fieldName);
			if (joltField==null || !"int".equals(joltField.getSimpleType())) 			{
				baseAttribute.counterService = null;
				baseAttribute.counterField = null;
				if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate links messages:\n");}
				mess.append("\tCounterField " + fieldName + " in CounterService " + serviceName + " is no longer of counter type.\n");
				mess.append("\tcounter link has been removed\n");
			}
		}
		// Callers in this file pass only AttributeElement instances here.
		AttributeElement att = (AttributeElement)baseAttribute;
		if (att.getAttLinks()!=null) 
		{
			Vector links = att.getAttLinks();

			int size = links.size();
			// Walks links backwards because invalid ones are removed at index i.
			for (int i=size-1;i>=0;i--) 
			{
				LinkElement link = (LinkElement)links.elementAt(i);
				JoltField joltField = proj.general.getProjectBufferedParser().getJoltField(link.getServiceName(),link.getFieldName());
				if (joltField!=null) 
				{
					// access types: 1 = in, 2 = out, 3 = in/out
					boolean validDirection = true;
					// Only a plainly opposite field breaks a link. "in" fails on an OUT field and
					// "out" fails on an IN field, "both" needs a BOTH field, and any other
					// direction string is accepted.
					if ("in".equals(link.getLinkDirection())) 					{
						if (joltField.getAccessType()==JoltField.OUT) 						{
							validDirection = false;
						}
					}
					else 					{
						if ("out".equals(link.getLinkDirection())) 						{
							if (joltField.getAccessType()==JoltField.IN) 							{
								validDirection = false;
							}
						}
						else
						{
							if ("both".equals(link.getLinkDirection())) 
							{
								if (joltField.getAccessType()!=JoltField.BOTH) 								{
									validDirection = false; 
								}
							}
						}
					} 
					if (!validDirection) 					{
						links.remove(i);
						if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate links messages:\n");}
						mess.append("\tField " + link.getFieldName() + " in service " + link.getServiceName() +" is no of valid direction to attribute " + att.getName() +  "\n");
						mess.append("\tlink has been removed\n");						
					}
					else 					{
						// Valid link whose field type changed is kept, its stored type updated,
						// and a warning added.
						if (!link.getFieldType().equals(joltField.getSimpleType())) 						{
							link.setFieldType(joltField.getSimpleType());
							if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate links messages:\n");}
							mess.append("\tWarning: Field " + link.getFieldName() + " in service " + link.getServiceName() +" has change type to " + joltField.getSimpleType() + "\n");
						}
					}
				}
				else 				{
					// Field no longer known to the service parser, so the link is dropped.
					links.remove(i);
					if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate links messages:\n");}
					mess.append("\tField " + link.getFieldName() + " in service " + link.getServiceName() +" is no longer exist.\n");
					mess.append("\tlink has been removed\n");
				}
			}
		} 
	}

	/**
	 * Applies the same counter-link check to a compound attribute, then checks the links of every
	 * child, nesting as deep as the children do. Dynamic maps are skipped; plain maps are walked.
	 * Children are not removed here, so a forward loop is used.
	 */
	void validateCompoundAttributeLinks(ProjectElement proj,MethodElement methodElement,BaseAttributeElement baseAttribute,StringBuffer mess) {
		if (baseAttribute.counterService!=null) 
		{
			String serviceName = null;
			String fieldName = baseAttribute.counterField;
			if(baseAttribute.counterService.lastIndexOf("_")>=0) 		{
				serviceName = baseAttribute.counterService.substring(0,baseAttribute.counterService.lastIndexOf("_"));
			}
			else 			{
				serviceName = baseAttribute.counterService;
			}
			JoltField joltField  = proj.general.getProjectBufferedParser().getJoltField(serviceName,fieldName);
			if (joltField==null || !"int".equals(joltField.getSimpleType())) 			{
				baseAttribute.counterService = null;
				baseAttribute.counterField = null;
				if (String.valueOf(mess).length()==0) {mess.append("Method " + methodElement.name + " validate links messages:\n");}
				mess.append("\tCouterField " + fieldName + " in CounterService " + serviceName + " is no longer of counter type.\n");
				mess.append("\tcounter link has been removed\n");				
			}
		}
		if (!((CompoundAttributeElement)baseAttribute).isDynamicMap && (((CompoundAttributeElement)baseAttribute).attributes!=null))
		{
			CompoundAttributeElement compoundAttribute = (CompoundAttributeElement)baseAttribute; 
			int attSize = compoundAttribute.attributes.size();
			for (int i=0;i<attSize;i++)
			{
				BaseAttributeElement baseAtt = (BaseAttributeElement)compoundAttribute.attributes.elementAt(i);
				if (baseAtt instanceof AttributeElement)	{
					validateAttributeLinks(proj,methodElement,baseAtt,mess);
				}
				else if (baseAtt instanceof CompoundAttributeElement) 		{
					validateCompoundAttributeLinks(proj,methodElement,baseAtt,mess);
				}
			}
		}		
	}

	/**
	 * Rebuilds the tree from the current project; used after reLoadProject swaps in a new
	 * ProjectElement.
	 */
	void reloadProjectTree() {
		projectTreePanel.load(this);
		this.repaint();
	}

	/**
	 * Takes the new name at once, commits the open editor, rewrites class file names, then writes.
	 * A refused commit shows an error and leaves Save enabled. A failed write shows an error and
	 * leaves Save as it was, since the disabling lines are skipped.
	 */
	private void saveProject(String fileName) throws Exception
	{
		inWorkProject.xmlFileName = fileName;
		if (saveLastOpenPanel()) 
		{
			XMLHandler xmlHandler = new XMLHandler();
			// False here, whereas reLoadProject and saveAsProject pass true to the same save call.
			boolean saveAs = false;
			try {
					updateDlFilesNames();
					xmlHandler.save(inWorkProject,saveAs);
					jMenuItemSaveProject.setEnabled(false);
					buttonSave.setEnabled(false);
			}
			catch (Exception e)
			{
					openErrorMessages(e,"Save Error");
			}
		}
		else 
		{
			JOptionPane.showMessageDialog(this,"Unable to save last open panel.","Save Error",JOptionPane.ERROR_MESSAGE);
			jMenuItemSaveProject.setEnabled(true);
			buttonSave.setEnabled(true);
		}
	}

	void closeProject() 
	{
		// currentPanel returns to null so the next openProject puts the split pane back.
		currentPanel = null;
		inWorkProject = null;
		enableProject(false);
		buttonSave.setEnabled(false);
		jMenuItemSaveProject.setEnabled(false);
		setTitle(TITLE  + COPYRIGHT);
		contentPane.remove(jSplitPaneMain);
		// Added with no constraint, so BorderLayout places the splash image in the centre.
		contentPane.add(mainImage);
		this.repaint();
	}

	/**
	 * Switches only the items that need an open project; Save is left to the unsaved-changes
	 * logic.
	 */
	private void enableProject(boolean flag) 
	{
		jMenuItemSaveAs.setEnabled(flag);
		jMenuItemCloseProj.setEnabled(flag);
		jMenuItemGenProj.setEnabled(flag);
		buttonGenerate.setEnabled(flag);
	}

	/**
	 * Commits the open editor, offers to save unsaved changes, and then opens the generator dialog
	 * for the class selected in the tree. A selection that is not a DlElement fails the cast and
	 * ends in the catch below.
	 */
	private void generateSingleClass(ActionEvent e) throws Exception 
	{
		if (saveLastOpenPanel()) 
		{
			try 
			{
				if (jMenuItemSaveProject.isEnabled()) 				{saveProjectMessage(e);}
				String genOption = "dl";
				DlElement dl = (DlElement)projectTreePanel.treePanel.getTreeSelectedComp();
 				DlMapperGenBox genBox = new DlMapperGenBox(this,genOption,dl);
				Dimension dlgSize = genBox.getSize(); 
				Dimension frmSize = this.getSize(); 
				Point loc = this.getLocation(); 
				// Centres the dialog over the frame. For a frame at (100, 50) of 800 by 600 and a
				// 400 by 300 dialog, the result is (300, 200).
				genBox.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
				genBox.show();
			}
			catch (Exception ex)
			{
				openErrorMessages(ex,"Generation Error");
			} 
		}
	}

	/**
	 * Turns the label chosen in the option dialog into the generator code "dl", "service" or
	 * "both". A null option, meaning the dialog was cancelled, opens nothing. Any other label is
	 * passed on unchanged.
	 */
	private void generateProject(String  option) 
	{
		if (option!=null) 
		{
			if (option.equals("Generate dl classes only")) {option = "dl";} else
			if (option.equals("Generate services classes only")) {option = "service";} else 
			if (option.equals("Generate both")) {option = "both";} 
			DlMapperGenBox genBox = new DlMapperGenBox(this,option);
			Dimension dlgSize = genBox.getSize(); 
			Dimension frmSize = this.getSize(); 
			Point loc = this.getLocation(); 
			genBox.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			genBox.show();
		}
	}

	/**
	 * File | Exit action performed
	 * 
	 * @param e
	 *            java.awt.event.ActionEvent
	 */
	void jMenuItemExit_actionPerformed(ActionEvent e) { 
		// Unsaved changes are offered for saving first; then the main frame ends the JVM and any
		// other frame just closes itself.
		if (jMenuItemSaveProject.isEnabled()) {saveProjectMessage(e);}
		if (exitOnClose) {
			System.exit(0);
		}
		dispose();
	}

	/**
	 * Overridden so we can exit when window is closed
	 * 
	 * @param e
	 *            java.awt.event.WindowEvent
	 */

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing goes through the Exit handler instead of the superclass, so the frame's default
		// close operation is not applied and the handler decides between exit and dispose.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuItemExit_actionPerformed(null);
		} else {
			super.processWindowEvent(e);
		}
	}

	// Opens another mapper window that does not exit the application when closed
	void jMenuItemNewWindow_actionPerformed(ActionEvent e) {
		// Second frame built with exitOnClose false, sized to the screen less 30 pixels each way;
		// a 1280 by 1024 screen gives 1250 by 994.
		DlMapper newMapper = new DlMapper(false);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = new Dimension(screenSize.width - 30, screenSize.height - 30);
		newMapper.setSize(frameSize);
		newMapper.setVisible(true);
	}
	
	void jMenuItemNewProj_actionPerformed(ActionEvent e) {
		// Unsaved changes are offered for saving before the current project is replaced.
		if (jMenuItemSaveProject.isEnabled()) {saveProjectMessage(e);}
		isNew = true;
		openProject(null);
		// Still true only when the dialog produced a project; such a project has not been written
		// yet, so Save is enabled.
		if (isNew) {
			jMenuItemSaveProject.setEnabled(true);
			buttonSave.setEnabled(true);
			jStatusDown.setText("Project created");
		} 
	}

	
	void jMenuItemOpenProj_actionPerformed(ActionEvent e) {
		jStatusDown.setText("Opening a project ");

		// Chooser starts in the working directory, accepts files and folders, and filters on xml.
		// The current project is preselected only when the chooser is first created.
		if (openDlg == null ) {
			openDlg = new JFileChooser(System.getProperty("user.dir"));
			openDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			TemplateFilter filter = new TemplateFilter("xml");
			filter.addExtension("xml");
			openDlg.setFileFilter(filter);
			if (inWorkProject != null && inWorkProject.xmlFileName != null) {
				openDlg.setSelectedFile(new File(inWorkProject.xmlFileName));
			}
		}
		int returnVal = openDlg.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = openDlg.getSelectedFile();
			if (file != null) { 
				// Save is offered only after a file is chosen; then the flag is cleared, since the
				// fresh load has no changes unless validation turns Save back on.
				if (jMenuItemSaveProject.isEnabled()) {saveProjectMessage(e);}
				jMenuItemSaveProject.setEnabled(false);
				buttonSave.setEnabled(false);
				openProject(file);
				if (inWorkProject!=null) {
					jStatusDown.setText("Opened " + inWorkProject.getXmlFileName() + " project");
				}	
			}
		} 
	}

	
	void jMenuItemSaveProject_actionPerformed(ActionEvent e) { 
		// With no file name yet, Save As runs first, and saveProject then writes under whatever
		// name that leaves in the project.
		if (inWorkProject.xmlFileName == null) {
			jMenuItemSaveAs_actionPerformed(e);
		}
			
		try {
			saveProject(inWorkProject.xmlFileName);
		} catch (Exception ex) {
			openErrorMessages(ex,"Save Error");
		}

		jStatusDown.setText("The project was saved");
	}

	
	void jMenuItemCloseProj_actionPerformed(ActionEvent e) {
		// Unsaved changes are offered for saving before the project is dropped.
		if (jMenuItemSaveProject.isEnabled()) {saveProjectMessage(e);}
		closeProject();		
		buttonSave.setEnabled(false);
		jMenuItemSaveProject.setEnabled(false);
	}

	
	void jMenuItemCopy_actionPerformed(ActionEvent e) {
		// Copies the selected class or method; other selections are ignored.
		BaseTreeElement com = projectTreePanel.treePanel.getTreeSelectedComp();
		if (com != null) {
			if (com instanceof DlElement) {
				projectTreePanel.treePanel.copyClass();
			}
			else if (com instanceof MethodElement) {
				projectTreePanel.treePanel.copyMethod();
			}
		}
	}

	void jMenuItemPaste_actionPerformed(ActionEvent e) {
		// Needs both clipboard content and a selection. A class may be pasted only onto the
		// project and a method only onto a class. Save is enabled before the pair is checked, even
		// when nothing is pasted.
		String clipType = projectTreePanel.treePanel.getClipboardContentType();
		BaseTreeElement comp = projectTreePanel.treePanel.getTreeSelectedComp();
		if (clipType != null && comp!=null) {
			buttonSave.setEnabled(true);
			jMenuItemSaveProject.setEnabled(true);
			if (clipType.equals(CLASS) && comp instanceof ProjectElement) {
				projectTreePanel.treePanel.pasteClass();
			}
			else if (clipType.equals(METHOD) && comp instanceof DlElement) {
				projectTreePanel.treePanel.pasteMethod();
			}
		}
	}

	/**
	 * Does nothing without an open project. A yes answer runs the normal save; a no answer lets
	 * the calling action go on and drop the changes.
	 */
	private void saveProjectMessage(ActionEvent e) {
		if (inWorkProject!=null) {
			int n = JOptionPane.showConfirmDialog(this,"Do you want to save the current project?","Save Project",JOptionPane.YES_NO_OPTION);
			if (n==JOptionPane.YES_OPTION) {
				jMenuItemSaveProject_actionPerformed(e);
			}
		}
	}
	
	/**
	 * Toolbar buttons call the same handlers as their menu items, so both paths act alike.
	 */
	void jButtonNew_actionPerformed(ActionEvent e) {
		jMenuItemNewProj_actionPerformed(e);
	}

	void jButtonOpen_actionPerformed(ActionEvent e) {
		jMenuItemOpenProj_actionPerformed(e);
	}

	void jButtonClose_actionPerformed(ActionEvent e) {
		jMenuItemCloseProj_actionPerformed(e);
	}

	void jButtonSave_actionPerformed(ActionEvent e) {
		jMenuItemSaveProject_actionPerformed(e);
	}

	void jButtonCopy_actionPerformed(ActionEvent e) {
		jMenuItemCopy_actionPerformed(e);
	}

	void jButtonPaste_actionPerformed(ActionEvent e) {
		jMenuItemPaste_actionPerformed(e);
	}

	void jButtonGenerate_actionPerformed(ActionEvent e) {
		jMenuItemGenProj_actionPerformed(e);
	}
	
	void jButtonHelp_actionPerformed(ActionEvent e) {
		jMenuItemAbout_actionPerformed(e);
	}
	
	// Mouse Events
	void jButtonNew_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonNew_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonOpen_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonOpen_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonClose_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonClose_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonSave_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonSave_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonCopy_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonCopy_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonPaste_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonPaste_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonGenerate_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonGenerate_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	void jButtonHelp_mouseEntered(MouseEvent e, JButton button) {
		button.setBorderPainted(true);
	}

	void jButtonHelp_mouseExited(MouseEvent e, JButton button){
		button.setBorderPainted(false);
	}

	
	/**
	 * Exceptions thrown from generateSingleClass are shown in a Generation Error dialog.
	 */
	void jMenuItemGenSingleClass_actionPerformed(ActionEvent e) {
		jStatusDown.setText("Generating single class");
		try {
			generateSingleClass(e);
		} catch (Exception ex) {
			openErrorMessages(ex,"Generation Error");
		}
	}


	/**
	 * Each edit, new or remove handler asks the tree popup for the matching action, then sets the
	 * menu flags for the node kind now shown. Project view allows new or added classes, class view
	 * allows class removal and new methods, and method view allows method removal.
	 */
	void jMenuItemEditProject_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
		jMenuItemEditProject.setEnabled(true);
		jMenuItemEditDlClass.setEnabled(false);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(true);
		jMenuItemAddDlClass.setEnabled(true);
		jMenuItemRemoveDlClass.setEnabled(false);	
		jMenuItemNewMethod.setEnabled(false);
		jMenuItemRemoveMethod.setEnabled(false);
	}

	void jMenuItemAddServiceGroup_actionPerformed(ActionEvent e) {
		jStatusDown.setText("Adding Service Group");
		// Open editor is committed first, and the whole project-to-group chain must exist, else an
		// error is shown.
		if (saveLastOpenPanel() && inWorkProject!=null && inWorkProject.general!=null && inWorkProject.general.serviceGenerator!=null && inWorkProject.general.serviceGenerator.serviceGroups!=null) {
			ServiceGroup newGroup = new ServiceGroup();
			inWorkProject.general.serviceGenerator.serviceGroups.addElement(newGroup);
			projectPanel.showProject(inWorkProject);
			// New group's tab is taken to be the last one after showProject rebuilds the tabs.
			projectPanel.jTabbedPaneProject.setSelectedIndex(projectPanel.jTabbedPaneProject.getTabCount()-1);
			buttonSave.setEnabled(true);
			jMenuItemSaveProject.setEnabled(true);
		}
		else {
			JOptionPane.showMessageDialog(this,"Unable to Add Service Group.","Error",JOptionPane.ERROR_MESSAGE);		
		}
	}

	void jMenuItemRemoveServiceGroup_actionPerformed(ActionEvent e) {
		jStatusDown.setText("Removing Service Group");
		if (inWorkProject!=null && inWorkProject.general!=null && inWorkProject.general.serviceGenerator!=null && inWorkProject.general.serviceGenerator.serviceGroups!=null) {
			// Allowed only when the selected tab is a ServiceGroupPanel and the project panel has
			// more than three tabs; otherwise an error is shown.
			if ((projectPanel.jTabbedPaneProject.getSelectedComponent() instanceof ServiceGroupPanel) && projectPanel.jTabbedPaneProject.getTabCount()>3) {
				inWorkProject.general.serviceGenerator.serviceGroups.remove(((ServiceGroupPanel)projectPanel.jTabbedPaneProject.getSelectedComponent()).serviceGroup); 
				projectPanel.showProject(inWorkProject);
				buttonSave.setEnabled(true);
				jMenuItemSaveProject.setEnabled(true);
			}
			else {
				JOptionPane.showMessageDialog(this,"Unable to Remove Service Group, only one service group ","Error",JOptionPane.ERROR_MESSAGE);		
			}
		}
		else {
			JOptionPane.showMessageDialog(this,"Unable to Remove Service Group.","Error",JOptionPane.ERROR_MESSAGE);		
		}
	}


	void jMenuItemEditDlClass_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(true);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(true);
		jMenuItemNewMethod.setEnabled(true);
		jMenuItemRemoveMethod.setEnabled(false);
	}

	void jMenuItemNewDlClass_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemNew_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(true);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(true);
		jMenuItemNewMethod.setEnabled(true);
		jMenuItemRemoveMethod.setEnabled(false);
	}

	void jMenuItemAddDlClass_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemAdd_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(true);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(true);
		jMenuItemNewMethod.setEnabled(true);
		jMenuItemRemoveMethod.setEnabled(false);
	}

	void jMenuItemRemoveDlClass_actionPerformed(ActionEvent e) {
		// After removing a class, the menus return to the project-level set.
		projectTreePanel.treePanel.jPopItemRemove_actionPerformed(e);
		jMenuItemEditProject.setEnabled(true);
		jMenuItemEditDlClass.setEnabled(false);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(true);
		jMenuItemAddDlClass.setEnabled(true);
		jMenuItemRemoveDlClass.setEnabled(false);	
		jMenuItemNewMethod.setEnabled(false);
		jMenuItemRemoveMethod.setEnabled(false);
	}
	
	
	void jMenuItemEditMethod_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(false);
		jMenuItemEditMethod.setEnabled(true);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(false);
		jMenuItemNewMethod.setEnabled(false);
		jMenuItemRemoveMethod.setEnabled(true);		
	}

	void jMenuItemNewMethod_actionPerformed(ActionEvent e) {
		projectTreePanel.treePanel.jPopItemNew_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(false);
		jMenuItemEditMethod.setEnabled(true);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(false);
		jMenuItemNewMethod.setEnabled(false);
		jMenuItemRemoveMethod.setEnabled(true);		
	}

	void jMenuItemRemoveMethod_actionPerformed(ActionEvent e) {
		// After removing a method, the menus return to the class-level set.
		projectTreePanel.treePanel.jPopItemRemove_actionPerformed(e);
		jMenuItemEditProject.setEnabled(false);
		jMenuItemEditDlClass.setEnabled(true);
		jMenuItemEditMethod.setEnabled(false);
		jMenuItemNewDlClass.setEnabled(false);
		jMenuItemAddDlClass.setEnabled(false);
		jMenuItemRemoveDlClass.setEnabled(true);
		jMenuItemNewMethod.setEnabled(true);
		jMenuItemRemoveMethod.setEnabled(false);		
	}
	
	
	/**
	 * Commits the open editor, offers to save, then asks for a generator option; cancelling the
	 * option dialog passes null, and generateProject then does nothing.
	 */
	void jMenuItemGenProj_actionPerformed(ActionEvent e) {
		if (saveLastOpenPanel()) 
		{
			jStatusDown.setText("Generating project: " + inWorkProject.getXmlFileName());
			try {
				if (jMenuItemSaveProject.isEnabled()) 
				{
					saveProjectMessage(e);
				}
				String[]  possibleGenOptions =
				{
					"Generate dl classes only",
					"Generate services classes only",
					"Generate both"
				};
				generateProject((String) JOptionPane.showInputDialog(
						this,
						"Choose generator option: ",
						"Generator Option",
						JOptionPane.INFORMATION_MESSAGE,
						imageGenProj,
						possibleGenOptions,
						possibleGenOptions[0]));
			} catch (Exception ex) {
				openErrorMessages(ex,"Generation Error");
			}
		}
	}

	/**
	 * Chooser is built once; the current project name is preselected on every call.
	 */
	void jMenuItemSaveAs_actionPerformed(ActionEvent e) {
		if (saveDlg == null ) {
			saveDlg = new JFileChooser(System.getProperty("user.dir"));
			saveDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			TemplateFilter filter = new TemplateFilter("xml");
			filter.addExtension("xml");
			saveDlg.setFileFilter(filter);
		}
		if (inWorkProject != null	&& inWorkProject.xmlFileName != null) {
			saveDlg.setSelectedFile(new File(inWorkProject.xmlFileName));
		}
		int returnVal = saveDlg.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = saveDlg.getSelectedFile();
			String fName = file.getAbsolutePath();
			// Name is forced to end in "_prj.xml": "shop.xml" becomes "shop_prj.xml", "shop"
			// becomes "shop_prj.xml", and a name already ending so is kept. A leading dot, as in
			// ".cfg", is not cut, giving ".cfg_prj.xml".
			if (!file.getName().endsWith("_prj.xml")) {
				if( file.getName().lastIndexOf(".") > 0) {
					// Last dot of the full path equals the last dot of the file name here, because
					// the name has a dot past its first character.
					fName = fName.substring(0,fName.lastIndexOf("."));
				}
				fName = fName + "_prj.xml";
			}
			
			
			try {
				// Project takes the new name before the tree refresh and the write.
				inWorkProject.xmlFileName = fName;
				refreshTree();
				saveAsProject(fName);
				jStatusDown.setText("The project was saved as " + fName);
			} catch (Exception ex) {
				openErrorMessages(ex,"Save Error");
			}
		}
	}	
	
	/**
	 * Writes the project under fName with the save flag true, then puts back the name held before
	 * the call; from Save As that earlier name is already fName. The result of saveLastOpenPanel
	 * is ignored here, so the write goes ahead even if the editor refuses to commit.
	 */
	void saveAsProject(String fName) throws Exception {
		if (inWorkProject != null) {

			String oldFileName = inWorkProject.xmlFileName;
			
			inWorkProject.xmlFileName = fName;
	
			XMLHandler xmlHandler = new XMLHandler();
			saveLastOpenPanel();
			updateDlFilesNames();
			xmlHandler.save(inWorkProject,true);
			
			inWorkProject.xmlFileName = oldFileName;
		}
	}

	void jMenuItemAbout_actionPerformed(ActionEvent e) {
		DlMapper_AboutBox dlg = new DlMapper_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize(); 
		Point loc = this.getLocation(); 
		// About box centred over the frame, as in generateSingleClass.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}
	void refreshTree() {
		// Fires a property change on the tree; what it causes depends on the tree's listeners.
		projectTreePanel.treePanel.tree.firePropertyChange("AccessibleVisibleData", false, true);		
	}
	
	/**
	 * With saveLastPanel true the open editor is committed first, and a refusal leaves the view as
	 * it is. False skips the commit, as after a load or a class removal.
	 */
	public void editProject(boolean saveLastPanel) {
		if (!saveLastPanel || saveLastOpenPanel()) {
			projectPanel.showProject(inWorkProject);
			((CardLayout)jPaneMain.getLayout()).show(jPaneMain,PROJECT);
			currentPanel = projectPanel;
			currentWorkingNode = inWorkProject;

			// Service group items are enabled only while the project card is showing.
			jMenuItemAddServiceGroup.setEnabled(true);
			jMenuItemRemoveServiceGroup.setEnabled(true);
			
			if (inWorkProject!=null) {
				setTitle(TITLE + inWorkProject.xmlFileName);
			}
			else {
				setTitle(TITLE  + COPYRIGHT);
			}
			jStatusDown.setText("Edit Project");
		}
	}
	
	public void editClass(DlElement dlElement,boolean saveLastPanel) {
		if (!saveLastPanel || saveLastOpenPanel()) {
			classPanel.showClass(dlElement);
			((CardLayout)jPaneMain.getLayout()).show(jPaneMain,CLASS);
			currentPanel = classPanel;
			currentWorkingNode = dlElement;

			jMenuItemAddServiceGroup.setEnabled(false);
			jMenuItemRemoveServiceGroup.setEnabled(false);
			
			// Title shows the class's file name.
			setTitle(TITLE + dlElement.xmlFileName);
			jStatusDown.setText("Edit Dl Class");
		}
	}

	public void editMethod(MethodElement methodElement,boolean saveLastPanel) {
		if (!saveLastPanel || saveLastOpenPanel()) {
			methodPanel.showMethod(methodElement);
			((CardLayout)jPaneMain.getLayout()).show(jPaneMain,METHOD);
			currentPanel  = methodPanel;
			currentWorkingNode = methodElement;
			
			jMenuItemAddServiceGroup.setEnabled(false);
			jMenuItemRemoveServiceGroup.setEnabled(false);
			
			// Title shows owner class and method in brackets, such as "EJBInfra Data Layer Mapper
			// -  [Orders::find]".
			setTitle(TITLE + " [" + methodElement.ownerClass + "::" + methodElement.name + "]");
			jStatusDown.setText("Edit Dl Method");
		}
	}
	
	/**
	 * Asks the visible editor to save its fields into the model and returns false if it refuses;
	 * on success the tree model is told its node changed. With no editor showing it returns true.
	 */
	boolean saveLastOpenPanel() {
		if (currentPanel!=null) {
			if (currentPanel == projectPanel) {
				if (!projectPanel.saveProperties()) {
					return false;
				}
			}
			else {
				if (currentPanel == classPanel) {
					if (!classPanel.saveProperties()) { 
						return false;
					}
				} 
				else {
					if (currentPanel == methodPanel) {
						if (!methodPanel.saveProperties()) { 
							return false;
						}
					}
				}
			}
			((ProjectTreeModel)projectTreePanel.treePanel.tree.getModel()).nodeChanged(currentWorkingNode);
		}
		return true;
	}

	boolean deleteClass(DlElement dlElement) {
		jStatusDown.setText("Delete Dl Class");
		int n = JOptionPane.showConfirmDialog(this,"Removing " + dlElement.name + " Dl Class from project. Are you sure ?","A Follow-up Question",JOptionPane.YES_NO_OPTION);
		if (n==JOptionPane.YES_OPTION) {
			if (inWorkProject.dlClasses!=null) {
				// relatedClasses holds class file names at the same indexes as dlClasses, so the
				// index must be read before the class is removed from dlClasses.
				inWorkProject.relatedClasses.removeElementAt(inWorkProject.dlClasses.indexOf(dlElement));
				inWorkProject.dlClasses.remove(dlElement);
				jMenuItemSaveProject.setEnabled(true);
				buttonSave.setEnabled(true);
			}
			// If the removed class is on screen, the project view is shown without committing the
			// dropped class's editor.
			if (currentPanel == classPanel && classPanel.dlElement.equals(dlElement)) {
				currentWorkingNode = null;
				editProject(false);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Recomputes the file name of every class that neither it nor the project marks read-only, and
	 * writes it into relatedClasses at the same index to keep both lists aligned.
	 */
	void updateDlFilesNames() { 
		if (inWorkProject.dlClasses!=null) {
			int size = inWorkProject.dlClasses.size();
			for (int i=0;i<size;i++) {
				DlElement dl = (DlElement)inWorkProject.dlClasses.elementAt(i);
				if (!dl.readOnly && !inWorkProject.readOnly) {
					dl.xmlFileName = getNewFileName(dl);
					inWorkProject.relatedClasses.setElementAt(dl.xmlFileName,i);
				}
			}
		}
	}

	/**
	 * Builds the file name from the folder of the current file and the class's short name. For
	 * example, "app.model.Orders" with "/proj/dl/old_dl.xml" gives "/proj/dl/Orders_dl.xml".
	 */
	String getNewFileName(DlElement dl) {
		 String newName = null;
		 String dlName;
		 if (dl.name.lastIndexOf(".") > 0) {
			 dlName = dl.name.substring(dl.name.lastIndexOf(".") + 1);
		 }
		 else {
			 dlName = dl.name;
		 }
		 String fileDir;
		 if (dl.xmlFileName.lastIndexOf(File.separator) >= 0) {
			 fileDir = dl.xmlFileName.substring(0,dl.xmlFileName.lastIndexOf(File.separator) + 1);
		 }
		 else {
			 fileDir = dl.xmlFileName;
		 }
		 newName = fileDir + dlName + "_dl.xml";
		 return newName;
	 }  
	
	boolean deleteMethod(DlElement dlElement,MethodElement methodElement) {
		jStatusDown.setText("Delete Dl Method");
		int n = JOptionPane.showConfirmDialog(this,"Removing " + methodElement.name + " Dl Method from " + dlElement.name +" Dl Class. Are you sure ?","A Follow-up Question",JOptionPane.YES_NO_OPTION);
		if (n==JOptionPane.YES_OPTION) {
			// Method is removed and Save enabled; if the method is on screen, its class view is
			// shown without committing the method editor.
			dlElement.methods.remove(methodElement);
			jMenuItemSaveProject.setEnabled(true);
			buttonSave.setEnabled(true);
			if (currentPanel==methodPanel && methodPanel.methodElement.equals(methodElement)) {
				currentWorkingNode = null;
				editClass(dlElement,false);
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * Converts the class path vector of File entries to path strings for the browser; a null
	 * vector gives an empty array.
	 */
	void setClassPathForBrowser() {		
		int size = 0;
		Vector classPathsVec = mapperClassPath.classpathVector;
		if (classPathsVec != null) {
			size = classPathsVec.size();
		}
			
		String[] classPaths  = new String[size];
		for (int i=0;i<size;i++) {
			classPaths[i] = ((File)classPathsVec.elementAt(i)).getPath();
		}
		classBrowser.setClassPath(classPaths);
	}

	/**
	 * Shows the exception in a modal dialog centred over the frame.
	 */
	void openErrorMessages(Throwable ex,String title) {
		ErrorDialog errorDialog = new ErrorDialog(this,ex,title);
		Dimension dlgSize = errorDialog.getSize(); 
		Dimension frmSize = this.getSize(); 
		Point loc = this.getLocation(); 
		errorDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		errorDialog.setModal(true);
		errorDialog.show();
	}	
	
	/**
	 * Background thread that hands the class path to the browser and then asks mapperClassLoader
	 * to load the ClassBrowser class by name. The dlMapper field is stored, but run works through
	 * the enclosing frame's members.
	 */
	class LoadClassTree extends Thread {
		
		DlMapper dlMapper = null;
		
		public LoadClassTree(DlMapper dm) {
			dlMapper = dm;
		}
		
		public void run() {	
			try {
				setClassPathForBrowser();
				mapperClassLoader.loadClass(ClassBrowser.class.getName());
			} catch(Exception e) {
				// Any failure, including a still-null class loader, is reported from this thread
				// in a Class Loader Error dialog.
				openErrorMessages(e,"Class Loader Error");
			}
		}				
	}

}
