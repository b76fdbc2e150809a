/*
 * Shows a Swing dialog for creating or editing one parameter (a BaseAttributeElement) of a
 * MethodElement and writes the entered values back into that element. The constructor stores its
 * references and calls jbInit, which lays out the controls and ends with showProperties; that
 * method fills the controls from the element when edit is true, or sets defaults for a new
 * parameter. Checkbox, key and browse listeners keep the controls consistent while the user works,
 * mostly through handleImplementationOption. OK runs validateProperties, may swap in a fresh
 * element through replaceBaseAttribute, then copies the fields into baseAttribute, enables saving
 * on dmp.parent and disposes the dialog.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.TreePath;

public class ParamsPropertiesBox extends JDialog {
  /**
   * Panel holding the parameters tree (jPanelParamsTree) that replaceBaseAttribute updates; its
   * parent owns the save menu item and button that OK enables, and its buildLinksTable is rerun
   * after a replacement.
   */
  DlMapperPanel dmp = null;
  /**
   * Owner frame of the dialog; supplies mapperClassLoader for every class lookup, the shared
   * classBrowser, and openErrorMessages for reporting caught exceptions.
   */
  DlMapper parent = null;
  /**
   * The parameter shown and edited; OK writes into it, and replaceBaseAttribute may point this
   * field at a newly built element.
   */
  BaseAttributeElement baseAttribute = null;
  /**
   * Method the parameter belongs to; its params list and returnParam are read for name uniqueness,
   * return handling and replacement.
   */
  MethodElement method = null;
  /**
   * True when an existing parameter is shown, false when a new one is being filled in; it selects
   * the branch in showProperties and gates several OK-time checks.
   */
  boolean edit = false;
  /**
   * Static map entries panel; created only for map compound attributes and swapped with
   * dynamicMapPanel in the SOUTH slot of jMidPanel.
   */
  HashPanel hashPanel = null;
  DynamicMapPanel dynamicMapPanel = null;
  /**
   * Component type entry for collection parameters; showProperties, validateProperties and OK read
   * and toggle its jTextFieldType, jLabelType and jButtonBrowse directly.
   */
  CollectionPanel collectionPanel = null;

  JPanel jMidPanel = new JPanel();
  JPanel jPanelTotal = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JPanel jPanelOptions = new JPanel();
  JPanel jPanelTietel = new JPanel();
  JPanel jPanelFields = new JPanel();
  JPanel jPanelCheck = new JPanel();
  JPanel jPanelOpen = new JPanel();
  JPanel jPanelParamTypeImpl = new JPanel();
  Border border1;
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  BorderLayout borderLayout9 = new BorderLayout();
  BorderLayout borderLayout10 = new BorderLayout();
  JButton jButtonCancel = new JButton();
  JButton jButtonOk = new JButton();
  JButton jButtonBrowseImpl = new JButton();
  JLabel jLabelTietel = new JLabel();
  JLabel jLabelTypeImpl = new JLabel();
  JTextField jTextFieldTypeImpl = new JTextField();
  /**
   * Receives the class names picked in the class browser; browseType clears and reuses it, and
   * postBrowse/postBrowseImpl read only its first element.
   */
  Vector results = null;
  JLabel jLabelType = new JLabel();
  JPanel jPanelParamType = new JPanel();
  JButton jButtonBrowse = new JButton();
  JTextField jTextFieldType = new JTextField();
  JTextField jTextFieldName = new JTextField();
  JLabel jLabelName = new JLabel();
  JPanel jPanelParamName = new JPanel();
  JPanel jPanelInitialValue = new JPanel();
  BorderLayout borderLayout11 = new BorderLayout();
  JTextField jTextFieldInitialValue = new JTextField();
  JLabel jLabelInitialValue = new JLabel();
  JPanel jPanelCheckNorth = new JPanel();
  BorderLayout borderLayout12 = new BorderLayout();
  JCheckBox jCheckBoxLocal = new JCheckBox();
  JCheckBox jCheckBoxArray = new JCheckBox();
  JCheckBox jCheckBoxReturn = new JCheckBox();
  JPanel jPanelCheckCenter = new JPanel();
  BorderLayout borderLayout13 = new BorderLayout();
  JCheckBox jCheckBoxDynamic = new JCheckBox();

  public ParamsPropertiesBox(DlMapper mapper, DlMapperPanel dmp,
                             BaseAttributeElement baseAttributeElement,
                             MethodElement me, boolean edit) {
    // The DlMapper frame becomes the dialog's owner.
    super(mapper);
    parent = mapper;
    this.dmp = dmp;
    method = me;
    this.baseAttribute = baseAttributeElement;
    this.edit = edit;
    // Window events must be enabled so the processWindowEvent override receives WINDOW_CLOSING
    // even though no WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      // Setup failures are shown to the user instead of being thrown, so the dialog is still
      // packed and returned.
      parent.openErrorMessages(e, "Initialization Error");
    }

    // Packing comes after jbInit so the preferred sizes set in showProperties, including the
    // taller map layout, are taken into account.
    pack();

  }
  private void jbInit() throws Exception {
    // Raised etched outline with a 20 pixel empty inset on every side around all the content.
    border1 = BorderFactory.createCompoundBorder(
        new EtchedBorder(EtchedBorder.RAISED, Color.white,
                         new Color(148, 145, 140)), BorderFactory.createEmptyBorder(20,
        20, 20, 20));
    jPanelFields.setLayout(borderLayout2);
    this.setTitle("Parameter Properties");
    this.getContentPane().setLayout(borderLayout1);
    this.setResizable(false);
    // Must exist before showProperties runs, because that method enables, disables and fills the
    // collection panel's fields.
    collectionPanel = new CollectionPanel(parent, dmp, baseAttribute);
    jPanelTotal.setLayout(borderLayout4);
    jPanelTotal.setBorder(border1);
    // 427 by 410 is the standard size; showProperties raises the height to 558 for map parameters
    // to make room for an entries panel.
    jPanelTotal.setMinimumSize(new Dimension(427, 410));
    jPanelTotal.setPreferredSize(new Dimension(427, 410));
    borderLayout2.setVgap(5);
    jPanelOptions.setLayout(borderLayout6);
    jMidPanel.setLayout(borderLayout10);
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOk.setText("OK");
    jLabelTietel.setFont(new Font("Dialog", 1, 20));
    jLabelTietel.setText("Parameter Properties");
    jPanelCheck.setLayout(borderLayout7);
    jPanelOpen.setLayout(borderLayout8);
    jPanelParamTypeImpl.setLayout(borderLayout5);
    jPanelParamTypeImpl.setMaximumSize(new Dimension(363, 27));
    jLabelTypeImpl.setText("Implementation Class");
    jLabelTypeImpl.setToolTipText("Implementation class for interface type." + "");
    jLabelTypeImpl.setFont(new Font("Dialog", 0, 14));
    jLabelTypeImpl.setMaximumSize(new Dimension(120, 17));
    jLabelTypeImpl.setMinimumSize(new Dimension(120, 17));
    jLabelTypeImpl.setPreferredSize(new Dimension(140, 17));
    jTextFieldTypeImpl.setMaximumSize(new Dimension(200, 21));
    jTextFieldTypeImpl.setMinimumSize(new Dimension(200, 21));
    jTextFieldTypeImpl.setPreferredSize(new Dimension(200, 21));
    jTextFieldTypeImpl.setToolTipText("Implementation class for interface type.");
    jButtonBrowseImpl.setToolTipText("Implementation class for interface type." + "");
    jButtonBrowseImpl.setText("...");
    jButtonBrowseImpl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowseImpl_actionPerformed(e);
      }
    });
    jPanelParamType.setLayout(borderLayout9);
    jPanelParamType.setMaximumSize(new Dimension(363, 27));
    jLabelType.setText("Parameter Type");
    jLabelType.setPreferredSize(new Dimension(140, 17));
    jLabelType.setMinimumSize(new Dimension(140, 17));
    jLabelType.setMaximumSize(new Dimension(140, 17));
    jLabelType.setFont(new Font("Dialog", 0, 14));
    jTextFieldType.setMaximumSize(new Dimension(200, 21));
    jTextFieldType.setMinimumSize(new Dimension(200, 21));
    jTextFieldType.setPreferredSize(new Dimension(200, 21));
    // All three key callbacks go to the same handler; keyTyped and keyPressed fire before the
    // character reaches the document, so the keyReleased call is the one that sees the updated
    // text and sets the implementation field state correctly.
    jTextFieldType.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        jTextFieldType_keyPressed(e);
      }

      public void keyPressed(KeyEvent e) {
        jTextFieldType_keyPressed(e);
      }

      public void keyReleased(KeyEvent e) {
        jTextFieldType_keyPressed(e);
      }
    });
    jButtonBrowse.setText("...");
    // After a browse may have changed the type text, the implementation field is re-enabled or
    // disabled to match the new type.
    jButtonBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowse_actionPerformed(e);
        handleImplementationOption();
      }
    });
    jTextFieldName.setMaximumSize(new Dimension(200, 21));
    jTextFieldName.setMinimumSize(new Dimension(200, 21));
    jTextFieldName.setPreferredSize(new Dimension(200, 21));
    jLabelName.setText("Parameter Name");
    jLabelName.setPreferredSize(new Dimension(140, 17));
    jLabelName.setMinimumSize(new Dimension(140, 17));
    jLabelName.setFont(new Font("Dialog", 0, 14));
    jLabelName.setMaximumSize(new Dimension(140, 17));
    jPanelParamName.setLayout(borderLayout3);
    jPanelParamName.setMaximumSize(new Dimension(300, 27));
    jPanelParamName.setMinimumSize(new Dimension(300, 27));
    jPanelParamName.setPreferredSize(new Dimension(300, 27));
    borderLayout8.setVgap(5);
    jPanelCheck.setMinimumSize(new Dimension(138, 112));
    jPanelCheck.setPreferredSize(new Dimension(138, 112));
    jPanelInitialValue.setLayout(borderLayout11);
    jTextFieldInitialValue.setPreferredSize(new Dimension(160, 21));
    jTextFieldInitialValue.setMinimumSize(new Dimension(160, 21));
    jTextFieldInitialValue.setMaximumSize(new Dimension(160, 21));
    jLabelInitialValue.setMaximumSize(new Dimension(200, 17));
    jLabelInitialValue.setMinimumSize(new Dimension(200, 17));
    jLabelInitialValue.setPreferredSize(new Dimension(160, 17));
    jLabelInitialValue.setText("Local Parameter Initial Value");
    jPanelOptions.setPreferredSize(new Dimension(383, 283));
    // Integer.MAX_VALUE width leaves the middle panel unbounded horizontally while capping its
    // height at 80.
    jMidPanel.setMaximumSize(new Dimension(2147483647, 80));
    jMidPanel.setMinimumSize(new Dimension(301, 80));
    jMidPanel.setPreferredSize(new Dimension(301, 80));
    jPanelInitialValue.setMaximumSize(new Dimension(2147483647, 21));
    jPanelInitialValue.setMinimumSize(new Dimension(380, 21));
    jPanelInitialValue.setPreferredSize(new Dimension(360, 21));
    jPanelCheckNorth.setLayout(borderLayout12);
    jCheckBoxLocal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxLocal_actionPerformed(e);
      }
    });
    jCheckBoxReturn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxReturn_actionPerformed(e);
      }
    });
    jCheckBoxDynamic.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxDynamic_actionPerformed(e);
      }
    });
    jCheckBoxLocal.setToolTipText("The parameter is a Local Parameter");
    jCheckBoxLocal.setFont(new Font("Dialog", 0, 14));
    jCheckBoxLocal.setText("Local Parameter");
    jCheckBoxArray.setToolTipText("The parameter is an array");
    jCheckBoxArray.setFont(new Font("Dialog", 0, 14));
    jCheckBoxArray.setText("Array");
         // Starts disabled; showProperties enables it only for a new parameter.
         jCheckBoxReturn.setEnabled(false);
        jCheckBoxReturn.setText("Return Parameter");
    jCheckBoxReturn.setFont(new Font("Dialog", 0, 14));
    jPanelCheckCenter.setLayout(borderLayout13);
    jCheckBoxDynamic.setText("Dynamic Map");
    jCheckBoxDynamic.setFont(new Font("Dialog", 0, 14));
    // Enabled later only when the edited element is a map compound attribute.
    jCheckBoxDynamic.setEnabled(false);
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    collectionPanel.setMaximumSize(new Dimension(2147483647, 55));
    // Nesting: jPanelTotal holds the title (NORTH), options (CENTER) and buttons (SOUTH); options
    // holds name/type/implementation rows at the top, collection and initial value in the middle,
    // and the checkboxes at the bottom.
    this.getContentPane().add(jPanelTotal, BorderLayout.SOUTH);
    jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonOk, null);
    jPanelButtons.add(jButtonCancel, null);
    jPanelTotal.add(jPanelOptions, BorderLayout.CENTER);
    jPanelOptions.add(jPanelCheck, BorderLayout.SOUTH);
    jPanelCheck.add(jPanelCheckNorth, BorderLayout.NORTH);
    jPanelCheckNorth.add(jCheckBoxLocal, BorderLayout.NORTH);
    jPanelCheckNorth.add(jCheckBoxArray, BorderLayout.CENTER);
    jPanelCheckNorth.add(jCheckBoxReturn, BorderLayout.SOUTH);
    jPanelCheck.add(jPanelCheckCenter, BorderLayout.CENTER);
    jPanelCheckCenter.add(jCheckBoxDynamic, BorderLayout.CENTER);
    jPanelOptions.add(jPanelOpen, BorderLayout.NORTH);
    jPanelOpen.add(jPanelParamTypeImpl, BorderLayout.SOUTH);
    jPanelParamTypeImpl.add(jTextFieldTypeImpl, BorderLayout.CENTER);
    jPanelParamTypeImpl.add(jLabelTypeImpl, BorderLayout.WEST);
    jPanelParamTypeImpl.add(jButtonBrowseImpl, BorderLayout.EAST);
    jPanelOpen.add(jPanelParamType, BorderLayout.CENTER);
    jPanelParamType.add(jTextFieldType, BorderLayout.CENTER);
    jPanelParamType.add(jLabelType, BorderLayout.WEST);
    jPanelParamType.add(jButtonBrowse, BorderLayout.EAST);
    jPanelOpen.add(jPanelParamName, BorderLayout.NORTH);
    jPanelParamName.add(jLabelName, BorderLayout.WEST);
    jPanelParamName.add(jTextFieldName, BorderLayout.CENTER);
    jPanelOptions.add(jMidPanel, BorderLayout.CENTER);
    jMidPanel.add(collectionPanel, BorderLayout.NORTH);
    jMidPanel.add(jPanelInitialValue, BorderLayout.CENTER);
    jPanelInitialValue.add(jTextFieldInitialValue, BorderLayout.CENTER);
    jPanelInitialValue.add(jLabelInitialValue, BorderLayout.WEST);
    jPanelTotal.add(jPanelFields, BorderLayout.NORTH);
    jPanelFields.add(jPanelTietel, BorderLayout.NORTH);
    jPanelTietel.add(jLabelTietel, null);
    // The initial value row is shown only while the Local Parameter box is selected.
    jPanelInitialValue.setVisible(false);
    // Called last because it configures the fully built controls and may add a map entries panel
    // to jMidPanel.
    showProperties();

  }


  /**
   * Closing through the window frame goes through cancel, like the Cancel button, so nothing is
   * written back.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }


  /**
   * In edit mode it loads name, type, array flag, implementation and component type from
   * baseAttribute and locks the type; otherwise it sets the defaults for a new parameter with most
   * optional controls disabled.
   */
  public void showProperties() {
    if (edit) {
      Class typeClass = null;

      // Array types are stored with a trailing "[]", which is stripped for display and shown
      // through the Array checkbox; OK appends it again. Example: "int[]" shows as "int" with
      // Array checked, and "int[][]" shows as "int[]".
      if (baseAttribute.type.endsWith("[]")) {
        jTextFieldType.setText(baseAttribute.type.substring(0, baseAttribute.type.
            lastIndexOf("[")));
        jCheckBoxArray.setSelected(true);
        jCheckBoxArray.setEnabled(true);
      }
      else {
        jTextFieldType.setText(baseAttribute.type);
        jCheckBoxArray.setSelected(false);
        jCheckBoxArray.setEnabled(true);
      }
      // The declared type cannot be changed while editing; only the array flag, name and related
      // options can.
      jButtonBrowse.setEnabled(false);
      jTextFieldType.setEditable(false);
      jTextFieldType.setBackground(Color.lightGray);
      jLabelType.setEnabled(false);
      try {

        // The class used to decide collection handling is the implementation class when one is
        // stored, otherwise the declared type; it is loaded only when Mutil.isEndType reports
        // false, so typeClass can remain null.
        if (baseAttribute.typeImp != null) {
          jTextFieldTypeImpl.setText(baseAttribute.typeImp);
          if (!Mutil.isEndType(baseAttribute.typeImp, parent.mapperClassLoader)) {
            typeClass = parent.mapperClassLoader.loadClass(jTextFieldTypeImpl.
                getText());
          }
        }
        else {

          if (!Mutil.isEndType(baseAttribute.type, parent.mapperClassLoader)) {
            typeClass = parent.mapperClassLoader.loadClass(jTextFieldType.
                getText());

          }
        }
      }
      catch (Exception e) {
        // A lookup failure is reported and leaves typeClass null, which falls through to disabling
        // the component type field below.
        parent.openErrorMessages(e, "Application Error");
      }
      if (typeClass != null) {
        // Only collection types enable component type entry; the field is prefilled with the
        // stored componentType.
        if (java.util.Collection.class.isAssignableFrom(typeClass)) {

          collectionPanel.jTextFieldType.setText(baseAttribute.componentType);
          collectionPanel.jTextFieldType.setEditable(true);
          collectionPanel.jTextFieldType.setEnabled(true);
          collectionPanel.jLabelType.setEnabled(true);
          collectionPanel.jButtonBrowse.setEnabled(true);

          collectionPanel.jTextFieldType.setBackground(Color.white);
        }
        else {
          collectionPanel.jTextFieldType.setEditable(false);
          collectionPanel.jTextFieldType.setEnabled(false);
          collectionPanel.jLabelType.setEnabled(false);
          collectionPanel.jButtonBrowse.setEnabled(false);

          collectionPanel.jTextFieldType.setBackground(Color.lightGray);
        }
      }
      else {
        collectionPanel.jTextFieldType.setEditable(false);
        collectionPanel.jTextFieldType.setEnabled(false);
        collectionPanel.jLabelType.setEnabled(false);
        collectionPanel.jButtonBrowse.setEnabled(false);

        collectionPanel.jTextFieldType.setBackground(Color.lightGray);

      }

      // A parent that exists but is not the method means the parameter is nested inside a compound
      // attribute, so local, return and implementation options are all locked and only the name
      // stays editable.
      if (!(baseAttribute.getParent() instanceof MethodElement) &&
          baseAttribute.getParent() != null) {

        jCheckBoxLocal.setEnabled(false);
        jCheckBoxLocal.setSelected(false);
        jButtonBrowseImpl.setEnabled(false);
        jTextFieldTypeImpl.setEditable(false);
        jTextFieldTypeImpl.setEnabled(false);
        jTextFieldTypeImpl.setBackground(Color.lightGray);
        jLabelTypeImpl.setEnabled(false);
        jCheckBoxReturn.setSelected(false);
        jCheckBoxReturn.setEnabled(false);
        jTextFieldName.setText(baseAttribute.getName());
        jTextFieldName.setEditable(true);
        jTextFieldName.setBackground(Color.white);
      } else {

      // Method-level parameter: the return and local states below decide the remaining controls.
      jCheckBoxLocal.setEnabled(true);

          // The method's own return parameter is displayed under the fixed name "RETURN" with the
          // name field locked.
          if (method.returnParam != null &&
              method.returnParam.equals(baseAttribute)) {
            jCheckBoxReturn.setSelected(true);
            // we can't allow editing of return param
            jCheckBoxReturn.setEnabled(false);
            jTextFieldName.setText("RETURN");
            jTextFieldName.setEditable(false);
            jTextFieldName.setBackground(Color.lightGray);
          }
          else {
            jCheckBoxReturn.setSelected(false);
         jCheckBoxReturn.setEnabled(false);
            jTextFieldName.setText(baseAttribute.getName());
               jTextFieldName.setEditable(true);
            jTextFieldName.setBackground(Color.white);
          }
          // if this is the return param, we can't allow setting
          // the param as local
          if (!jCheckBoxReturn.isSelected()) {
            jCheckBoxLocal.setEnabled(true);
            jCheckBoxLocal.setSelected(baseAttribute.localParam);
          }
          else {
            jCheckBoxLocal.setEnabled(false);
            jCheckBoxLocal.setSelected(false);
          }
          // A local parameter shows its initial value and cannot carry an implementation class.
          if (baseAttribute.localParam) {
            jPanelInitialValue.setVisible(true);
            jTextFieldInitialValue.setEnabled(true);
            jTextFieldInitialValue.setBackground(Color.white);
            if (baseAttribute.initialValue != null) {
              jTextFieldInitialValue.setText(baseAttribute.initialValue);
            }
            jButtonBrowseImpl.setEnabled(false);
            jTextFieldTypeImpl.setEditable(false);
            jTextFieldTypeImpl.setEnabled(false);
            jTextFieldTypeImpl.setBackground(Color.lightGray);
            jLabelTypeImpl.setEnabled(false);
          } else {
            jPanelInitialValue.setVisible(false);

            // The implementation class is offered only when Mutil.isPrimitive reports false or the
            // type is String under either spelling; for example "int" locks the field while
            // "java.lang.String" unlocks it.
            if (Mutil.isPrimitive(baseAttribute.type) &&
                ! ("String".equals(baseAttribute.type)) &&
                ! ("java.lang.String".equals(baseAttribute.type))) {
              jButtonBrowseImpl.setEnabled(false);
              jTextFieldTypeImpl.setEditable(false);
              jTextFieldTypeImpl.setEnabled(false);
              jTextFieldTypeImpl.setBackground(Color.lightGray);
              jLabelTypeImpl.setEnabled(false);
            }
            else {
              jButtonBrowseImpl.setEnabled(true);
              jTextFieldTypeImpl.setEditable(true);
              jTextFieldTypeImpl.setEnabled(true);
              jTextFieldTypeImpl.setBackground(Color.white);
              jLabelTypeImpl.setEnabled(true);
            }
          }

      }

      // Map compound attributes get a dialog 148 pixels taller (558 instead of 410) and a 448 high
      // options area to fit an entries panel.
      if (this.baseAttribute instanceof CompoundAttributeElement &&
          ( (CompoundAttributeElement) this.baseAttribute).isMap) {
        // map parameters get a larger dialog with a static or dynamic entries panel
        jPanelTotal.setMinimumSize(new Dimension(427, 558));
        jPanelTotal.setPreferredSize(new Dimension(427, 558));
        jPanelOptions.setMaximumSize(new Dimension(383, 448));
        jPanelOptions.setMinimumSize(new Dimension(383, 448));
        jPanelOptions.setPreferredSize(new Dimension(383, 448));
        jCheckBoxDynamic.setEnabled(true);
        // The stored dynamic flag chooses which entries panel is built; either one goes into the
        // SOUTH slot of jMidPanel and the checkbox mirrors the choice.
        if ( ( (CompoundAttributeElement) this.baseAttribute).isDynamicMap) {
          dynamicMapPanel = new DynamicMapPanel(parent, dmp,
                                                (CompoundAttributeElement)
                                                baseAttribute);
          jMidPanel.add(dynamicMapPanel, BorderLayout.SOUTH);
          jCheckBoxDynamic.setEnabled(true);
          jCheckBoxDynamic.setSelected(true);

        }
        else {
          hashPanel = new HashPanel(parent, dmp,
                                    (CompoundAttributeElement) baseAttribute);
          jMidPanel.add(hashPanel, BorderLayout.SOUTH);
          jCheckBoxDynamic.setEnabled(true);
          jCheckBoxDynamic.setSelected(false);
        }
      }

    }
    else { // !edit
      // New parameter defaults: name "untitled", implementation and component type locked until a
      // type is entered, and the return box usable only in this mode.
      jTextFieldName.setText("untitled");
      jButtonBrowseImpl.setEnabled(false);
      jTextFieldTypeImpl.setEditable(false);
      jTextFieldTypeImpl.setEnabled(false);
      jTextFieldTypeImpl.setBackground(Color.lightGray);
      jLabelTypeImpl.setEnabled(false);

      collectionPanel.jTextFieldType.setEditable(false);
      collectionPanel.jTextFieldType.setEnabled(false);
      collectionPanel.jLabelType.setEnabled(false);
      collectionPanel.jButtonBrowse.setEnabled(false);

      collectionPanel.jTextFieldType.setBackground(Color.lightGray);
     jCheckBoxDynamic.setSelected(false);
      jCheckBoxDynamic.setEnabled(false);
         jCheckBoxLocal.setSelected(false);
      jCheckBoxLocal.setEnabled(true);
      jPanelInitialValue.setVisible(false);
      jCheckBoxReturn.setEnabled(true);
      jCheckBoxReturn.setSelected(false);
      jCheckBoxArray.setSelected(false);
      jCheckBoxArray.setEnabled(true);

    }
  }

  /**
   * Runs the checks in a fixed order and returns false right after telling the user about the
   * first problem; it returns true when every check passes, with at most a warning shown.
   */
  private boolean validateProperties() {
    if (jTextFieldType.getText() != null &&
        jTextFieldType.getText().length() > 0) {
      // collection check

      if ( (collectionPanel.jTextFieldType.getText() != null &&
            collectionPanel.jTextFieldType.getText().length() > 0) &&
          Mutil.isPrimitive(collectionPanel.jTextFieldType.getText()) &&
          ! ("String".equals(collectionPanel.jTextFieldType.getText()))
          &&
          ! ("java.lang.String".equals(collectionPanel.jTextFieldType.getText()))) {
        {
          JOptionPane.showMessageDialog(this,
                                        "Collection component type must be of type Object!",
                                        "Invalid parameter properties",
                                        JOptionPane.PLAIN_MESSAGE);
          return false;
        }}
      // Only for a new parameter marked as return when the method already has one: answering No
      // aborts OK, Yes lets validation continue.
      if (jCheckBoxReturn.isSelected() && !edit && method.returnParam != null) {
        int n = JOptionPane.showConfirmDialog(
            this,
            "This Operation will replace method return param and remove all it's links. Are you sure ?",
            "A Follow-up Question",
            JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.NO_OPTION) {
          return false;
        }
      }
      // implementation check
     if (!Mutil.isPrimitive(jTextFieldType.getText()) ||
          "String".equals(jTextFieldType.getText())||
         "java.lang.String".equals(jTextFieldType.getText()))
      {
        try {
          // The type is loaded as typed, without "[]", since the array suffix is added only after
          // validation.
          Class classType = parent.mapperClassLoader.loadClass(jTextFieldType.
              getText());
          Class classTypeImpl = null;
          // An interface or abstract type needs a concrete implementation class that is assignable
          // to it. Example: java.util.List with java.util.ArrayList passes, with
          // java.util.AbstractList it is refused as abstract.
          if (classType.isInterface() ||
              Modifier.isAbstract(classType.getModifiers())) {

            String impl = jTextFieldTypeImpl.getText();
            if (impl == null || impl.length() <= 0) {
              JOptionPane.showMessageDialog(this,
                  "An Implementation Class for the: " + jTextFieldType.getText() +
                  " must be supplied",
                  "Invalid parameter properties",
                  JOptionPane.PLAIN_MESSAGE);
              return false;
            }
            classTypeImpl = parent.mapperClassLoader.loadClass(jTextFieldTypeImpl.getText());
            if (classTypeImpl.isInterface() ||
                Modifier.isAbstract(classTypeImpl.getModifiers()) ||
                !classType.isAssignableFrom(classTypeImpl)) {
              JOptionPane.showMessageDialog(this,
                  "The Implementation class must be a concrete class that derives or implements the main interface or abstract class",
                  "Invalid parameter properties",
                  JOptionPane.PLAIN_MESSAGE);
              return false;
            }

          }
         else {
            // now check if in Implementation TextField we have a implementaion Class
             // and not a primitive type
            String impl = jTextFieldTypeImpl.getText();
            impl = impl.trim();
            if (impl != null && impl.length() > 0) {

              if (Mutil.isEndType(impl,parent.mapperClassLoader)) {
                JOptionPane.showMessageDialog(this,
                                              "The Implementation class must derived or implement the main interface or abstract class",
                                              "Invalid parameter properties",
                                              JOptionPane.PLAIN_MESSAGE);
                return false;
              }
              else {

                classTypeImpl = parent.mapperClassLoader.loadClass(jTextFieldTypeImpl.getText());
                if (classTypeImpl.isInterface() ||
                    Modifier.isAbstract(classTypeImpl.getModifiers())) {
                  JOptionPane.showMessageDialog(this,
                                                "The Implementation class can not be an interface or abstract",
                                                "Invalid parameter properties",
                                                JOptionPane.PLAIN_MESSAGE);
                  return false;
                } else {
                if (!classType.isAssignableFrom(classTypeImpl)) {
                  JOptionPane.showMessageDialog(this,
                                                "The Implementation class must derived or implement the main interface or abstract class",
                                                "Invalid parameter properties",
                                                JOptionPane.PLAIN_MESSAGE);
                  return false;
                }
                }

              }

            }
          }
          // A collection type, or a non-collection type whose implementation is a collection,
          // requires a component type. When it is missing the field is unlocked and validation
          // fails; the message is shown only if the field was already enabled, so the first
          // attempt just unlocks it.
          if (java.util.Collection.class.isAssignableFrom(classType)) {

            if (collectionPanel.jTextFieldType.getText() == null ||
                collectionPanel.jTextFieldType.getText().length() <= 0) {
              // should enter componentType
              if (collectionPanel.jTextFieldType.isEnabled()) {
                JOptionPane.showMessageDialog(this,
                                              "A Component Type must be entered for collection type! ",
                                              "Invalid parameter properties",
                                              JOptionPane.ERROR_MESSAGE);
              }

              collectionPanel.jTextFieldType.setEditable(true);
              collectionPanel.jTextFieldType.setEnabled(true);
              collectionPanel.jLabelType.setEnabled(true);
              collectionPanel.jButtonBrowse.setEnabled(true);

              collectionPanel.jTextFieldType.setBackground(Color.white);

              return false;

            }

          }
          else {

            if (classTypeImpl != null && java.util.Collection.class.isAssignableFrom(classTypeImpl)) {
             if (collectionPanel.jTextFieldType.getText() == null ||
                collectionPanel.jTextFieldType.getText().length() <= 0) {

                    // should enter componentType
              if (collectionPanel.jTextFieldType.isEnabled()) {
                JOptionPane.showMessageDialog(this,
                                              "A Component Type must be entered for collection type! ",
                                              "Invalid parameter properties",
                                              JOptionPane.PLAIN_MESSAGE);
              }
                      collectionPanel.jTextFieldType.setEditable(true);
              collectionPanel.jTextFieldType.setEnabled(true);
              collectionPanel.jLabelType.setEnabled(true);
              collectionPanel.jButtonBrowse.setEnabled(true);

              collectionPanel.jTextFieldType.setBackground(Color.white);


               return false;

              }
            }

          }

          // The Dynamic Map flag is only warned about, not rejected, when both the type and a
          // given implementation are not maps; validation still succeeds.
          if (!java.util.Map.class.isAssignableFrom(classType)) {
            if (classTypeImpl != null && !java.util.Map.class.isAssignableFrom(classTypeImpl)) {
              if(jCheckBoxDynamic.isSelected()) {
                 JOptionPane.showMessageDialog(this,
                                                          "Warning: Dynamic indication was selected for a non Map type parameter. Indecation will be ignored!",
                                                          "Invalid parameter properties",
                                                          JOptionPane.PLAIN_MESSAGE);

              }
            }
          }

          return true;
        }
        catch (ClassNotFoundException cne) {
          // An unknown type or implementation class name is reported through the owner and fails
          // validation.
          parent.openErrorMessages(cne, "Class Loader Error");
          return false;
        }
      } else {
          // Primitive types cannot carry an implementation class; for example "int" with
          // "java.lang.Integer" is refused.
          String impl = jTextFieldTypeImpl.getText();
            impl = impl.trim();
          if (impl != null && impl.length() > 0) {
          JOptionPane.showMessageDialog(this,
                                        "Primitive type:" +  jTextFieldType.getText() + " can not have an Implementation class",
                                        "Invalid parameter properties",
                                        JOptionPane.PLAIN_MESSAGE);
          return false;

        }

      }
      return true;
    }
    else {
      // An empty parameter type is the first thing refused, before any other check.
      JOptionPane.showMessageDialog(this,
                                    "Parameter type must be entered",
                                    "Invalid parameter properties",
                                    JOptionPane.PLAIN_MESSAGE);
      return false;
    }
  }

  /**
   * Validates, optionally replaces the element after a component type or implementation change,
   * detects map types, copies the fields into baseAttribute, checks the name, loads map entries,
   * then enables saving and closes.
   */
  void jButtonOk_actionPerformed(ActionEvent e) {
    if (!validateProperties()) {
      return;
    }
    // While editing, a changed component type replaces the whole element after confirmation; on No
    // the component type and implementation fields are reset to the stored values and saving
    // continues with the other fields.
    if (edit && collectionPanel.jTextFieldType.getText() != null &&
        this.baseAttribute.componentType != null &&
        ! (collectionPanel.jTextFieldType.getText().equals(this.baseAttribute.componentType))) {

        int n = JOptionPane.showConfirmDialog(
            this,
            "Changing param component-type/type-Implementation will remove all it's links. Are you sure ?",
            "A Follow-up Question",
            JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
          try {
            // From here on baseAttribute refers to the new element that replaceBaseAttribute
            // spliced into the tree.
            this.baseAttribute = replaceBaseAttribute();

          }
          catch (Exception ex) {
            parent.openErrorMessages(ex, "Application Error");
            return;

          }

        }
        else {
          collectionPanel.jTextFieldType.setText(this.baseAttribute.
                                                 componentType);
          jTextFieldTypeImpl.setText(this.baseAttribute.typeImp);
        }

    } else if (edit && jTextFieldTypeImpl.getText() != null &&
        this.baseAttribute.typeImp != null) {
      if (! (jTextFieldTypeImpl.getText().equals(this.baseAttribute.typeImp))) {

                int n = JOptionPane.showConfirmDialog(
                   this,
                   "Changing param component-type/type-Implementation will remove all it's links. Are you sure ?",
                   "A Follow-up Question",
                   JOptionPane.YES_NO_OPTION);
               if (n == JOptionPane.YES_OPTION) {

                   try {
          this.baseAttribute = replaceBaseAttribute();

                   } catch (Exception ex) {
      parent.openErrorMessages(ex,"Application Error");
      return;

                   }

                       } else {
                     jTextFieldTypeImpl.setText(this.baseAttribute.typeImp);
                     collectionPanel.jTextFieldType.setText(this.baseAttribute.componentType);
                   }

    }
    }

    // Map detection for non-end types: a non-String component type is tested first, then the type
    // itself, then a given implementation class; with no implementation entered and a non-map
    // type, both map flags are cleared.
    if (!Mutil.isEndType(jTextFieldType.getText(), parent.mapperClassLoader)) {
      try {
        if (collectionPanel.jTextFieldType.getText() != null &&
            collectionPanel.jTextFieldType.getText().length() > 0) {
          if (!"String".equals(collectionPanel.jTextFieldType.getText())
              &&
              !"java.lang.String".equals(collectionPanel.jTextFieldType.
                                         getText())) {

            if (java.util.Map.class.isAssignableFrom(parent.
                mapperClassLoader.loadClass(collectionPanel.jTextFieldType.
                                            getText()))) {
              // it's a map
              if (this.baseAttribute instanceof CompoundAttributeElement) {
                ( (CompoundAttributeElement) this.baseAttribute).isMap = true;

              }

            }
          }
        }
        else {
          if (java.util.Map.class.isAssignableFrom(parent.mapperClassLoader.
                                                   loadClass(jTextFieldType.
              getText()))) {
            // it's a map
            if (this.baseAttribute instanceof CompoundAttributeElement) {
              ( (CompoundAttributeElement) this.baseAttribute).isMap = true;
            }
          }
          else {
            if (jTextFieldTypeImpl.getText() != null && jTextFieldTypeImpl.getText().length() > 0) {
              // Reached when the declared type is not a map but an implementation class was
              // entered.
              if (java.util.Map.class.isAssignableFrom(parent.
                                                       mapperClassLoader.
                  loadClass(jTextFieldTypeImpl.getText()))) {
                // it's a map
                ( (CompoundAttributeElement) this.baseAttribute).isMap = true;

              }
            } else {
              if (this.baseAttribute instanceof CompoundAttributeElement) {
                ( (CompoundAttributeElement) this.baseAttribute).isMap = false;
                ( (CompoundAttributeElement) this.baseAttribute).isDynamicMap =
                    false;
              }
            }
          }
        }
      }

      catch (Exception ex) {
        // A failed class lookup here is reported and OK stops, leaving the dialog open.
        parent.openErrorMessages(ex, "Application Error");
        return;
      }

    }
    // The type is always overwritten, while an empty implementation or component type field leaves
    // the stored value unchanged.
    this.baseAttribute.type = jTextFieldType.getText();
    if (jTextFieldTypeImpl.getText() != null &&
        jTextFieldTypeImpl.getText().length() > 0) {
      this.baseAttribute.typeImp = jTextFieldTypeImpl.getText();
    }
    if (collectionPanel.jTextFieldType.getText() != null &&
        collectionPanel.jTextFieldType.getText().length() > 0) {
      this.baseAttribute.componentType = collectionPanel.jTextFieldType.
          getText();

    }
    // The array flag is stored by appending "[]"; for example "int" with Array checked is saved as
    // "int[]".
    if (jCheckBoxArray.isSelected() && this.baseAttribute.type != null) {
      this.baseAttribute.type = this.baseAttribute.type + "[]";
    }

    // A local parameter keeps a non-empty initial value or null; a non-local parameter always has
    // its initial value cleared.
    if (jCheckBoxLocal.isSelected()) {
      this.baseAttribute.localParam = true;
      if (jTextFieldInitialValue.getText() != null &&
          jTextFieldInitialValue.getText().length() > 0) {
        this.baseAttribute.initialValue = jTextFieldInitialValue.getText();
      }
      else {
        this.baseAttribute.initialValue = null;
      }

    }
    else {
      this.baseAttribute.localParam = false;
      this.baseAttribute.initialValue = null;
    }
    // a non-return param must have a unique name
    if (!jCheckBoxReturn.isSelected()) {
      if (!isNameUnique(this.baseAttribute)) {
        JOptionPane.showMessageDialog(this,
                                      "Unique name must be entered",
                                      "Invalid parameter properties",
                                      JOptionPane.PLAIN_MESSAGE);
        return;
      }
    }
    else {

      this.baseAttribute.setName(jTextFieldName.getText());

    }
    // For map parameters in edit mode, the entries from the panel that matches the checkbox are
    // loaded and the dynamic flag is stored to match.
    if (edit &&
        this.baseAttribute instanceof CompoundAttributeElement &&
        ( (CompoundAttributeElement) this.baseAttribute).isMap) {
      try {
        if (jCheckBoxDynamic.isSelected()) {
          if (dynamicMapPanel != null) {
            dynamicMapPanel.loadEntries();
          }
        }
        else if (hashPanel != null) {
          hashPanel.loadEntries();
        }
        if (jCheckBoxDynamic.isSelected()) {
          ( (CompoundAttributeElement) this.baseAttribute).isDynamicMap = true;
        }
        else {
          ( (CompoundAttributeElement) this.baseAttribute).isDynamicMap = false;
        }
      }
      catch (Exception ex) {
        parent.openErrorMessages(ex, "Application Error");
        return;
      }
    }

    // Calls setName with the current name either on the parameter itself or, for a nested
    // parameter, on its compound parent.
    if ( (this.baseAttribute.getParent() instanceof MethodElement) ||
        this.baseAttribute.getParent() == null) {

      if (this.baseAttribute instanceof CompoundAttributeElement) {
        ( (CompoundAttributeElement) this.baseAttribute).setName( ( (
            CompoundAttributeElement) this.baseAttribute).getName());
      }
      else {
        this.baseAttribute.setName(this.baseAttribute.getName());
      }

    }
    else {
      ( (CompoundAttributeElement) this.baseAttribute.getParent()).setName( ( (
          CompoundAttributeElement) this.baseAttribute.getParent()).getName());
    }
    // Enables the project's save menu item and button before closing the dialog.
    dmp.parent.jMenuItemSaveProject.setEnabled(true);
         dmp.parent.buttonSave.setEnabled(true);
    cancel();
  }

  /**
   * Returns false for an empty name field. For method-level parameters, any other entry in
   * method.params (compared by equals) with the same name fails the check; nested parameters skip
   * the scan. On success the name is written into the given element. Example: with params "a" and
   * "b", renaming "b" to "a" returns false.
   */
  public boolean isNameUnique(BaseAttributeElement baseAttribute) {
    if (jTextFieldName.getText() != null && jTextFieldName.getText().length()>0) {
        // update the base attribute
        if (baseAttribute.getParent() instanceof MethodElement ||
            baseAttribute.getParent() == null) {
    if (method.params != null) {

      int size = method.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement) method.params.
            elementAt(i);
        if (!param.equals(baseAttribute)) {
          if (param.getName() != null &&
              param.getName().equals(jTextFieldName.getText())) {
            return false;
          }
        }
      }
    }
    }
        baseAttribute.setName(jTextFieldName.getText());
   return true;
   } else {
     return false;
   }
  }

  void jButtonBrowse_actionPerformed(ActionEvent e) {
  browseType(false);
  }

  void jButtonBrowseImpl_actionPerformed(ActionEvent e) {
    browseType(true);
  }
  /**
   * Opens the shared class browser modally and applies the first picked class to the type field,
   * or to the implementation field when isImplClass is true; nothing happens when no class is
   * picked.
   */
  void browseType(boolean isImplClass) {
    if (results != null) {
      results.clear();
    }
    else {
      results = new Vector();
    }
    ClassBrowser cb = parent.classBrowser;
    cb.setBrowser(results, false, false, false, "Browse parameter type");
    // center the dialog on the screen
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation( (screenSize.width - dlgSize.width) / 2,
                   (screenSize.height - dlgSize.height) / 2);
    // Being modal makes show block until the browser closes, so results is filled when the code
    // below reads it.
    cb.setModal(true);
    cb.show();

    if (results.size() > 0) {
     if (isImplClass) {
      try {
          Class type = parent.mapperClassLoader.loadClass(jTextFieldType.getText());
          Class typeImpl = parent.mapperClassLoader.loadClass((String)results.
                               elementAt(0));
        // The picked implementation must be assignable to the current type; otherwise an error is
        // shown and the browser is reopened recursively until a valid class or no class is chosen.
        if ( type.isAssignableFrom(typeImpl)) {
                postBrowseImpl();
      } else {
          JOptionPane.showMessageDialog(this,
                                        "Implementation Class must implement the type class!",
                                        "Error: ",
                                        JOptionPane.PLAIN_MESSAGE);
          browseType(true);
          return;
      }

      }
      catch (Exception ex) {
        // Errors loading the type or the picked class are reported, and neither field is changed.
        parent.openErrorMessages(ex, "Application Error");

      }
      }
      else {
        postBrowse();
      }
    }

  }
  /**
   * Callers invoke this only after checking that results holds at least one entry.
   */
  void postBrowse() {

    if (results != null) {
      jTextFieldType.setText((String) results.elementAt(0));
    }
  }

  void postBrowseImpl() {

    if (results != null) {
      jTextFieldTypeImpl.setText((String) results.elementAt(0));
    }
  }

  /**
   * Checking the box fixes the name to "RETURN" and turns off the local option; unchecking resets
   * the name to "untitled", so the earlier name is not restored.
   */
  void jCheckBoxReturn_actionPerformed(ActionEvent e) {
    // disable parameter name
    if (jCheckBoxReturn.isSelected()) {
          jTextFieldName.setText("RETURN");
          jTextFieldName.setEditable(false);
    jTextFieldName.setEnabled(false);
      jCheckBoxLocal.setSelected(false);
      jCheckBoxLocal.setEnabled(false);
      jTextFieldInitialValue.setEnabled(false);
      jTextFieldInitialValue.setBackground(Color.lightGray);
    } else {
  jTextFieldName.setText("untitled");
        jTextFieldName.setEditable(true);
    jTextFieldName.setEnabled(true);

      jCheckBoxLocal.setEnabled(true);
      if (jPanelInitialValue.isVisible()) {
           jTextFieldInitialValue.setEnabled(true);
      jTextFieldInitialValue.setBackground(Color.white);
      }
    }
  }

  /**
   * Switching between static and dynamic map entries asks for confirmation and swaps the entries
   * panel in jMidPanel; on No the checkbox is set back. The entries are written to the element
   * only when OK calls loadEntries.
   */
  void jCheckBoxDynamic_actionPerformed(ActionEvent e) {
   if (jCheckBoxDynamic.isSelected()) {
     int n = JOptionPane.showConfirmDialog(
      this,
      "Changing Map to Dynamic Will remove All Static Entries. Are you sure ?",
      "A Follow-up Question",
      JOptionPane.YES_NO_OPTION);
   if (n == JOptionPane.YES_OPTION) {
       jMidPanel.remove(hashPanel);
        dynamicMapPanel = new DynamicMapPanel(parent, dmp,
                                                    (
                                                        CompoundAttributeElement)
                                                    baseAttribute);
              jMidPanel.add(dynamicMapPanel, BorderLayout.SOUTH);
    // revalidate and repaint are needed because a panel was added or removed after the dialog had
    // already been laid out.
    jMidPanel.revalidate();
    jMidPanel.repaint();
   } else {
       jCheckBoxDynamic.setSelected(false);

     }
   }

    else {
     int n = JOptionPane.showConfirmDialog(
      this,
      "Changing Map to Static will remove All Dynamic Entries. Are you sure ?",
      "A Follow-up Question",
      JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {

               jMidPanel.remove(dynamicMapPanel);

              hashPanel= new HashPanel(parent,dmp,(CompoundAttributeElement)baseAttribute);
              jMidPanel.add(hashPanel,BorderLayout.SOUTH);
              jMidPanel.revalidate();
              jMidPanel.repaint();

            } else {
              jCheckBoxDynamic.setSelected(true);

            }
       }

  }

  /**
   * Local parameters show the initial value row and cannot be the return parameter; after
   * unchecking, the return box is re-enabled only for a new parameter, and in both cases the
   * implementation field state is recalculated.
   */
  void jCheckBoxLocal_actionPerformed(ActionEvent e) {

    if (jCheckBoxLocal.isSelected()) {

      jPanelInitialValue.setVisible(true);
      jTextFieldInitialValue.setEnabled(true);
      jTextFieldInitialValue.setBackground(Color.white);
      jCheckBoxReturn.setSelected(false);
      jCheckBoxReturn.setEnabled(false);
      handleImplementationOption();
    }
    else {
      jPanelInitialValue.setVisible(false);
      if (!edit) {
        jCheckBoxReturn.setEnabled(true);
      }
      handleImplementationOption();
    }

  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  /**
   * Closes without writing anything back; changes reach baseAttribute only through the OK path.
   */
  void cancel() {
    dispose();
  }

  void jTextFieldType_keyPressed(KeyEvent e) {
    handleImplementationOption();
  }

  /**
   * The implementation field is usable only when a type has been entered and the parameter is not
   * local; in every other case it is locked and its text is cleared.
   */
  public void handleImplementationOption() {
       if (jTextFieldType.getText() != null &&
          jTextFieldType.getText().length() > 0) {
             if (!jCheckBoxLocal.isSelected()) {
   jButtonBrowseImpl.setEnabled(true);
        jTextFieldTypeImpl.setEditable(true);
       jTextFieldTypeImpl.setEnabled(true);
        jTextFieldTypeImpl.setBackground(Color.white);
       jLabelTypeImpl.setEnabled(true);

        } else {
                jButtonBrowseImpl.setEnabled(false);
        jTextFieldTypeImpl.setEditable(false);
       jTextFieldTypeImpl.setEnabled(false);
        jTextFieldTypeImpl.setBackground(Color.lightGray);
       jLabelTypeImpl.setEnabled(false);
        jTextFieldTypeImpl.setText("");
        }
    } else {
       jButtonBrowseImpl.setEnabled(false);
        jTextFieldTypeImpl.setEditable(false);
       jTextFieldTypeImpl.setEnabled(false);
        jTextFieldTypeImpl.setBackground(Color.lightGray);
       jLabelTypeImpl.setEnabled(false);
        jTextFieldTypeImpl.setText("");
    }
  }

  /**
   * Builds a new element from the dialog fields, copies accessor and counter settings from the
   * tree's selected element, passes it through Mutil.handleBaseLink, puts it where baseAttribute
   * sat (in a compound parent's attributes, or in the method's params or return slot), fires the
   * matching ParamsTreeModel events, reselects it and rebuilds the links table.
   */
  BaseAttributeElement replaceBaseAttribute() throws Exception {
        TreePath selectedPath = null;
     BaseAttributeElement priviousBaseAttElement = null;
      // The element being replaced for the method-level case and the settings source are taken
      // from the tree selection, not from baseAttribute; with no selection nothing is copied.
      if (!dmp.jPanelParamsTree.treePanel.tree.isSelectionEmpty()) {
      selectedPath = dmp.jPanelParamsTree.treePanel.tree.getSelectionPath();

      priviousBaseAttElement = (BaseAttributeElement)selectedPath.
            getLastPathComponent();
      }
       // delete base attribute link fields and replace with the new param
      BaseAttributeElement bAtt = new BaseAttributeElement();
       bAtt.setName(jTextFieldName.getText());
       bAtt.type = jTextFieldType.getText();
       if (jTextFieldTypeImpl.getText() != null &&
          jTextFieldTypeImpl.getText().length() > 0) {
      bAtt.typeImp = jTextFieldTypeImpl.getText();
    }
    if (collectionPanel.jTextFieldType.getText() != null &&
        collectionPanel.jTextFieldType.getText().length() > 0) {
     bAtt.componentType = collectionPanel.jTextFieldType.
          getText();

    }
       if (priviousBaseAttElement != null) {
       bAtt.getAccessMethod = priviousBaseAttElement.getAccessMethod;
       bAtt.setAccessMethod = priviousBaseAttElement.setAccessMethod;
       bAtt.isFieldPublic = priviousBaseAttElement.isFieldPublic;
       bAtt.usePublicOn = priviousBaseAttElement.usePublicOn;
       bAtt.counterField = priviousBaseAttElement.counterField;
     bAtt.counterService = priviousBaseAttElement.counterService;
    bAtt.updatedCounter = priviousBaseAttElement.updatedCounter;
       }
      BaseAttributeElement newParent = null;
      // A non-null newParent marks the method-level case; null means the parameter lives inside a
      // compound attribute.
      if ( (baseAttribute.getParent() == null) ||
            (baseAttribute.getParent() instanceof MethodElement)) {
          newParent = new BaseAttributeElement();

      }


          // handleBaseLink may return a different element, which is why later code tests bAtt with
          // instanceof CompoundAttributeElement.
          bAtt = Mutil.handleBaseLink(bAtt, parent.mapperClassLoader);

      if (newParent == null) {
        // replace the attribute inside its compound parent
        int size2 = ( (CompoundAttributeElement)baseAttribute.getParent()).attributes.size();
        // The new element is inserted at the old one's index j, which pushes the old one to j + 1,
        // and then the old one is removed. Example: [x, old, y] with j = 1 becomes [x, new, old,
        // y], childIndex is 2, and the result is [x, new, y].
        for (int j = 0; j < size2; j++) {
            if ( ( (BaseAttributeElement)( (CompoundAttributeElement)baseAttribute.getParent()).
               attributes.
               elementAt(j)).equals(baseAttribute)) {
          ( (CompoundAttributeElement)baseAttribute.getParent()).attributes.insertElementAt(bAtt, j);
          bAtt.setParent(((CompoundAttributeElement)baseAttribute.getParent()));
         ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
             nodesInserted( (CompoundAttributeElement)baseAttribute.getParent(), j);
                // remove from params list
        int childIndex = ( (CompoundAttributeElement)baseAttribute.getParent()).indexOfChild(baseAttribute);
        ( (CompoundAttributeElement)baseAttribute.getParent()).attributes.removeElement(baseAttribute);
              ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                  nodesRemoved(baseAttribute, childIndex);
              break;
        }

      }
     ( (CompoundAttributeElement)baseAttribute.getParent()).setName( ( (CompoundAttributeElement)baseAttribute.getParent()).getName());
      }
      else {
          bAtt.setParent(method);
          newParent = bAtt;
          if (bAtt instanceof CompoundAttributeElement) {
               ((CompoundAttributeElement)bAtt).setName(bAtt.getName());
          } else {
                 bAtt.setName(bAtt.getName());
          }
         int index = -1;
                 // The name "RETURN" marks the return parameter: it takes over the method's
                 // returnParam slot at the same child index, and an exception is thrown when the
                 // current return parameter is not found.
                 if ("RETURN".equals(bAtt.getName())) {
                   index = method.indexOfChild(method.returnParam);
                   if (index > -1) {
                       method.returnParam = null;
                    ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                        nodesRemoved(priviousBaseAttElement, index);

                                     method.returnParam = newParent;
                                     ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                                         nodesInserted(method, index);


                   }
                 else {
                          throw new Exception("Error-Param not found in tree");
                 }


                 } else {
                    // Ordinary method parameters are removed and re-added at the same position in
                    // method.params so their order is kept; an exception is thrown when the
                    // selected element is not found.
                    index = method.indexOfChild(priviousBaseAttElement);
               if (index > -1) {

                 method.params.remove(priviousBaseAttElement);
                 ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                     nodesRemoved(priviousBaseAttElement, index);
                 method.params.add(index, newParent);
                 ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                     nodesInserted(method, index);

               }
               else {
                 throw new Exception("Error-Param not found in tree");

             }


          }

      }
        bAtt.updatedComponent = true;
       // A top-level parameter refreshes the method node; a nested one refreshes its parent node.
       if (baseAttribute.getParent() == null) {
       ( (ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                nodeChanged(method);
       } else {
                 ((ParamsTreeModel) (dmp.jPanelParamsTree.treePanel.tree.getModel())).
                                        nodeChanged(baseAttribute.getParent());
       }
                      // The last element of the selected path is replaced so the tree selection
                      // points at the new node instead of the removed one.
                      if (selectedPath != null) {
                      Object[] path = selectedPath.getPath();

                       path[selectedPath.getPathCount()-1] = bAtt;

                           dmp.jPanelParamsTree.treePanel.tree.setSelectionPath(new TreePath(path));

                      }
                       // The links table is rebuilt after the replacement, and the new element is
                       // returned for OK to keep editing.
                       dmp.buildLinksTable();

return bAtt;
  }

}
