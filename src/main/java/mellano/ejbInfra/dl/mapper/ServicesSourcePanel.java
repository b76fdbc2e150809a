/*
 * Swing panel that edits where a mapping project gets its JOLT service definitions and which class
 * generates them. showServicesSource copies a ProjectElement's general settings into the widgets,
 * and saveProperties writes them back to the host's in-work project through checkParserUpdate and
 * then handleServiceCreator. Changes to the service source (key edits, radio switches, the
 * Jrepository file chooser) enable the host's save controls and set isParserChanged.
 * checkParserUpdate later reads that flag to ask for confirmation, copy the fields into the
 * project and rebuild its parser, restoring the previous values if any step there throws.
 * selectSource and selectCreator keep only the fields of the chosen option editable.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.jolt.gen.JoltServiceCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The widgets hold the working copy of the settings; nothing reaches the project until
 * saveProperties copies it into the host's in-work project.
 */
public class ServicesSourcePanel extends JPanel {
   private static final String EMPTY_STRING = "";
   private static final String INFRA_CREATOR = "mellano.ejbInfra.jolt.gen.JoltServiceCreator";
   /**
    * Host window whose save menu item, save button, in-work project, class browser and error
    * dialog this panel uses.
    */
   private DlMapper parent = null;
   /**
    * Filled by the class browser in jButtonChooserCreator_actionPerformed and cleared before each
    * browse, so element 0 is always the pick from the latest browse.
    */
   private Vector results = new Vector();
   private JFileChooser selectSourceDlg = null;
   /**
    * Set when the source kind or any source field changes; cleared only by checkParserUpdate after
    * a confirmed, successful parser rebuild. Creator changes never set it.
    */
   private boolean isParserChanged = false;
   /**
    * Makes the Jrepository and JSL radios mutually exclusive.
    */
   ButtonGroup buttonGroupSource = new ButtonGroup();
   JLabel jLabel19 = new JLabel();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JRadioButton jRadioButtonJSL = new JRadioButton();
   JTextField jTextFieldJrepositoryFileName = new JTextField();
   BorderLayout borderLayout16 = new BorderLayout();
   BorderLayout borderLayout12 = new BorderLayout();
   BorderLayout borderLayout11 = new BorderLayout();
   BorderLayout borderLayout10 = new BorderLayout();
   JTextField jTextFieldAppPasswd = new JTextField();
   JLabel jLabelAdd = new JLabel();
   JTextField jTextFieldUserName = new JTextField();
   JPanel jPanelGuide = new JPanel();
   JTextField jTextFieldUserPasswd = new JTextField();
   JButton jButtonChooserJrepository = new JButton();
   JLabel jLabel8 = new JLabel();
   JRadioButton jRadioButtonJrepository = new JRadioButton();
   JTextField jTextFieldUserRoll = new JTextField();
   JLabel jLabel22 = new JLabel();
   JLabel jLabel21 = new JLabel();
   JLabel jLabel20 = new JLabel();
   JPanel jPanel14 = new JPanel();
   JPanel jPanel13 = new JPanel();
   JPanel jPanel12 = new JPanel();
   JPanel jPanel11 = new JPanel();
   JTextField jTextFieldJSL = new JTextField();
   JPanel jPanelDefaultCreator = new JPanel();
   JRadioButton jRadioButtonCust = new JRadioButton();
   BorderLayout borderLayout17 = new BorderLayout();
   JPanel jPanelCusCreator = new JPanel();
   JPanel jPanelCreator = new JPanel();
   JTextField jTextFieldCreator = new JTextField();
   JLabel jLabel1 = new JLabel();
   BorderLayout borderLayout9 = new BorderLayout();
   BorderLayout borderLayout5 = new BorderLayout();
   JRadioButton jRadioButtonInfra = new JRadioButton();
   JButton jButtonChooserCreator = new JButton();
   Border border1;
   TitledBorder titledBorder1;
   Border border2;
   ButtonGroup buttonGroupCreator = new ButtonGroup();

