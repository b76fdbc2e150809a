/*
 * A dialog lets the user pick a path ending in _gen.xml, either by typing it or through a file
 * chooser. When the path differs from the one already held, it loads that path into the parent's
 * in-work project. The text field is the only state that OK reads. The browse button fills the
 * field through the shared results vector, and on open the field is prefilled from the project's
 * current general entry. After a successful load, the parent revalidates the project, redraws its
 * project panel and enables its save controls.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Dialog for choosing the gen.xml file of the project in work.
 */
public class GeneralBox extends JDialog {
    
    /**
     * Collects the paths chosen in the file chooser. The constructor's argument of the same name
     * is not stored here, so this stays null until the first browse.
     */
    Vector results = null;
    DlMapper parent;
    
    JPanel jPanelMain = new JPanel();
    JPanel jPanelProjTargetDir = new JPanel();
    JPanel jPanelButtons = new JPanel();
    BorderLayout borderLayoutMain = new BorderLayout();
    BorderLayout borderLayoutDir = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JPanel jPanelFileds = new JPanel();
    JLabel jLabelTargetDir = new JLabel();
    JTextField jTextFieldTargetDir = new JTextField();
    JButton jButtonBrowseTargetDir = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    TitledBorder title;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /** Creates a new instance of GeneralBox */
    public GeneralBox(DlMapper dlMapper, Vector results) {
        super(dlMapper);
        parent = dlMapper;
        // Window events are delivered to this dialog's own event processing even when no window
        // listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
            this.setResizable(true);
        } catch (Exception e) {
            parent.openErrorMessages(e, "Initialization Error");
        }
        pack();
    }
    
    // Component initialization
    private void jbInit() throws Exception {
        this.title = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"");
        jPanelMain.setLayout( borderLayoutMain );
        this.setTitle( "Set General XML" );
        jLabelTargetDir.setFont(new java.awt.Font("Dialog", Font.PLAIN, 13));
        jTextFieldTargetDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldTargetDir_actionPerformed(e);
            }
        });
        this.getContentPane().add( jPanelMain,  BorderLayout.CENTER );
        jPanelProjTargetDir.setLayout( borderLayoutDir );
        jPanelFileds.setLayout( gridBagLayout1 );
        jButtonBrowseTargetDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBrowseTargetDir_actionPerformed(e);
            }
        });
        jButtonBrowseTargetDir.setText("...");
        jButtonBrowseTargetDir.setToolTipText("General XML Location" );
        jLabelTargetDir.setText(" General XML:");
        jLabelTargetDir.setMaximumSize(new Dimension(100, 17));
        jLabelTargetDir.setMinimumSize(new Dimension(100, 17));
        jLabelTargetDir.setPreferredSize(new Dimension(100, 17));
        jTextFieldTargetDir.setMaximumSize(new Dimension(270, 21));
        jTextFieldTargetDir.setMinimumSize(new Dimension(270, 21));
        jTextFieldTargetDir.setPreferredSize(new Dimension(270, 21));
        jTextFieldTargetDir.setToolTipText("");
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        borderLayoutDir.setVgap( 5 );
        jPanelFileds.setMinimumSize(new Dimension(350, 60));
        jPanelFileds.setPreferredSize(new Dimension(350, 60));
        jPanelButtons.setMinimumSize(new Dimension(137, 45));
        jPanelButtons.setPreferredSize(new Dimension(137, 45));
        jPanelMain.setMinimumSize(new Dimension(350, 100));
        jPanelMain.setPreferredSize(new Dimension(350, 100));
        jPanelMain.add( jPanelFileds, BorderLayout.CENTER );
        // The single row of label, field and button fills the grid cell horizontally, sits at the
        // bottom of the cell, and leaves a 5-pixel gap below it.
        jPanelFileds.add( jPanelProjTargetDir, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        jPanelProjTargetDir.add(jTextFieldTargetDir,  BorderLayout.CENTER);
        jPanelProjTargetDir.add(jLabelTargetDir,  BorderLayout.WEST);
        jPanelProjTargetDir.add(jButtonBrowseTargetDir,  BorderLayout.EAST);
        jPanelMain.add(jPanelButtons,  BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        // Runs last in initialisation, so the field already holds the current path when the
        // constructor packs the dialog.
        showGeneral();
    }
    
    /**
     * If the project has no general entry yet, the field is left empty.
     */
    void showGeneral() {
        if(parent.inWorkProject.general!=null) {
            jTextFieldTargetDir.setText(parent.inWorkProject.general.xmlFileName);
        }
    }
    
    /**
     * The results vector is cleared or created on each browse, so it only ever holds the latest
     * selection. If the chooser is cancelled, the vector stays empty and the field is left
     * unchanged.
     */
    void jButtonBrowseTargetDir_actionPerformed(ActionEvent e) {
        if (results != null) {
            results.clear();
        } else {
            results = new Vector();
        }
        JFileChooser openDlg = new JFileChooser( System.getProperty("user.dir"));
        // Directories can also be approved here, but OK rejects them later because their names do
        // not end with _gen.xml.
        openDlg.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
        TemplateFilter filter = new TemplateFilter("xml");
        filter.addExtension("xml");
        openDlg.setFileFilter(filter);
        int returnVal = openDlg.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File f = openDlg.getSelectedFile();
            if(f!=null) {
                results.addElement(f.getAbsolutePath());
            }
        }
        if( results.size() > 0 )
            postBrowse();
    }
    
    /**
     * Only called when results is non-empty, so element 0 exists; the tooltip mirrors the full
     * path, which may be wider than the field.
     */
    void postBrowse() {
        if (results != null) {
            jTextFieldTargetDir.setText((String)results.elementAt(0));
            jTextFieldTargetDir.setToolTipText(jTextFieldTargetDir.getText());
        }
    }
    
    void jButtonCancel_actionPerformed(ActionEvent e) {
        cancel();
    }
    
    void cancel() {
        dispose();
    }
    
    /**
     * The dialog stays open only when validation fails or loading throws. With an empty field the
     * error message is shown, but close stays true, so the dialog still disposes. If the field
     * equals the current general path, nothing is reloaded and the dialog just closes.
     */
    void jButtonOk_actionPerformed(ActionEvent e) {
        boolean close = true;
        String oldXml = parent.inWorkProject.general != null ? parent.inWorkProject.general.xmlFileName : null;
        String message = null;
        if( jTextFieldTargetDir.getText() != null && jTextFieldTargetDir.getText().length() > 0 ) {
            if(isValid(jTextFieldTargetDir.getText())) {
                // Reloads only when there was no previous general entry or the path changed, so
                // pressing OK on an unchanged path does no work.
                if( oldXml == null || !oldXml.equals(jTextFieldTargetDir.getText()) ) {
                    try {
                        XMLHandler xmlHandler = new XMLHandler();
                        xmlHandler.loadGen( parent.inWorkProject, jTextFieldTargetDir.getText() );
                        // The steps run in order: load the file into the project, validate the
                        // project, show it, then enable saving. If loadGen throws, none of the
                        // later steps run.
                        parent.validateProject(parent.inWorkProject, true, false);
                        parent.projectPanel.showProject(parent.inWorkProject);
                        parent.jMenuItemSaveProject.setEnabled(true);
                        parent.buttonSave.setEnabled(true);
                    } catch(Exception ex) {
                        // The error is reported and the dialog remains open, so the user can
                        // correct the path.
                        parent.openErrorMessages(ex, "Load Error");
                        close = false;
                    }
                }
            } else {
                close = false;
            }
        } else {
            javax.swing.JOptionPane.showMessageDialog ( this, "The General XML location and Name must be filled !", "Error", javax.swing.JOptionPane.PLAIN_MESSAGE ) ;
        }
        if(close) {
            cancel();
        }
    }
    
    /**
     * The checks run in order: the suffix, then a separator, then whether the parent directory
     * exists. Only the directory is checked, not the file itself. For example, on a Unix system
     * "/tmp/a_gen.xml" yields the path "/tmp", which exists, so it passes. "a_gen.xml" has no
     * separator and is rejected. A null name returns false without a message.
     */
    boolean isValid(String name) {
        String path = null;
        File dir = null;
        if(name!=null) {
            if(name.endsWith("_gen.xml")) {
                if(name.lastIndexOf(File.separator)>=0) {
                    path = name.substring(0, name.lastIndexOf(File.separator));
                    dir = new File(path);
                    if(dir.exists()) {
                        return true;
                    } else {
                        javax.swing.JOptionPane.showMessageDialog ( this, "The given directory for the General XML is not exist", "Error", javax.swing.JOptionPane.PLAIN_MESSAGE ) ;
                    }
                } else {
                    javax.swing.JOptionPane.showMessageDialog ( this, "The Path to the General XML must be given", "Error", javax.swing.JOptionPane.PLAIN_MESSAGE ) ;
                }
            } else {
                javax.swing.JOptionPane.showMessageDialog ( this, "The General XML Name must end with _gen.xml !", "Error", javax.swing.JOptionPane.PLAIN_MESSAGE ) ;
            }
        }
        return false;
    }
    
    /**
     * Pressing Enter in the field only copies its text into the tooltip; it does not submit the
     * dialog.
     */
    void jTextFieldTargetDir_actionPerformed(ActionEvent e) {
        jTextFieldTargetDir.setToolTipText( jTextFieldTargetDir.getText() );
    }
}
