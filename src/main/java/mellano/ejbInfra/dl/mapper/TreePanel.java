/*
 * Shows the in-work project of a DlMapper as a Swing tree of project, class and method nodes, and
 * turns context-menu, mouse and key actions on those nodes into edits of the project model. Each
 * action reads the selected node and changes the project's dlClasses and relatedClasses vectors or
 * a class's methods vector. It then tells the ProjectTreeModel which child was inserted or
 * removed, enables the owner's save controls and calls updateAppMenu to resync the owner's menu
 * items and buttons. Copy and paste move classes and methods through the system clipboard as XML
 * ElementNode objects built and read by XMLHandler; a pasted item whose name is taken gets a
 * numeric suffix. load must run before the handlers, since they reach the owner and its project
 * through the parent field it sets.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The panel holds the tree in a scroll pane that fills the centre of a BorderLayout. The popup
 * items and listeners are created once, and load can be called again to show another project.
 */
public class TreePanel extends JPanel {
    /**
     * Owner window whose inWorkProject, menu items, buttons and edit, delete and validate methods
     * this panel drives; null until load is called.
     */
    private DlMapper parent = null;
    /**
     * XML file paths picked in browseClasses: the vector is cleared before each browse, handed by
     * reference to DlsController and read afterwards by postChooserDls.
     */
    private Vector results = new Vector();
    private JFileChooser selectSourceDlg = null;

    BorderLayout treeBorderLayout = new BorderLayout();

    /**
     * Placeholder root that is shown until load replaces the model with a ProjectTreeModel over
     * the project.
     */
    DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading project ...");
    JTree tree = new JTree(new DefaultTreeModel(top));
    /**
     * Created by load from the in-work project; the handlers reach it through tree.getModel() to
     * report inserted and removed nodes.
     */
    ProjectTreeModel model = null;
    JScrollPane jScrollPaneTree = new JScrollPane(tree);

    //popup menu for the tree nodes:
    JPopupMenu jPopUp = new JPopupMenu();
    /**
     * The six popup items are shared by every node type; before each showing, showPopup rewrites
     * their text and enabled state for the node under the pointer.
     */
    JMenuItem jPopItemOpen = new JMenuItem();
    JMenuItem jPopItemNew = new JMenuItem();
    JMenuItem jPopItemAdd = new JMenuItem();
    JMenuItem jPopItemRemove = new JMenuItem();
    JMenuItem jPopItemCopy = new JMenuItem();
    JMenuItem jPopItemPaste = new JMenuItem();
    ImageIcon imageNew;
    ImageIcon imageAdd;
    ImageIcon imageRemove;
    ImageIcon imageBlank;
    ImageIcon imageCopy;
    ImageIcon imagePaste;
    ImageIcon imageEdit;