   /**
    * Groups the radios, selects the Jrepository source and the generic creator by default, then
    * builds the layout.
    */
   public ServicesSourcePanel(DlMapper parent) {
      try {
         this.buttonGroupSource.add(this.jRadioButtonJrepository);
         this.buttonGroupSource.add(this.jRadioButtonJSL);
         this.jRadioButtonJSL.setSelected(false);
         this.jRadioButtonJrepository.setSelected(true);
         // selectSource and selectCreator only change editability and colours, so they can run
         // before jbInit adds the widgets to their panels.
         this.selectSource(true);
         this.buttonGroupCreator.add(this.jRadioButtonCust);
         this.buttonGroupCreator.add(this.jRadioButtonInfra);
         this.jRadioButtonCust.setSelected(false);
         this.jRadioButtonInfra.setSelected(true);
         this.selectCreator(false);
         this.parent = parent;
         this.jbInit();
      } catch (Exception e) {
         this.parent.openErrorMessages(e, "Initializetion Error");
      }

   }

   private void jbInit() throws Exception {
      // Etched border titled for the creator section, wrapped with 5 pixels of padding; applied to
      // jPanelCreator further down.
      this.border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
      this.titledBorder1 = new TitledBorder(this.border1, "JOLT Services Creator");
      this.border2 = BorderFactory.createCompoundBorder(this.titledBorder1, BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.jLabel19.setText("User Role:");
      // Runs after the group has already moved the selection to JSL but before selectSource
      // updates editability, so the Jrepository field is still editable only when Jrepository was
      // the previous choice; only a real switch marks the project dirty and the parser changed.
      this.jRadioButtonJSL.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (ServicesSourcePanel.this.jTextFieldJrepositoryFileName.isEditable()) {
               ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
               ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
               ServicesSourcePanel.this.isParserChanged = true;
            }

            ServicesSourcePanel.this.sourceButton_actionPerformed(e);
         }
      });
      this.jRadioButtonJSL.setText("JSL Properties:");
      // Every source field gets a ParserListener rather than a plain KListener, so typing there
      // also flags the parser for rebuild.
      this.jTextFieldJrepositoryFileName.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jTextFieldAppPasswd.setPreferredSize(new Dimension(4, 27));
      this.jTextFieldAppPasswd.setEditable(false);
      this.jTextFieldAppPasswd.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jLabelAdd.setToolTipText("//host:port");
      this.jLabelAdd.setText("Address:");
      this.jTextFieldUserName.setPreferredSize(new Dimension(4, 27));
      this.jTextFieldUserName.setEditable(false);
      this.jTextFieldUserName.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jTextFieldUserPasswd.setPreferredSize(new Dimension(4, 27));
      this.jTextFieldUserPasswd.setEditable(false);
      this.jTextFieldUserPasswd.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jButtonChooserJrepository.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ServicesSourcePanel.this.jButtonChooserJrepository_actionPerformed(e);
         }
      });
      this.jButtonChooserJrepository.setText("...");
      this.jLabel8.setText("* Either JSL Properties or Jrepository Location is essential for the mapping process.");
      this.jLabel8.setForeground(Color.red);
      this.jRadioButtonJrepository.setText("Jrepository Location & Name:");
      // Mirror of the JSL handler: the JSL field is still editable only when JSL was the previous
      // choice.
      this.jRadioButtonJrepository.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (ServicesSourcePanel.this.jTextFieldJSL.isEditable()) {
               ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
               ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
               ServicesSourcePanel.this.isParserChanged = true;
            }

            ServicesSourcePanel.this.sourceButton_actionPerformed(e);
         }
      });
      this.jTextFieldUserRoll.setPreferredSize(new Dimension(4, 27));
      this.jTextFieldUserRoll.setEditable(false);
      this.jTextFieldUserRoll.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jLabel22.setText("User Password:");
      this.jLabel21.setText("Application Password:");
      this.jLabel20.setText("User Name:");
      this.jPanel14.setMaximumSize(new Dimension(207, 185));
      this.jPanel14.setLayout(this.borderLayout12);
      this.jPanel13.setLayout(this.borderLayout11);
      this.jPanel12.setLayout(this.borderLayout10);
      this.jPanel11.setLayout(this.gridBagLayout3);
      this.jTextFieldJSL.setPreferredSize(new Dimension(4, 27));
      this.jTextFieldJSL.setEditable(false);
      this.jTextFieldJSL.addKeyListener(new ServicesSourcePanel.ParserListener());
      this.jPanelDefaultCreator.setLayout(this.borderLayout9);
      this.jRadioButtonCust.setText("Customized Services Creator");
      this.jRadioButtonCust.setSelected(false);
      // Unlike the source radios, creator switches only enable saving and never set
      // isParserChanged; the test reads the creator field's editability before selectCreator
      // updates it, so it reflects the previous choice.
      this.jRadioButtonCust.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (ServicesSourcePanel.this.jTextFieldCreator.isEditable()) {
               ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
               ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
            }

            ServicesSourcePanel.this.creatorButton_actionPerformed(e);
         }
      });
      this.jPanelCusCreator.setLayout(this.borderLayout17);
      this.jPanelCreator.setLayout(this.borderLayout5);
      this.jTextFieldCreator.setToolTipText("");
      // Style 1 is Font.BOLD; the label shows the fixed generic creator class name.
      this.jLabel1.setFont(new Font("Dialog", 1, 12));
      this.jLabel1.setText("mellano.ejbInfra.jolt.gen.JoltServiceCreator");
      this.jRadioButtonInfra.setText("Generic Services Creator :");
      this.jRadioButtonInfra.setSelected(true);
      this.jRadioButtonInfra.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (ServicesSourcePanel.this.jTextFieldCreator.isEditable()) {
               ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
               ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
            }

            ServicesSourcePanel.this.creatorButton_actionPerformed(e);
         }
      });
      this.jButtonChooserCreator.setText("...");
      this.jButtonChooserCreator.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ServicesSourcePanel.this.jButtonChooserCreator_actionPerformed(e);
         }
      });
      this.jPanelCreator.setBorder(this.border2);
      // jPanel14 holds the red guide note at the top, the Jrepository row in the centre and, at
      // the bottom, jPanel12 with the JSL radio, its credential grid and the creator section.
      this.add(this.jPanel14, null);
      this.jPanel14.add(this.jPanel13, "Center");
      this.jPanel13.add(this.jRadioButtonJrepository, "West");
      this.jPanel13.add(this.jTextFieldJrepositoryFileName, "Center");
      this.jPanel13.add(this.jButtonChooserJrepository, "East");
      this.jPanel14.add(this.jPanel12, "South");
      this.jPanel12.add(this.jRadioButtonJSL, "North");
      this.jPanel12.add(this.jPanel11, "Center");
      // Labels sit in column 0 with anchor 18 (NORTHWEST), fill 1 (BOTH) and a 30-pixel left
      // inset; rows 0 to 4 pair with the text fields added below in column 1.
      this.jPanel11.add(this.jLabelAdd, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 30, 0, 0), 0, 0));
      this.jPanel11.add(this.jLabel22, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 30, 0, 0), 0, 0));
      this.jPanel11.add(this.jLabel21, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 30, 0, 0), 0, 0));
      this.jPanel11.add(this.jLabel20, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 30, 0, 0), 0, 0));
      this.jPanel11.add(this.jLabel19, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 30, 0, 0), 0, 0));
      // Text fields take column 1 with weightx 1.0, fill 3 (VERTICAL) and ipadx 176 for width; the
      // Address field in row 0 also keeps a 57-pixel right inset.
      this.jPanel11.add(this.jTextFieldJSL, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 18, 3, new Insets(0, 35, 0, 57), 176, 0));
      this.jPanel11.add(this.jTextFieldUserPasswd, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 18, 3, new Insets(0, 35, 0, 0), 176, 0));
      this.jPanel11.add(this.jTextFieldAppPasswd, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 18, 3, new Insets(0, 35, 0, 0), 176, 0));
      this.jPanel11.add(this.jTextFieldUserName, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 18, 3, new Insets(0, 35, 0, 0), 176, 0));
      this.jPanel11.add(this.jTextFieldUserRoll, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 18, 3, new Insets(0, 35, 0, 0), 176, 0));
      this.jPanel12.add(this.jPanelCreator, "South");
      this.jPanelCreator.add(this.jPanelDefaultCreator, "North");
      this.jPanelDefaultCreator.add(this.jRadioButtonInfra, "West");
      this.jPanelDefaultCreator.add(this.jLabel1, "Center");
      this.jPanelCreator.add(this.jPanelCusCreator, "South");
      this.jPanelCusCreator.add(this.jRadioButtonCust, "West");
      this.jPanelCusCreator.add(this.jTextFieldCreator, "Center");
      this.jPanelCusCreator.add(this.jButtonChooserCreator, "East");
      this.jPanel14.add(this.jPanelGuide, "North");
      this.jPanelGuide.add(this.jLabel8, (Object)null);
   }

   /**
    * Loads a project's source and creator settings into the widgets, creating empty GeneralElement
    * and ServiceGeneratorElement objects on the project when they are missing, so the project
    * itself can change here. It does not reset isParserChanged.
    */
   public void showServicesSource(ProjectElement project) {
      boolean isJrepository = true;
      String customizedCreator = "";
      String jrepositoryAddress = "";
      String jslAddress = "";
      String userName = "";
      String appPasswd = "";
      String userPasswd = "";
      String userRoll = "";
      boolean isCustCreator = false;
      if (project.general == null) {
         project.general = new GeneralElement();
      }

      if (project.general.serviceGenerator == null) {
         project.general.serviceGenerator = new ServiceGeneratorElement();
      }

      // Only the exact value "jrepository" selects the Jrepository source; null or any other
      // value, such as "JSL", selects JSL.
      isJrepository = "jrepository".equals(project.general.on);
      jrepositoryAddress = this.string2string(project.general.serviceGenerator.jrepository);
      // The four credentials are read only when a JSL address is stored; otherwise they stay blank
      // even if they are set on the project.
      if (project.general.serviceGenerator.jsl != null) {
         jslAddress = project.general.serviceGenerator.jsl;
         userName = this.string2string(project.general.serviceGenerator.userName);
         appPasswd = this.string2string(project.general.serviceGenerator.appPasswd);
         userPasswd = this.string2string(project.general.serviceGenerator.userPasswd);
         userRoll = this.string2string(project.general.serviceGenerator.userRoll);
      }

      // A non-empty custom class name selects the customized creator; null or "" falls back to the
      // generic one.
      if (project.general.getCustomizedServicesCreator() != null && project.general.getCustomizedServicesCreator().length() > 0) {
         customizedCreator = this.string2string(project.general.getCustomizedServicesCreator());
         isCustCreator = true;
      }

      this.jRadioButtonJrepository.setSelected(isJrepository);
      this.jTextFieldJrepositoryFileName.setText(jrepositoryAddress);
      this.jRadioButtonJSL.setSelected(!isJrepository);
      this.jTextFieldCreator.setText(customizedCreator);
      this.jRadioButtonCust.setSelected(isCustCreator);
      this.jRadioButtonInfra.setSelected(!isCustCreator);
      this.jTextFieldJSL.setText(jslAddress);
      this.jTextFieldAppPasswd.setText(appPasswd);
      this.jTextFieldUserPasswd.setText(userPasswd);
      this.jTextFieldUserName.setText(userName);
      this.jTextFieldUserRoll.setText(userRoll);
      // Runs after the texts and radios are set so editability and colours match the chosen
      // options; the read-only branch below then overrides them.
      this.selectSource(isJrepository);
      this.selectCreator(isCustCreator);
      // Read-only projects get every control locked and greyed; otherwise only the radios are
      // re-enabled, and field editability stays as selectSource and selectCreator left it.
      if (project != null && project.general != null && project.general.readOnly) {
         this.jRadioButtonJrepository.setEnabled(false);
         this.jRadioButtonJSL.setEnabled(false);
         this.jTextFieldJrepositoryFileName.setEditable(false);
         this.jTextFieldJrepositoryFileName.setBackground(Color.lightGray);
         this.jButtonChooserJrepository.setEnabled(false);
         this.jTextFieldJSL.setEditable(false);
         this.jTextFieldJSL.setBackground(Color.lightGray);
         this.jRadioButtonCust.setEnabled(false);
         this.jRadioButtonInfra.setEnabled(false);
         this.jTextFieldCreator.setEditable(false);
         this.jTextFieldCreator.setBackground(Color.lightGray);
         this.jButtonChooserCreator.setEnabled(false);
         this.jTextFieldAppPasswd.setEditable(false);
         this.jTextFieldAppPasswd.setBackground(Color.lightGray);
         this.jTextFieldUserPasswd.setEditable(false);
         this.jTextFieldUserPasswd.setBackground(Color.lightGray);
         this.jTextFieldUserName.setEditable(false);
         this.jTextFieldUserName.setBackground(Color.lightGray);
         this.jTextFieldUserRoll.setEditable(false);
         this.jTextFieldUserRoll.setBackground(Color.lightGray);
      } else {
         this.jRadioButtonJrepository.setEnabled(true);
         this.jRadioButtonJSL.setEnabled(true);
         this.jRadioButtonCust.setEnabled(true);
         this.jRadioButtonInfra.setEnabled(true);
      }

   }

   /**
    * Maps null to the empty string and returns any other value unchanged, e.g. null gives "" and
    * "abc" gives "abc".
    */
   private String string2string(String string) {
      return string == null ? "" : string;
   }

   /**
    * Joins the elements' string forms with commas and no spaces, e.g. a vector of a, b, c gives
    * "a,b,c"; an empty or null vector gives "".
    */
   private String vector2string(Vector vector) {
      if (vector == null) {
         return "";
      } else {
         StringBuffer sb = new StringBuffer();
         int size = vector.size();

         for(int i = 0; i < size; ++i) {
            if (i > 0) {
               sb.append(',');
            }

            sb.append(vector.elementAt(i));
         }

         return sb.toString();
      }
   }

   /**
    * Writes the panel back into the host's in-work project and returns false when a step fails or
    * the custom creator is rejected. Read-only projects skip the parser check and
    * setAvailableServices but still run handleServiceCreator.
    */
   public boolean saveProperties() {
      if (this.parent.inWorkProject.general == null) {
         this.parent.inWorkProject.general = new GeneralElement();
      }

      if (this.parent.inWorkProject.general.serviceGenerator == null) {
         this.parent.inWorkProject.general.serviceGenerator = new ServiceGeneratorElement();
      }

      if (!this.parent.inWorkProject.general.readOnly) {
         // checkParserUpdate returns false only when copying or rebuilding the parser threw;
         // answering No to its confirmation still returns true, so the save continues with the
         // previous source settings.
         if (!this.checkParserUpdate()) {
            return false;
         }

         try {
            // Runs only after checkParserUpdate has succeeded; an exception is shown as a Save
            // Error and stops the save before the creator is handled.
            this.parent.inWorkProject.general.setAvailableServices();
         } catch (Exception e) {
            this.parent.openErrorMessages(e, "Save Error");
            return false;
         }
      }

      return this.handleServiceCreator();
   }

   /**
    * Validates and stores the creator choice. With the custom radio on, the text must name a
    * loadable class assignable to JoltServiceCreator (that class itself passes); an unknown name
    * throws and is shown as an Application Error. With the generic radio on, the stored custom
    * name is cleared to null.
    */
   boolean handleServiceCreator() {
      if (this.jRadioButtonCust.isSelected()) {
         if (this.jTextFieldCreator.getText() != null && this.jTextFieldCreator.getText().length() > 0) {
            try {
               // Class.forName(String) loads and initialises the named class, so its static
               // initialisers run at this point.
               Class serviceCreatorClass = Class.forName(this.jTextFieldCreator.getText());
               if (!JoltServiceCreator.class.isAssignableFrom(serviceCreatorClass)) {
                  // Message type -1 is PLAIN_MESSAGE; the stored creator is left as it was.
                  JOptionPane.showMessageDialog(this, "The Customized Service Creator Class Must Extend the " + "mellano.ejbInfra.jolt.gen.JoltServiceCreator", "Services Creator", -1, null);
                  return false;
               } else {
                  this.parent.inWorkProject.general.setCustomizedServicesCreator(this.jTextFieldCreator.getText());
                  return true;
               }
            } catch (Exception e) {
               this.parent.openErrorMessages(e, "Application Error");
               return false;
            }
         } else {
            // Type 0 is ERROR_MESSAGE; an empty name also wipes any previously stored custom
            // creator before failing.
            JOptionPane.showMessageDialog(this, "Customized Service Creator Is Missing", "Services Creator", 0, null);
            this.parent.inWorkProject.general.setCustomizedServicesCreator((String)null);
            return false;
         }
      } else {
         this.parent.inWorkProject.general.setCustomizedServicesCreator((String)null);
         return true;
      }
   }

   /**
    * Applies the source settings to the project only when isParserChanged is set and the user
    * confirms the possible loss of links. It snapshots the current values into a scratch
    * GeneralElement, copies the widgets in, rebuilds the parser and clears the flag; if any step
    * throws, the snapshot is written back and false is returned. With no change, or after a No, it
    * returns true and leaves the project and the flag untouched.
    */
   boolean checkParserUpdate() {
      GeneralElement oldGeneral = new GeneralElement();
      if (this.isParserChanged) {
         // Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION, so answering No or
         // closing the dialog skips the update.
         int n = JOptionPane.showConfirmDialog(this, "This change may result in data lose( links may be deleted ). Are you sure ?", "A Follow-up Question", 0);
         if (n == 0) {
            try {
               oldGeneral.serviceGenerator = new ServiceGeneratorElement();
               oldGeneral.on = this.parent.inWorkProject.general.on;
               oldGeneral.serviceGenerator.jrepository = this.parent.inWorkProject.general.serviceGenerator.jrepository;
               oldGeneral.serviceGenerator.jsl = this.parent.inWorkProject.general.serviceGenerator.jsl;
               oldGeneral.serviceGenerator.appPasswd = this.parent.inWorkProject.general.serviceGenerator.appPasswd;
               oldGeneral.serviceGenerator.userPasswd = this.parent.inWorkProject.general.serviceGenerator.userPasswd;
               oldGeneral.serviceGenerator.userName = this.parent.inWorkProject.general.serviceGenerator.userName;
               oldGeneral.serviceGenerator.userRoll = this.parent.inWorkProject.general.serviceGenerator.userRoll;
               // The buffered parser is saved as well, so a failed rebuild can put the old one
               // back.
               oldGeneral.setProjectBufferedParser(this.parent.inWorkProject.general.getProjectBufferedParser());
               // If neither radio is selected, on keeps its previous value.
               if (this.jRadioButtonJrepository.isSelected()) {
                  this.parent.inWorkProject.general.on = "jrepository";
               } else if (this.jRadioButtonJSL.isSelected()) {
                  this.parent.inWorkProject.general.on = "JSL";
               }

               // Empty fields are stored as null rather than "", and string2string turns them back
               // into "" when the project is shown again.
               if (this.jTextFieldJrepositoryFileName.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.jrepository = this.jTextFieldJrepositoryFileName.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.jrepository = null;
               }

               if (this.jTextFieldJSL.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.jsl = this.jTextFieldJSL.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.jsl = null;
               }

               if (this.jTextFieldAppPasswd.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.appPasswd = this.jTextFieldAppPasswd.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.appPasswd = null;
               }

               if (this.jTextFieldUserPasswd.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.userPasswd = this.jTextFieldUserPasswd.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.userPasswd = null;
               }

               if (this.jTextFieldUserName.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.userName = this.jTextFieldUserName.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.userName = null;
               }

               if (this.jTextFieldUserRoll.getText().length() > 0) {
                  this.parent.inWorkProject.general.serviceGenerator.userRoll = this.jTextFieldUserRoll.getText();
               } else {
                  this.parent.inWorkProject.general.serviceGenerator.userRoll = null;
               }

               // The flag is cleared only after this rebuild succeeds, so a failure leaves it set
               // for the next save attempt.
               this.parent.inWorkProject.general.updateProjectParser();
               this.isParserChanged = false;
            } catch (Exception e) {
               // Rollback restores each copied field and the parser but shows no message; the
               // widgets keep the values that were rejected.
               this.parent.inWorkProject.general.on = oldGeneral.on;
               this.parent.inWorkProject.general.serviceGenerator.jrepository = oldGeneral.serviceGenerator.jrepository;
               this.parent.inWorkProject.general.serviceGenerator.jsl = oldGeneral.serviceGenerator.jsl;
               this.parent.inWorkProject.general.serviceGenerator.appPasswd = oldGeneral.serviceGenerator.appPasswd;
               this.parent.inWorkProject.general.serviceGenerator.userPasswd = oldGeneral.serviceGenerator.userPasswd;
               this.parent.inWorkProject.general.serviceGenerator.userName = oldGeneral.serviceGenerator.userName;
               this.parent.inWorkProject.general.serviceGenerator.userRoll = oldGeneral.serviceGenerator.userRoll;
               this.parent.inWorkProject.general.setProjectBufferedParser(oldGeneral.getProjectBufferedParser());
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Lets the user pick a Jrepository file or directory: mode 2 is FILES_AND_DIRECTORIES, a null
    * button text keeps the chooser's default label, and a return of 0 is APPROVE_OPTION.
    */
   void jButtonChooserJrepository_actionPerformed(ActionEvent e) {
      File file = null;
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(2);
      int returnVal = chooser.showDialog(this, (String)null);
      if (returnVal == 0) {
         file = chooser.getSelectedFile();
         if (file != null) {
            // Compares with the value stored on the project, not the field text, so picking the
            // path already saved on the project does not flag a change, whatever the field shows.
            if (!file.getAbsolutePath().equals(this.parent.inWorkProject.general.serviceGenerator.jrepository)) {
               this.parent.jMenuItemSaveProject.setEnabled(true);
               this.parent.buttonSave.setEnabled(true);
               this.isParserChanged = true;
            }

            this.jTextFieldJrepositoryFileName.setText(file.getAbsolutePath());
            this.validate();
            this.repaint();
         }
      }

   }

   /**
    * Called by both source radios after the group has moved the selection.
    */
   void sourceButton_actionPerformed(ActionEvent e) {
      this.selectSource(this.jRadioButtonJrepository.isSelected());
   }

   void creatorButton_actionPerformed(ActionEvent e) {
      this.selectCreator(this.jRadioButtonCust.isSelected());
   }

   /**
    * true makes only the Jrepository field and its chooser usable, with every JSL field greyed;
    * false does the reverse. The source radio handlers rely on this editability to tell which
    * source was active before a click.
    */
   void selectSource(boolean jrepository) {
      if (jrepository) {
         this.jTextFieldJSL.setEditable(false);
         this.jTextFieldJSL.setBackground(Color.lightGray);
         this.jTextFieldAppPasswd.setEditable(false);
         this.jTextFieldAppPasswd.setBackground(Color.lightGray);
         this.jTextFieldUserPasswd.setEditable(false);
         this.jTextFieldUserPasswd.setBackground(Color.lightGray);
         this.jTextFieldUserName.setEditable(false);
         this.jTextFieldUserName.setBackground(Color.lightGray);
         this.jTextFieldUserRoll.setEditable(false);
         this.jTextFieldUserRoll.setBackground(Color.lightGray);
         this.jTextFieldJrepositoryFileName.setEditable(true);
         this.jTextFieldJrepositoryFileName.setBackground(Color.white);
         this.jButtonChooserJrepository.setEnabled(true);
      } else {
         this.jTextFieldJrepositoryFileName.setEditable(false);
         this.jTextFieldJrepositoryFileName.setBackground(Color.lightGray);
         this.jButtonChooserJrepository.setEnabled(false);
         this.jTextFieldJSL.setEditable(true);
         this.jTextFieldJSL.setBackground(Color.white);
         this.jTextFieldAppPasswd.setEditable(true);
         this.jTextFieldAppPasswd.setBackground(Color.white);
         this.jTextFieldUserPasswd.setEditable(true);
         this.jTextFieldUserPasswd.setBackground(Color.white);
         this.jTextFieldUserName.setEditable(true);
         this.jTextFieldUserName.setBackground(Color.white);
         this.jTextFieldUserRoll.setEditable(true);
         this.jTextFieldUserRoll.setBackground(Color.white);
      }

   }

   /**
    * Enables the custom class field and its browse button only for the customized creator.
    */
   void selectCreator(boolean isCustCreator) {
      if (isCustCreator) {
         this.jTextFieldCreator.setEditable(true);
         this.jTextFieldCreator.setBackground(Color.white);
         this.jButtonChooserCreator.setEnabled(true);
      } else {
         this.jTextFieldCreator.setEditable(false);
         this.jTextFieldCreator.setBackground(Color.lightGray);
         this.jButtonChooserCreator.setEnabled(false);
      }

   }

   // Also marks the service source as changed, so the parser is rebuilt on save.
   public class ParserListener extends ServicesSourcePanel.KListener {
      /**
       * Overrides KListener.checkChanges, so each of the three key callbacks also sets
       * isParserChanged when the key edits text.
       */
      public void checkChanges(KeyEvent e) {
         if (Mutil.isKeyTextModifier(e)) {
            ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
            ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
            ServicesSourcePanel.this.isParserChanged = true;
         }

      }
   }

   /**
    * Routes typed, pressed and released events to checkChanges, so one keystroke can run it up to
    * three times; each run has the same effect.
    */
   public class KListener extends KeyAdapter {
      public void keyTyped(KeyEvent e) {
         this.checkChanges(e);
      }

      public void keyPressed(KeyEvent e) {
         this.checkChanges(e);
      }

      public void keyReleased(KeyEvent e) {
         this.checkChanges(e);
      }

      void checkChanges(KeyEvent e) {
         if (Mutil.isKeyTextModifier(e)) {
            ServicesSourcePanel.this.parent.jMenuItemSaveProject.setEnabled(true);
            ServicesSourcePanel.this.parent.buttonSave.setEnabled(true);
         }
      }
   }

   /**
    * Opens the host's shared class browser as a modal dialog centred on screen, passing results
    * for it to fill; show blocks until the dialog closes.
    */
   void jButtonChooserCreator_actionPerformed(ActionEvent e) {
      this.results.clear();
      ClassBrowser cb = this.parent.classBrowser;
      cb.setBrowser(this.results, false, false, false, "Browse base class for Services");
      Dimension dlgSize = cb.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The size is clamped to the screen only for the centring maths; the dialog itself is not
      // resized. For a 1280x1024 screen and a 600x400 dialog the location is (340, 312).
      if (dlgSize.height > screenSize.height) {
         dlgSize.height = screenSize.height;
      }

      if (dlgSize.width > screenSize.width) {
         dlgSize.width = screenSize.width;
      }

      cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
      cb.setModal(true);
      cb.show();
      // An empty vector means the browser returned nothing, so the field is left unchanged.
      if (this.results.size() > 0) {
         this.postBrowseCreator();
      }

   }

   void postBrowseCreator() {
      // Takes the first returned entry as the class name, which must be a String. The name is not
      // checked here; that waits for handleServiceCreator on save.
      String creator = (String)this.results.elementAt(0);
      this.jTextFieldCreator.setText(creator);
      this.parent.jMenuItemSaveProject.setEnabled(true);
      this.parent.buttonSave.setEnabled(true);
   }
}