    /**
     * If jbInit throws, the stack trace is printed and the three listeners below are never
     * registered, so the tree then reacts to no clicks or keys.
     */
    public TreePanel() {
        try {
            jbInit();

            tree.addMouseListener(new PopupListener());
            tree.addMouseListener(new MListener());
            tree.addKeyListener(new KListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh ProjectTreeModel over p.inWorkProject, shows the project as a visible root
     * and expands it so its classes appear at once. Failures are reported through the owner's
     * error dialog rather than thrown, which needs parent to be set first, as the first line does.
     */
    public void load(DlMapper p) {
        parent = p;

        try {
            model = new ProjectTreeModel(p.inWorkProject);

            // One-element path naming the project itself, which is the root of the new model, so
            // expanding it opens the first level of classes.
            TreePath path = new TreePath(p.inWorkProject);

            tree.setModel(model);
            tree.setRootVisible(true);
            tree.setCellRenderer(new ProjectTreeCellRenderer(parent));

            tree.expandPath(path);
        } catch (Exception e) {
            parent.openErrorMessages(e,"Initializetion Error");

        }
    }

    /**
     * Loads the icons as classpath resources from the images folder beside this class, wires each
     * popup item to its handler, and places the scroll pane in the centre of the panel.
     */
    private void jbInit() throws Exception {

        imageAdd = new ImageIcon(TreePanel.class.getResource("images/ADD.gif"));
        imageNew = new ImageIcon(TreePanel.class.getResource("images/NEW.gif"));
        imageRemove = new ImageIcon(TreePanel.class.getResource("images/REMOVE.gif"));
        imageBlank = new ImageIcon(TreePanel.class.getResource("images/BLANK.gif"));
        imageCopy = new ImageIcon(TreePanel.class.getResource("images/COPY.gif"));
        imagePaste = new ImageIcon(TreePanel.class.getResource("images/PASTE.gif"));
        imageEdit = new ImageIcon(TreePanel.class.getResource("images/EDIT.gif"));


        jPopItemOpen.setIcon(imageEdit);
        jPopItemOpen.setText("Edit");
        jPopItemOpen.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemOpen_actionPerformed(e);
                }
            });
        jPopItemNew.setIcon(imageNew);
        jPopItemNew.setText("New");
        jPopItemNew.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemNew_actionPerformed(e);
                }
            });
        jPopItemAdd.setIcon(imageAdd);
        jPopItemAdd.setText("Add");
        jPopItemAdd.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemAdd_actionPerformed(e);
                }
            });
        jPopItemRemove.setIcon(imageRemove);
        jPopItemRemove.setText("Remove");
        jPopItemRemove.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemRemove_actionPerformed(e);
                }
            });
        jPopItemCopy.setIcon(imageCopy);
        jPopItemCopy.setText("Copy");
        jPopItemCopy.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemCopy_actionPerformed(e);
                }
            });
        jPopItemPaste.setIcon(imagePaste);
        jPopItemPaste.setText("Paste");
        jPopItemPaste.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopItemPaste_actionPerformed(e);
                }
            });


        // The menu order is Edit, New, Add, Remove, Copy, Paste; showPopup changes only labels and
        // enablement, never this order.
        jPopUp.add(jPopItemOpen);
        jPopUp.add(jPopItemNew);
        jPopUp.add(jPopItemAdd);
        jPopUp.add(jPopItemRemove);
        jPopUp.add(jPopItemCopy);
        jPopUp.add(jPopItemPaste);

        tree.setToolTipText("Project");
        // Draws expand handles for top-level nodes too, so the visible project root can itself be
        // collapsed and expanded.
        tree.setShowsRootHandles(true);

        this.setLayout(treeBorderLayout);
        this.add(jScrollPaneTree, BorderLayout.CENTER);
    }

    /**
     * Dispatches on the selected node's type: the project opens the project editor, a class opens
     * the class editor and a method opens the method editor, each with the second argument true.
     * With an empty selection or a node of another type it does nothing, which is how a double
     * click on empty space ends.
     */
    void jPopItemOpen_actionPerformed(ActionEvent e) {
        if(!tree.isSelectionEmpty()) {
            BaseTreeElement com = getTreeSelectedComp();
            if (com instanceof ProjectElement) {
                // For the project the menu refresh runs after the editor call returns; for classes
                // and methods it runs before the editor is opened.
                parent.editProject(true);
                updateAppMenu();


            }
            else if (com instanceof DlElement){
                DlElement dlElement = (DlElement)com;
                if (dlElement == null){
                    parent.openErrorMessages(new Exception("Class could not be retrieved"),"Application Error");
                }
                else {
                    updateAppMenu();
                    parent.editClass(dlElement,true);
                }
            }
            else if (com instanceof MethodElement){
                MethodElement methodElement = (MethodElement)com;
                DlElement dlElement = null;
                if (methodElement != null){
                    dlElement = (DlElement)getTreeSelectedCompParent();
                    updateAppMenu();
                    parent.editMethod(methodElement,true);
                }
                else {
                    parent.openErrorMessages(new Exception("Method could not be retrieved"),"Application Error");
                }
            }

        }
    }

    //create a valid name for a copy (compose from existing similar names with a number added or incremented)
    private String getUniqueNameForClassCopy(Vector dlClasses,String name,String originalShort,int counter){
        // Makes one renaming step, not a full search. If any class already has exactly this name,
        // it returns the package part of name plus originalShort followed by counter; otherwise it
        // returns name unchanged. A null class vector counts as empty. Example: with a.b.Foo
        // taken, name a.b.Foo, originalShort Foo and counter 1 give a.b.Foo1.
        if (dlClasses==null){
            dlClasses = new Vector();
        }
        int l = dlClasses.size();
        String shortName = null;
        if (name.lastIndexOf(".") > 0){
            shortName = name.substring(name.lastIndexOf(".")+1,name.length());
        }
        else {
            shortName = name;
        }
        // The package prefix keeps its trailing dot: for a.b.Foo1 the short name is Foo1 and the
        // prefix is a.b., while a name without a dot gives an empty prefix.
        String packageName = name.substring(0,name.lastIndexOf(shortName));
        for (int i=0; i<l;i++){
            if (((DlElement)dlClasses.elementAt(i)).name.equals(name)){
                // The suffix is added to originalShort, not to the current short name, so counters
                // replace each other (Foo1 becomes Foo2) instead of piling up as Foo12.
                shortName = originalShort + counter;
                break;
            }
        }
        name = packageName + shortName;
        return name;
    }

    //create a valid name for a copy (compose from existing similar names with a number added or incremented)
    private String getUniqueNameForMethodCopy(DlElement dlElement,String name,String original,int counter){
        // The same single renaming step for methods, checked only against the methods of dlElement
        // and with no package part: with run taken and counter 1 it gives run1. Otherwise the name
        // comes back unchanged, including when the class has no methods vector.
        Vector dlMethods = dlElement.methods;
        if (dlMethods != null){
            int l = dlMethods.size();
            for (int i=0; i<l;i++){
                if (((MethodElement)dlMethods.elementAt(i)).name.equals(name)){
                    name = original + counter;
                    break;
                }
            }
            return name;
        }
        return name;
    }

    /**
     * On the project, asks for a new class through a modal NewClassBox and adds it; on a class,
     * appends a blank method and opens it in the method editor. Both paths update the model first,
     * then notify the tree, then enable Save.
     */
    void jPopItemNew_actionPerformed(ActionEvent e) {
       if(!tree.isSelectionEmpty()) {
           BaseTreeElement com = getTreeSelectedComp();
           TreePath treePath =  tree.getSelectionPath();
           //if project level
           if (com instanceof ProjectElement) {
               //open a dialog for the new class name (package included)
               DlElement dlElement = new DlElement();
               NewClassBox dlg = new NewClassBox(parent,dlElement);
               // Clamps the preferred size to the screen before centring, so an oversized dialog
               // starts at the screen edge instead of off screen: on a 1280 pixel wide screen a
               // 1500 pixel dialog is counted as 1280 and placed at x 0.
               Dimension dlgSize = dlg.getPreferredSize();
                   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                   if (dlgSize.height > screenSize.height) {
                       dlgSize.height = screenSize.height;
                   }
                   if (dlgSize.width > screenSize.width) {
                       dlgSize.width = screenSize.width;
                   }
                   dlg.setLocation((screenSize.width - dlgSize.width) / 2,(screenSize.height - dlgSize.height) / 2);
               dlg.setModal(true);
               dlg.show();
               // The code treats a non-null xmlFileName on the element passed to the dialog as a
               // confirmed dialog; while it is still null, nothing is added.
               if (dlElement.xmlFileName != null){
                   // A file already listed in relatedClasses is refused with an error, so this
                   // path does not add a second class for the same XML file.
                   if (!inRelatedClasses(dlElement.xmlFileName)){
                       //add to the object model and the tree
                       if (parent.inWorkProject.dlClasses == null){
                           parent.inWorkProject.dlClasses = new Vector();
                       }
                       // The class goes into dlClasses and its file path into relatedClasses; each
                       // add path in this panel updates both vectors together.
                       parent.inWorkProject.dlClasses.addElement(dlElement);
                       if (parent.inWorkProject.relatedClasses == null){
                           parent.inWorkProject.relatedClasses = new Vector();
                       }
                       parent.inWorkProject.relatedClasses.addElement(dlElement.xmlFileName);
                       updateAppMenu();
                       dlElement.setParent(parent.inWorkProject);
                       // Marks the new class as the owner's current node before the tree is told
                       // of an insert at index getChildCount() minus one, the project's last child
                       // position.
                       parent.currentWorkingNode = dlElement;

                       ((ProjectTreeModel)tree.getModel()).nodesInserted(com,com.getChildCount() - 1);
                       parent.jMenuItemSaveProject.setEnabled(true);
                       parent.buttonSave.setEnabled(true);
                   }
                   else {
                      parent.openErrorMessages(new Exception("Class could not be retrieved"),"Application Error");
                   }
               }
           }
               //if class level
             else  if (com instanceof DlElement){
                  DlElement dlElement = (DlElement)com;
                  if (dlElement == null){
                      parent.openErrorMessages(
                         new Exception("Class could not be retrieved. Method was not added")
                         ,"Application Error");
                  }
                  else {
                      //add a blank method named "untitled" with no params to the class
                      MethodElement methodElement = new MethodElement();
                      // A new method starts with the name untitled and an empty params vector, and
                      // records its class name in ownerClass; this path does not check for an
                      // existing method named untitled.
                      methodElement.ownerClass = dlElement.name;
                      methodElement.name = "untitled";
                      methodElement.params = new Vector();
                      if (dlElement.methods == null){
                          dlElement.methods = new Vector();
                      }
                      dlElement.methods.addElement(methodElement);
                      methodElement.setParent(dlElement);
                      updateAppMenu();
                      parent.currentWorkingNode = methodElement;

                      ((ProjectTreeModel)tree.getModel()).nodesInserted(com,com.getChildCount() - 1);
                      // The editor opens only after the tree has been told of the new child, so
                      // the method's node already exists when editing begins.
                      parent.editMethod(methodElement,true);

                      parent.jMenuItemSaveProject.setEnabled(true);
                      parent.buttonSave.setEnabled(true);
                  }
              }
       }
    }


     /**
      * True only when the project has a relatedClasses vector and it holds a string equal to
      * xmlFileName; a null name or a null vector gives false. The match is on the exact string, so
      * two spellings of one file path count as different files.
      */
     boolean inRelatedClasses(String xmlFileName){
         if ((parent.inWorkProject.relatedClasses != null) && (xmlFileName != null)&&
            parent.inWorkProject.relatedClasses.contains(xmlFileName)){
             return true;
         }
         return false;
     }


    /**
     * Acts only when the project node is selected; with a class or method selected, nothing
     * happens.
     */
    void jPopItemAdd_actionPerformed(ActionEvent e) {
        if(!tree.isSelectionEmpty()) {
            BaseTreeElement com = getTreeSelectedComp();
            //if project level
            if (com instanceof ProjectElement){
                //open a dialog for selecting a classes xml files  to be added.
                browseClasses();
            }

         }
    }

    //open a dialog for selecting a classes xml files  to be added.
    void browseClasses(){
        // Empties the shared results vector so paths from an earlier browse are not added again,
        // then hands it to DlsController; errors from showDls are reported rather than thrown.
        // postChooserDls runs only when results holds at least one path afterwards.
        results.clear();
        DlsController dlsController = new DlsController(parent,results);
        //show dl's
        try {
            dlsController.showDls();
        }
        catch(Exception ex){
            parent.openErrorMessages(ex,"Browse dl Error");
        }
        if (results.size() > 0){
            postChooserDls();
        }
      }

    /**
     * Loads each picked path into the project in order, each inside its own try, so a failing file
     * shows a Load Error and the loop goes on with the next one. Paths already in relatedClasses
     * are skipped without a message.
     */
    void postChooserDls(){
        XMLHandler xmlHandler = new XMLHandler();
        DlElement dlElement = null;
        String xmlPath = null;
        int l = results.size();
        for (int i = 0;i < l;i++){
         try {
         xmlPath = (String)results.elementAt(i);
             if (!inRelatedClasses(xmlPath)){
                 dlElement = xmlHandler.loadDl(parent.inWorkProject,xmlPath);
                 //dl validation on load
                 String validationMessage = null;
                 // Validation issues are shown in a modal dialog but do not stop the load: the
                 // class is still added after the user closes the dialog.
                 validationMessage = parent.validateDl(parent.inWorkProject,dlElement,false,true);
                 if ((validationMessage != null)&&(validationMessage.length() > 0)){
                     ValidateMessageBox dlg = new ValidateMessageBox(validationMessage,parent);
                     Dimension dlgSize = dlg.getPreferredSize();
                         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                         // A dialog larger than the screen is counted as seven eighths of it
                         // before centring: on a 1024 pixel high screen, a 1200 pixel dialog is
                         // placed as if 896 high, at y 64.
                         if (dlgSize.height > screenSize.height) {
                              dlgSize.height = 7 * screenSize.height / 8;
                         }
                         if (dlgSize.width > screenSize.width) {
                              dlgSize.width = 7 * screenSize.width / 8;
                         }
                         dlg.setLocation((screenSize.width - dlgSize.width) / 2,(screenSize.height - dlgSize.height) / 2);
                     dlg.setModal(true);
                     dlg.show();
                 }

                 // This check comes before the project is changed, so a null load adds neither a
                 // path nor a class.
                 if (dlElement == null){
                     throw new Exception("Loaded dl = null");
                 }
                 if (parent.inWorkProject.relatedClasses == null){
                     parent.inWorkProject.relatedClasses = new Vector();
                 }
                 parent.inWorkProject.relatedClasses.addElement(xmlPath);
                 //add to the object model and the tree
                 if (parent.inWorkProject.dlClasses == null){
                     parent.inWorkProject.dlClasses = new Vector();
                 }
                 parent.inWorkProject.dlClasses.addElement(dlElement);
                 // The tree is told of an insert under the selected node; the Add item reaches
                 // this code only with the project selected.
                 dlElement.setParent(parent.inWorkProject);
                 ((ProjectTreeModel)tree.getModel()).nodesInserted(getTreeSelectedComp(),
                    getTreeSelectedComp().getChildCount() - 1);
                 parent.jMenuItemSaveProject.setEnabled(true);
                 parent.buttonSave.setEnabled(true);
                 updateAppMenu();
             }

        }
        catch(Exception e){
            parent.openErrorMessages(e,"Load Error");
           }

        }

    }

    /**
     * Removes the selected class or method through the owner's deleteClass or deleteMethod, whose
     * boolean result says whether the delete happened. The child index is read before the delete,
     * while the element is still a child of its parent.
     */
    void jPopItemRemove_actionPerformed(ActionEvent e) {
        if(!tree.isSelectionEmpty()) {
            BaseTreeElement com = getTreeSelectedComp();
            TreePath treePath = tree.getSelectionPath();
            int index = -1;
            //class
            if (com instanceof DlElement){
                DlElement dlElement = (DlElement)com;
                index = parent.inWorkProject.indexOfChild(dlElement);
                // Only after a successful delete does the working node move to the project and the
                // path move to the parent node.
                if (parent.deleteClass(dlElement)){
                    parent.currentWorkingNode = parent.inWorkProject;
                    treePath = treePath.getParentPath();
                }
                updateAppMenu();
            }
            //method
             else if (com instanceof MethodElement){
                 MethodElement methodElement = (MethodElement)com;
                 DlElement dlElement = null;
                 if (methodElement != null){
                     dlElement = (DlElement)getTreeSelectedCompParent();
                     index = dlElement.indexOfChild(methodElement);
                     if (parent.deleteMethod(dlElement,methodElement)){
                         parent.currentWorkingNode = dlElement;
                         treePath = treePath.getParentPath();
                     }
                     updateAppMenu();
                 }
                 else {
                     parent.openErrorMessages(new Exception("Method could not be retrieved"),"Application Error");
                 }
             }
            // Selects the resulting path, then passes the removed element and its former index to
            // the model. Save is enabled whenever the selection was non-empty, whether or not
            // anything was deleted.
            if ( treePath != null){
              tree.setSelectionPath( treePath );
              ((ProjectTreeModel)tree.getModel()).nodesRemoved(com,index);
            }
            parent.jMenuItemSaveProject.setEnabled(true);
            parent.buttonSave.setEnabled(true);
        }

    }

    /**
     * Copies a class or a method to the system clipboard; with the project selected, nothing is
     * copied.
     */
    void jPopItemCopy_actionPerformed(ActionEvent e) {
        if(!tree.isSelectionEmpty()) {
            BaseTreeElement com = getTreeSelectedComp();
            //class
            if (com instanceof DlElement){
               copyClass();
            }
            //method
            else if (com instanceof MethodElement){
               copyMethod();
            }
        }
    }

    /**
     * Turns the selected class into a node of a fresh XmlDocument with XMLHandler.createDlNode and
     * puts it on the system clipboard, wrapped in an ElementNodeSelection. If building the node
     * fails, the error is shown and the clipboard contents are set to null.
     */
    public void copyClass() {
       ElementNodeSelection contents = null;
       ElementNode copyElement = new ElementNode();
       DlElement dlElement = (DlElement)getTreeSelectedComp();

       if (dlElement == null){
           copyElement = null;
       }
       else {
           Clipboard cb = getToolkit().getSystemClipboard();
           try {
               XmlDocument xmlDoc = new XmlDocument();
               XMLHandler xmlHandler = new XMLHandler();
               copyElement = xmlHandler.createDlNode(xmlDoc,dlElement);
           }
           catch(Exception excep){
               parent.openErrorMessages(excep,"Copy Error");
               copyElement = null;
           }
           if ( copyElement != null ) {
               contents = new ElementNodeSelection( copyElement );
               cb.setContents( contents, null);
           }
           else{
               cb.setContents( null, null);
           }
       }
       copyElement = null;
   }

    /**
     * Works like copyClass but builds the node from the selected method with createMethodNode; the
     * parent class is read only for the null check.
     */
    public void copyMethod() {
       ElementNodeSelection contents = null;
       ElementNode copyElement = new ElementNode();
       MethodElement methodElement = (MethodElement)getTreeSelectedComp();
       DlElement dlElement;
       dlElement = (DlElement)getTreeSelectedCompParent();
       if (dlElement == null || methodElement == null){
           copyElement = null;
       }
       else {
           Clipboard cb = getToolkit().getSystemClipboard();
           try {
               XmlDocument xmlDoc = new XmlDocument();
               XMLHandler xmlHandler = new XMLHandler();
               copyElement = xmlHandler.createMethodNode(xmlDoc,methodElement);
           }
           catch(Exception excep){
               parent.openErrorMessages(excep,"Copy Error");
               copyElement = null;
           }
           if ( copyElement != null ) {
               contents = new ElementNodeSelection( copyElement );
               cb.setContents( contents, null);
           }
           else{
               cb.setContents( null, null);
           }
       }

   }

    /**
     * Paste targets the container: a class is pasted into the project and a method into a class.
     * The kind of node on the clipboard is not checked here; the menus enable Paste only when it
     * matches.
     */
    void jPopItemPaste_actionPerformed(ActionEvent e) {
       if(!tree.isSelectionEmpty()) {
           BaseTreeElement com = getTreeSelectedComp();
           //class
           if (com instanceof ProjectElement){
              //paste a copied class
              pasteClass();
           }
           //method
           else if (com instanceof DlElement){
              pasteMethod();
           }
       }

    }

     /**
      * Takes an ElementNode from the system clipboard, renames it to a free class name, derives
      * its XML file path from the project file, and adds the new class to the project and the
      * tree. An empty clipboard, or one without the ElementNode flavour, ends quietly; any other
      * failure is shown as a Paste Error.
      */
     public void pasteClass () {
        ElementNode pasteElementNode = null;
        DlElement dlElement = null;
         try {
             Clipboard cb = getToolkit().getSystemClipboard();
             Transferable content = cb.getContents( null );
             // Flavour keyed on the ElementNode class with the readable name ElementNode; it is
             // used for both the probe and the real read below.
             DataFlavor f = new DataFlavor( com.sun.xml.tree.ElementNode.class,"ElementNode");
             if (content == null) {
                 pasteElementNode = null;
             }
             else {
                 try {
                     // This first call only probes the flavour, so a clipboard that does not
                     // support it returns early with no error dialog; the node is read again on
                     // the next line.
                     content.getTransferData(f);
                 }
                 catch (UnsupportedFlavorException ufe) {
                     pasteElementNode = null;
                     return;
                 }
                 pasteElementNode = (ElementNode)content.getTransferData(f);
                 if (pasteElementNode != null){
                     //check for class name conflict
                     Vector classes = parent.inWorkProject.dlClasses;
                     String name = pasteElementNode.getAttribute("name");
                     String shortName = null;
                     if (name.lastIndexOf(".") > 0){
                         shortName = name.substring(name.lastIndexOf(".")+1,name.length());
                     }
                     else {
                         shortName = name;
                     }
                     String formerOptionalName = "";
                     if (classes == null){
                         classes = new Vector();
                         parent.inWorkProject.dlClasses = classes;
                     }
                     int counter = 1; //sufix
                     // Repeats the single renaming step until it stops changing the name. With
                     // a.b.Foo and a.b.Foo1 taken, the first step gives a.b.Foo1, the step with
                     // counter 2 gives a.b.Foo2, and the step with counter 3 returns a.b.Foo2
                     // unchanged, which ends the loop. With no conflict, the name passes through
                     // unchanged.
                     String optionalName = getUniqueNameForClassCopy(classes,name,shortName,counter);

                     while (!optionalName.equals(formerOptionalName)){
                         counter++;
                         formerOptionalName = optionalName;
                         //create a dummy name (just for the check)
                         optionalName = getUniqueNameForClassCopy(classes,optionalName,shortName,counter);
                     }
                     //get xml file path
                     String path = buildClassXmlFileName(optionalName);
                     // A project with no XML file name yet gives a null path, so the user is told
                     // to save first and nothing is added.
                     if (path == null){
                         JOptionPane.showMessageDialog(
                             parent,
                  "Project must be saved first to create xml file(use save as option).", "Message", JOptionPane.DEFAULT_OPTION);
                         return;
                     }

                     // The node becomes a class bound to the new path; it is then renamed and made
                     // writable, so a copy of a read-only class can be edited.
                     XMLHandler xmlHandler = new XMLHandler();
                     //build an element from the node
                     dlElement = xmlHandler.createDlElement(path ,pasteElementNode,parent.inWorkProject);
                     //set the new name
                     dlElement.name = optionalName;
                     dlElement.readOnly = false;
                     classes.addElement(dlElement);
                     //set related classes
                     if (parent.inWorkProject.relatedClasses == null){
                         parent.inWorkProject.relatedClasses = new Vector();
                     }
                     parent.inWorkProject.relatedClasses.addElement(path);
                     // Unlike the other add paths, this one reports the insert against the project
                     // directly rather than against the selected node.
                     dlElement.setParent(parent.inWorkProject);
                     ((ProjectTreeModel)tree.getModel()).nodesInserted(parent.inWorkProject,parent.inWorkProject.getChildCount() - 1);
                     parent.jMenuItemSaveProject.setEnabled(true);
                     parent.buttonSave.setEnabled(true);
                     updateAppMenu();
                 }
             }

         }
         catch ( Throwable t ) {
             parent.openErrorMessages(t,"Paste Error");
         }
         pasteElementNode = null;
    }

     /**
      * Places the new file beside the project file by joining the directory part of the project
      * path, the short class name and the suffix _dl.xml. Example with / as the separator: project
      * /work/proj.xml and class a.b.Foo2 give /work/Foo2_dl.xml. Returns null when the project has
      * no file name.
      */
     public String buildClassXmlFileName(String optionalName){
         String path = parent.inWorkProject.getXmlFileName();
         String newPath = null;
         if (path != null){
             if (path.lastIndexOf(File.separator)>0){
                 newPath = path.substring(0,path.lastIndexOf(File.separator)+1);
             }
             else {
                 // With no separator after the first character, the whole project path is used as
                 // the prefix.
                 newPath = path;
             }
             if (optionalName.lastIndexOf(".") > 0){
                 newPath = newPath + optionalName.substring(optionalName.lastIndexOf(".")+1);
             }
             else {
                 // A class name without a dot gets a separator placed in front of it.
                 newPath = newPath + File.separator + optionalName;
             }
             newPath = newPath + "_dl.xml";
         }
         return newPath;
    }

     /**
      * Mirrors pasteClass for a method pasted into the selected class. It renames the method to a
      * name free within that class and builds it with createMethodElement, passing the class name.
      * It then appends the method to the class's methods and reports the insert at the class's
      * last child index.
      */
     public void pasteMethod () {
        ElementNode pasteElementNode = null;
        DlElement dlElement = (DlElement)getTreeSelectedComp();
        MethodElement methodElement = null;
        try {
            String nodeName = dlElement.name;
            Clipboard cb = getToolkit().getSystemClipboard();
            Transferable content = cb.getContents( null );
            DataFlavor f = new DataFlavor( com.sun.xml.tree.ElementNode.class,"ElementNode");
            if (content == null) {
                pasteElementNode = null;
            }
            else {
                try {
                    content.getTransferData(f);
                }
                catch (UnsupportedFlavorException ufe) {
                    pasteElementNode = null;
                    return;
                }
                pasteElementNode = (ElementNode)content.getTransferData(f);
                if (pasteElementNode != null){
                    //check for method name conflict
                    String name = pasteElementNode.getAttribute("name");
                    String formerOptionalName = "";
                    int counter = 1;
                    // Example: pasting run into a class that already has run and run1 gives run1,
                    // then run2, then run2 again, which ends the loop.
                    String optionalName = getUniqueNameForMethodCopy(dlElement,name,name,counter);

                    while (!formerOptionalName.equals(optionalName)){

                        counter++;
                        formerOptionalName = optionalName;
                        //create a dummy name (just for the check)
                        optionalName = getUniqueNameForMethodCopy(dlElement,optionalName,name,counter);

                    }
                    XMLHandler xmlHandler = new XMLHandler();
                    //build an element from the node
                    methodElement = xmlHandler.createMethodElement(nodeName,pasteElementNode,parent.inWorkProject);
                    //set the new name
                    methodElement.name = optionalName;

                    if (dlElement.methods == null){
                        dlElement.methods = new Vector();
                    }
                    dlElement.methods.addElement(methodElement);
                    methodElement.setParent(dlElement);

                    ((ProjectTreeModel)tree.getModel()).nodesInserted(dlElement,dlElement.getChildCount() - 1);
                    parent.jMenuItemSaveProject.setEnabled(true);
                    parent.buttonSave.setEnabled(true);
                    updateAppMenu();
                }

            }

        }
        catch ( Throwable t ) {
            parent.openErrorMessages(t,"Paste Error");
        }
        pasteElementNode = null;
    }


    /**
     * Reports what a paste would bring: class for a dl-class node and method for a dl-method node.
     * It returns null for any other node, an empty clipboard, a missing ElementNode flavour or any
     * error while reading. The menus use it to enable Paste only for the kind the selected node
     * accepts.
     */
    String getClipboardContentType(){
        ElementNode pasteElementNode = null;
        try {
            Clipboard cb = getToolkit().getSystemClipboard();
            Transferable content = cb.getContents( null );
            DataFlavor f = new DataFlavor( com.sun.xml.tree.ElementNode.class,"ElementNode");
            if (content == null) {
                return null;
            }
            else {
                try {
                    content.getTransferData(f);
                }
                catch (UnsupportedFlavorException ufe) {
                    return null;
                }
                pasteElementNode = (ElementNode)content.getTransferData(f);
                if (pasteElementNode.getNodeName().equals("dl-class")){
                    return "class";
                }
                else if (pasteElementNode.getNodeName().equals("dl-method")){
                    return "method";
                }
                else {
                    return null;
                }
            }
        }
        catch ( Throwable t ) {
            return null;
        }
    }


    /**
     * Returns the node one level above the selection; the code here calls it with a method
     * selected, where that node is the owning class. Precondition: the selection must not be the
     * root, whose parent path is null.
     */
    BaseTreeElement getTreeSelectedCompParent(){
      if (!tree.isSelectionEmpty()){
         return (BaseTreeElement)tree.getSelectionPath().getParentPath().getLastPathComponent();
     }
    else {
       return null;
     }
   }

    /**
     * Returns the last element of the selection path cast to BaseTreeElement, or null when nothing
     * is selected.
     */
    BaseTreeElement getTreeSelectedComp(){
        if(!tree.isSelectionEmpty()){
            return (BaseTreeElement)tree.getSelectionPath().getLastPathComponent();
        }
        else {
            return null;
        }
    }

    /**
     * Sets each of the owner's tree-related menu items and toolbar buttons from the selected
     * node's type, the read-only flags of the project and of the class concerned, and the
     * clipboard kind. With nothing selected, all of them are disabled, which relies on parent
     * having been set by load.
     */
    public void updateAppMenu(){

        if (tree.isSelectionEmpty()){
             parent.jMenuItemCopy.setEnabled(false);
             parent.buttonCopy.setEnabled(false);
             parent.jMenuItemPaste.setEnabled(false);
             parent.buttonPaste.setEnabled(false);
             parent.jMenuItemEditProject.setEnabled(false);
             parent.jMenuItemEditDlClass.setEnabled(false);
             parent.jMenuItemNewDlClass.setEnabled(false);
             parent.jMenuItemAddDlClass.setEnabled(false);
             parent.jMenuItemRemoveDlClass.setEnabled(false);
             parent.jMenuItemEditMethod.setEnabled(false);
             parent.jMenuItemNewMethod.setEnabled(false);
             parent.jMenuItemRemoveMethod.setEnabled(false);
             parent.jMenuItemGenSingleClass.setEnabled(false);
         }
        else{

            BaseTreeElement com = getTreeSelectedComp();
            String clipboardContent = getClipboardContentType();

           // On the project, Copy is never enabled; in a writable project, New class and Add class
           // are enabled, and Paste is enabled only when the clipboard holds a class.
           if (com instanceof ProjectElement){

               parent.jMenuItemEditProject.setEnabled(true);
               parent.jMenuItemEditDlClass.setEnabled(false);
               parent.jMenuItemEditMethod.setEnabled(false);
               parent.jMenuItemGenSingleClass.setEnabled(false);
               
               if (parent.inWorkProject.readOnly){
                  parent.jMenuItemCopy.setEnabled(false);
                  parent.buttonCopy.setEnabled(false);
                  parent.jMenuItemPaste.setEnabled(false);
                  parent.buttonPaste.setEnabled(false);
                  parent.jMenuItemNewDlClass.setEnabled(false);
                  parent.jMenuItemAddDlClass.setEnabled(false);
                  parent.jMenuItemRemoveDlClass.setEnabled(false);
                  parent.jMenuItemNewMethod.setEnabled(false);
                  parent.jMenuItemRemoveMethod.setEnabled(false);
               }
               else{
                   parent.jMenuItemNewDlClass.setEnabled(true);
                   parent.jMenuItemAddDlClass.setEnabled(true);
                   parent.jMenuItemRemoveDlClass.setEnabled(false);
                    parent.jMenuItemNewMethod.setEnabled(false);
                    parent.jMenuItemRemoveMethod.setEnabled(false);
                    if ("class".equals(clipboardContent)){
                        parent.jMenuItemCopy.setEnabled(false);
                        parent.buttonCopy.setEnabled(false);
                        parent.jMenuItemPaste.setEnabled(true);
                        parent.buttonPaste.setEnabled(true);
                    }
                    else {
                        parent.jMenuItemCopy.setEnabled(false);
                        parent.buttonCopy.setEnabled(false);
                        parent.jMenuItemPaste.setEnabled(false);
                        parent.buttonPaste.setEnabled(false);
                    }
                }

           }
           else if (com instanceof DlElement){
               // On a class, Copy and Generate for a single class are always enabled. Remove class
               // follows the project's read-only flag, while New method and Paste follow the
               // class's own flag, and Paste also needs a method on the clipboard.
               DlElement dl1 = (DlElement)com;

                parent.jMenuItemEditProject.setEnabled(false);
                parent.jMenuItemEditDlClass.setEnabled(true);
                parent.jMenuItemEditMethod.setEnabled(false);
                parent.jMenuItemGenSingleClass.setEnabled(true);

               if (parent.inWorkProject.readOnly){
                   parent.jMenuItemNewDlClass.setEnabled(false);
                    parent.jMenuItemAddDlClass.setEnabled(false);
                    parent.jMenuItemRemoveDlClass.setEnabled(false);
                    parent.jMenuItemRemoveMethod.setEnabled(false);
               }
               else{
                   parent.jMenuItemNewDlClass.setEnabled(false);
                    parent.jMenuItemAddDlClass.setEnabled(false);
                    parent.jMenuItemRemoveDlClass.setEnabled(true);
                    parent.jMenuItemRemoveMethod.setEnabled(false);
               }

               if (dl1.readOnly) {
                    parent.jMenuItemCopy.setEnabled(true);
                    parent.buttonCopy.setEnabled(true);
                    parent.jMenuItemPaste.setEnabled(false);
                    parent.buttonPaste.setEnabled(false);
                    parent.jMenuItemNewMethod.setEnabled(false);
                }
                else{

                    parent.jMenuItemNewMethod.setEnabled(true);
                    if ("method".equals(clipboardContent)){
                         parent.jMenuItemCopy.setEnabled(true);
                        parent.buttonCopy.setEnabled(true);
                        parent.jMenuItemPaste.setEnabled(true);
                        parent.buttonPaste.setEnabled(true);
                    }
                    else{
                        parent.jMenuItemCopy.setEnabled(true);
                        parent.buttonCopy.setEnabled(true);
                        parent.jMenuItemPaste.setEnabled(false);
                        parent.buttonPaste.setEnabled(false);
                    }
                }
            }
            else if (com instanceof MethodElement){

                // On a method, Remove method follows the owning class's read-only flag; Copy is
                // enabled and Paste disabled regardless.
                DlElement dl1 = (DlElement)getTreeSelectedCompParent();

                if (dl1.readOnly) {
                    parent.jMenuItemRemoveMethod.setEnabled(false);
                }
                else{

                    parent.jMenuItemRemoveMethod.setEnabled(true);
                }

                parent.jMenuItemGenSingleClass.setEnabled(false);
                parent.jMenuItemEditProject.setEnabled(false);
                parent.jMenuItemEditDlClass.setEnabled(false);
                parent.jMenuItemEditMethod.setEnabled(true);
                parent.jMenuItemNewDlClass.setEnabled(false);
                parent.jMenuItemAddDlClass.setEnabled(false);
                parent.jMenuItemRemoveDlClass.setEnabled(false);
                parent.jMenuItemNewMethod.setEnabled(false);
                parent.jMenuItemCopy.setEnabled(true);
                parent.buttonCopy.setEnabled(true);
                parent.jMenuItemPaste.setEnabled(false);
                parent.buttonPaste.setEnabled(false);
            }
            else if (parent != null){
                parent.jMenuItemEditProject.setEnabled(false);
                parent.jMenuItemEditDlClass.setEnabled(false);
                parent.jMenuItemEditMethod.setEnabled(false);
                parent.jMenuItemNewDlClass.setEnabled(false);
                parent.jMenuItemAddDlClass.setEnabled(false);
                parent.jMenuItemRemoveDlClass.setEnabled(false);
                parent.jMenuItemNewMethod.setEnabled(false);
                parent.jMenuItemRemoveMethod.setEnabled(false);
                parent.jMenuItemCopy.setEnabled(false);
                parent.buttonCopy.setEnabled(false);
                parent.jMenuItemPaste.setEnabled(false);
                parent.buttonPaste.setEnabled(false);
            }
       }

   }

    //refreshes the menu state after a key is released on the tree
    public class KListener extends KeyAdapter{
        public void keyTyped(KeyEvent e) {
        }
        public void keyPressed(KeyEvent e) {
        }
        /**
         * Refreshing on key release means arrow-key moves have already changed the selection when
         * the menus are recomputed.
         */
        public void keyReleased(KeyEvent e) {
            treeEvent(e);
        }
        private void treeEvent(KeyEvent e) {

            updateAppMenu();
        }
    }


    //selects the clicked node and refreshes the menu state
    public class MListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
        }

        /**
         * Selects the node under the pointer, or clears the selection when the release is over
         * empty space, since getPathForLocation then returns null; the menus are recomputed for
         * the new selection.
         */
        public void mouseReleased(MouseEvent e) {
            treeEvent(e);
        }

        private void treeEvent(MouseEvent e) {

            TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
            tree.setSelectionPath(selPath);
            updateAppMenu();


        }
    }


    //double click opens the selected node; the popup trigger shows the context menu
    public class PopupListener extends MouseAdapter {
        /**
         * A double click selects the node under the pointer and runs the Edit handler; over empty
         * space the selection is cleared and the handler does nothing.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                tree.setSelectionPath(selPath);
                jPopItemOpen_actionPerformed(null);
            }
        }

        /**
         * Both press and release are checked because the popup trigger comes on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        /**
         * Selects the node under the pointer first so the item handlers act on it, then relabels
         * and enables the shared items for that node type and shows the menu at the pointer.
         * Nothing is shown over empty space or for a node of any other type.
         */
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                tree.setSelectionPath(selPath);


                BaseTreeElement comp = getTreeSelectedComp();
                if (selPath != null){
                  if (comp instanceof ProjectElement){

                      if (parent.inWorkProject.readOnly){
                          jPopItemNew.setEnabled(false);
                          jPopItemNew.setText("New Class");
                          jPopItemAdd.setEnabled(false);
                          jPopItemAdd.setText("Add Class");
                          jPopItemCopy.setEnabled(false);
                          jPopItemCopy.setText("Copy");
                          jPopItemPaste.setEnabled(false);
                          jPopItemPaste.setText("Paste Class");
                          jPopItemRemove.setEnabled(false);
                          jPopItemRemove.setText("Remove");
                      }
                      else {
                          jPopItemNew.setEnabled(true);
                          jPopItemNew.setText("New Class");
                          jPopItemAdd.setEnabled(true);
                          jPopItemAdd.setText("Add Class");
                          // Copy is never offered on the project; Paste is offered only when the
                          // clipboard holds a class.
                          jPopItemCopy.setEnabled(false);
                          jPopItemCopy.setText("Copy");
                          jPopItemPaste.setEnabled(false);
                          jPopItemPaste.setText("Paste Class");
                          String clipboardContent = getClipboardContentType();
                          if ("class".equals(clipboardContent)){
                              jPopItemPaste.setEnabled(true);
                          }
                          else {
                              jPopItemPaste.setEnabled(false);
                          }
                          jPopItemRemove.setEnabled(false);
                          jPopItemRemove.setText("Remove");
                      }
                      jPopUp.show(e.getComponent(), e.getX(), e.getY());
                  }
                    else if (comp instanceof DlElement){
                      // New method and Paste method follow the class's read-only flag, and Paste
                      // also needs a method on the clipboard. Remove class follows the project's
                      // flag, and Copy class is always offered.
                      DlElement dl = (DlElement)getTreeSelectedComp();
                      if (dl.readOnly){
                          jPopItemNew.setEnabled(false);
                          jPopItemNew.setText("New Method");
                          jPopItemAdd.setEnabled(false);
                          jPopItemAdd.setText("Add");
                          jPopItemCopy.setEnabled(true);
                          jPopItemCopy.setText("Copy Class");
                          jPopItemPaste.setEnabled(false);
                          jPopItemPaste.setText("Paste Method");
                      }
                      else {
                          jPopItemNew.setEnabled(true);
                          jPopItemNew.setText("New Method");
                          jPopItemAdd.setEnabled(false);
                          jPopItemAdd.setText("Add");
                          jPopItemCopy.setEnabled(true);
                          jPopItemCopy.setText("Copy Class");
                          jPopItemPaste.setText("Paste Method");
                          String clipboardContent = getClipboardContentType();
                          if ("method".equals(clipboardContent)){
                              jPopItemPaste.setEnabled(true);
                          }
                          else {
                              jPopItemPaste.setEnabled(false);
                          }
                      }
                      if (parent.inWorkProject.readOnly){
                          jPopItemRemove.setEnabled(false);
                          jPopItemRemove.setText("Remove Class");
                      }
                      else {
                          jPopItemRemove.setEnabled(true);
                          jPopItemRemove.setText("Remove Class");
                      }
                      jPopUp.show(e.getComponent(), e.getX(), e.getY());
                  }
                  else if (comp instanceof MethodElement){
                      // On a method, only Copy and Remove apply; Remove follows the owning class's
                      // read-only flag.
                      jPopItemNew.setEnabled(false);
                      jPopItemNew.setText("New");
                      jPopItemAdd.setEnabled(false);
                      jPopItemAdd.setText("Add");
                      jPopItemCopy.setEnabled(true);
                      jPopItemCopy.setText("Copy Method");
                      jPopItemPaste.setEnabled(false);
                      jPopItemPaste.setText("Paste");
                      DlElement dl = (DlElement)getTreeSelectedCompParent();
                      if (dl.readOnly){
                          jPopItemRemove.setEnabled(false);
                          jPopItemRemove.setText("Remove Method");
                      }
                      else {
                          jPopItemRemove.setEnabled(true);
                          jPopItemRemove.setText("Remove Method");
                      }
                      jPopUp.show(e.getComponent(), e.getX(), e.getY());
                  }
              }
          }

        }
    }

}
