/*
 * Dialog that creates or edits the link between the attribute selected in the mapper's parameter
 * tree and the jolt field selected in its jolt tree. A link has a direction ("in", "out" or
 * "both") and an optional rule for each direction. Construction builds the widgets and loads the
 * selected service's rules into two combo boxes whose indexes match the rules vector. It then
 * calls showLink, which looks for an existing link for the same service instance and field and
 * presets the radios, combos and direction from the field's access type and the attribute's read
 * or write access. The radio handlers keep direction current, and OK turns the selections into new
 * RuleElement copies, then either updates the found link or adds a new one to the attribute and
 * the panel's link list before refreshing the views and disposing.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
* <b>LinkBox.java</b> - Dialog for defining the properties of a link between a parameter attribute and a jolt field
*/

public class LinkBox extends JDialog  {

	/**
	 * Mapper panel whose parameter tree, jolt tree, link list and link table this dialog reads and
	 * updates.
	 */
	DlMapperPanel mapperPanel = null;	
	/**
	 * Owning mapper frame; used to report initialization errors and to enable its save menu item
	 * and save button once a link is added or changed.
	 */
	DlMapper parent = null;
	/**
	 * Link found by showLink for the selected service instance and field; it stays null when the
	 * dialog creates a new link, and that null is what sends the OK handler down its create path.
	 */
	LinkElement activeLink = null;
	/**
	 * Chosen direction, "in", "out" or "both"; set by showLink and by the radio handlers, and the
	 * OK handler refuses to proceed while it is null.
	 */
	String direction = null;
	/**
	 * RuleElement objects behind both combo boxes, in the same order as rulesIds, so a combo's
	 * selected index is used directly as an index into this vector.
	 */
	Vector rules = null;
	/**
	 * Ids taken from rules, one per element at the same index; these are the items both combo
	 * boxes display.
	 */
	Vector rulesIds = null;
	MapperJoltService service = null;
    
	/**
	* Constructor.
	* @param m parent frame
	* @param dlMapperPanel mapper panel the link belongs to
	*/
	public LinkBox(DlMapper m, DlMapperPanel dlMapperPanel) {

		super(m);
		this.parent = m;
		mapperPanel = dlMapperPanel;
		// Needed so processWindowEvent receives window events, including the closing event that
		// disposes the dialog.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// jbInit ends with showLink, which may already show a message and dispose the dialog
		// before the constructor returns; any exception it throws is reported through the mapper
		// instead of propagating to the caller.
		try {
			jbInit();
		} catch (Exception e) {
			parent.openErrorMessages(e,"Initialization Error");
		}
		pack();				   
	}
	
	/**
	 * Builds borders and widgets, wires listeners, assembles the panel tree and presets state from
	 * any existing link. Order matters: retrieveRules creates the two combo boxes, so it must run
	 * before they are added to their panels, and showLink runs last because it changes every
	 * widget and may dispose the dialog.
	 */
	private void jbInit() throws Exception{

		border1 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)),
				BorderFactory.createEmptyBorder(20, 20, 20, 20));
		border2 = BorderFactory.createEmptyBorder(30, 30, 30, 30);
		titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)), "Link Direction");
		border3 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(30, 30, 30, 30));
		border4 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"Link Direction");
		border5 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Link Direction"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		border6 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		border7 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		border8 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		titledBorder3 = new TitledBorder(border8, "Link Rule");
		border9 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Rule In"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		border10 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Rule Out"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		border11 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), BorderFactory.createEmptyBorder(20, 20, 20, 20));
		this.setTitle("Link Properties");
		getContentPane().setLayout(borderLayout1);
		setResizable(false);
		jPanelTotal.setLayout(borderLayout4);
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

    jPanelCheckIn.setLayout(borderLayout8);
    jLabelOut.setMaximumSize(new Dimension(60, 17));
    jLabelOut.setMinimumSize(new Dimension(60, 17));
    jLabelOut.setPreferredSize(new Dimension(60, 17));
    jLabelOut.setText("Rule Id:");
    jPanelCheckOut.setLayout(borderLayout9);
    jLabelIn.setMaximumSize(new Dimension(60, 17));
    jLabelIn.setMinimumSize(new Dimension(60, 17));
    jLabelIn.setPreferredSize(new Dimension(60, 17));
    jLabelIn.setText("Rule Id:");
    jRadioButtonBoth.setText("Both");
    jRadioButtonBoth.addActionListener(new java.awt.event.ActionListener() {
	
    public void actionPerformed(ActionEvent e) {

    		jRadioButtonBoth_actionPerformed(e);
    		}
    	});
      jPanelRuleOut.setBorder(border10);
      jPanelRuleOut.setDebugGraphicsOptions(-1);
      jPanelRuleOut.setLayout(borderLayout11);
      jRadioButtonOut.setText("Output");
      jRadioButtonOut.addActionListener(new java.awt.event.ActionListener() {
      
      public void actionPerformed(ActionEvent e) {

      		jRadioButtonOut_actionPerformed(e);
      }
      });

	jCheckBoxOut.setMinimumSize(new Dimension(73, 35));
	jCheckBoxOut.setText("Not Rule (else)");
	jCheckBoxOut.setMaximumSize(new Dimension(73, 35));
	jPanelFields.setLayout(borderLayout2);
	jPanelRuleIn.setBorder(border9);
	jPanelRuleIn.setDebugGraphicsOptions(-1);
	jPanelRuleIn.setLayout(borderLayout5);
	jPanelDirection.setLayout(borderLayout3);
	jPanelDirection.setBorder(border5);
	jLabelTietel.setFont(new Font("Dialog", Font.BOLD, 20));
	jLabelTietel.setText("Link Properties");
	jCheckBoxIn.setMinimumSize(new Dimension(73, 35));
	jCheckBoxIn.setText("Not Rule (else)");
	jCheckBoxIn.setMaximumSize(new Dimension(73, 35));
	jRadioButtonIn.setText("Input");
	jRadioButtonIn.addActionListener(new java.awt.event.ActionListener() {

		public void actionPerformed(ActionEvent e) {

			jRadioButtonIn_actionPerformed(e);
		}
	});
	jPanelOptions.setLayout(borderLayout6);
	jPanelRuleInChooserOut.setLayout(borderLayout10);
	jPanelRuleInChooserIn.setLayout(borderLayout7);
	borderLayout2.setVgap(5);
	jPanelEnvelope.setLayout(borderLayout12);
	jPanelEnvelope.setBorder(border11);

	getContentPane().add(jPanelTotal, BorderLayout.CENTER);
	jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
	jPanelButtons.add(jButtonOk, null);
	jPanelButtons.add(jButtonCancel, null);
	//retrieving all rules of the appropriate service
	retrieveRules();

	// From here on the combo box fields hold the boxes created by the retrieveRules call above;
	// before that call they are still null.
	jPanelTotal.add(jPanelEnvelope, BorderLayout.NORTH);
	jPanelEnvelope.add(jPanelFields, BorderLayout.NORTH);
	jPanelFields.add(jPanelTietel, BorderLayout.NORTH);
	jPanelTietel.add(jLabelTietel, null);
	jPanelEnvelope.add(jPanelOptions, BorderLayout.CENTER);
	jPanelOptions.add(jPanelDirection, BorderLayout.NORTH);
	// BorderLayout places Input at the top, Output in the middle and Both at the bottom, whatever
	// the order of these add calls.
	jPanelDirection.add(jRadioButtonOut, BorderLayout.CENTER);
	jPanelDirection.add(jRadioButtonBoth, BorderLayout.SOUTH);
	jPanelDirection.add(jRadioButtonIn, BorderLayout.NORTH);
	jPanelOptions.add(jPanelRuleIn, BorderLayout.CENTER);

	jPanelRuleIn.add(jPanelRuleInChooserIn, BorderLayout.CENTER);
	jPanelRuleInChooserIn.add(jComboBoxRuleIn, BorderLayout.CENTER);
	jPanelRuleInChooserIn.add(jLabelIn, BorderLayout.WEST);
	jPanelRuleIn.add(jPanelCheckIn, BorderLayout.SOUTH);
	jPanelCheckIn.add(jCheckBoxIn, BorderLayout.CENTER);
	jPanelOptions.add(jPanelRuleOut, BorderLayout.SOUTH);

	jPanelRuleOut.add(jPanelRuleInChooserOut, BorderLayout.CENTER);
	jPanelRuleInChooserOut.add(jComboBoxRuleOut, BorderLayout.CENTER);
	jPanelRuleInChooserOut.add(jLabelOut, BorderLayout.WEST);
	jPanelRuleOut.add(jPanelCheckOut, BorderLayout.SOUTH);
	jPanelCheckOut.add(jCheckBoxOut, BorderLayout.CENTER);
	
    // Runs only after every radio, combo and checkbox is in place, since it sets their selected
    // and enabled states.
    showLink();
	}

	/** Override processWindowEvent */
	protected void processWindowEvent(WindowEvent e) {
    
    	// Disposes on the closing event, then still passes the event to JDialog so its default
    	// handling and any window listeners run.
    	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      		closeWindow();
    }
    
    	super.processWindowEvent(e);
	}

	//applies the selected direction and rules to the link and closes the dialog
	void jButtonOk_actionPerformed(ActionEvent e) {

		//the lines below retrieve the index's of two combo boxes - 
		//jComboBoxRuleIn and jComboBoxRuleOut - from wich the user mast choose
		//his options with which he should connect the field
		String ruleIn = (String)jComboBoxRuleIn.getSelectedItem();
        	// This index is later used to read from rules, which holds the same elements in the
        	// same order as the combo's items.
        	int inIndex = jComboBoxRuleIn.getSelectedIndex();
        
       	 	String ruleOut = (String)jComboBoxRuleOut.getSelectedItem();
        	int outIndex = jComboBoxRuleOut.getSelectedIndex();
        
        	RuleElement inRule = null;
		RuleElement outRule = null;
	
		RuleElement rule = null;
	
        	String ruleExp = null;
        
        	// direction stays null when showLink matched none of its cases, for example a stored
        	// link whose direction is not out, in or both; OK then only shows a message.
        	if(direction!=null){
        	//if user has selected some rules in combo boxes

         		if(!ruleIn.equals("none") || !ruleOut.equals("none")){
			  
		 		// An out rule is built only when the direction includes output and a real rule is
		 		// selected; its id and expression are copied into a new RuleElement with the else
		 		// flag from the out checkbox. Example: direction "in" with some out rule still
		 		// selected leaves outRule null, because the out selection is ignored here.
		 		if(("out".equals(direction) || "both".equals(direction)) && !"none".equals(ruleOut)){
					rule = (RuleElement)rules.elementAt(outIndex);

					outRule = new RuleElement();
					outRule.id = rule.id;
					outRule.rule = rule.rule;
					outRule.useElse = jCheckBoxOut.isSelected();
				}

				// Same for the in rule; with direction "both" and "none" in the in combo, inRule
				// stays null while outRule may still be set.
				if(("in".equals(direction) || "both".equals(direction)) && !"none".equals(ruleIn)){				
					rule = (RuleElement)rules.elementAt(inIndex);
			
					inRule = new RuleElement();
					inRule.id = rule.id;
					inRule.rule = rule.rule;
					inRule.useElse = jCheckBoxIn.isSelected();
                		}
            		}
              
			// Edit path: the found link is updated in place only when isLinkChanged reports a
			// difference, so an unchanged OK leaves the save controls as they were.
			if(activeLink != null){
                
				//we deal with existing Link so need to check if it was changed
				if(isLinkChanged(activeLink, direction, inRule, outRule)){
					
					activeLink.setLinkDirection(direction);
					activeLink.setInRule(inRule);
					activeLink.setOutRule(outRule);

					// Enabling both save controls marks the project as having unsaved changes.
					parent.jMenuItemSaveProject.setEnabled(true);
					parent.buttonSave.setEnabled(true);
				}	
			}else{
                
			// Create path: the new link is filled from the currently selected jolt field, its
			// parent service and the selected attribute.
			LinkElement newLink = new LinkElement();
				JoltField field = getJoltField();
				// This local variable shadows the service field of the same name.
				MapperJoltService service = getJoltService();

				newLink.setLinkDirection(direction);
				newLink.setFieldName(field.getName());
				newLink.setFieldType(field.getSimpleType());
				newLink.setServiceName(service.getName());
				// Instance name is the service name, an underscore and the service index, e.g.
				// name ORDERS with index 2 gives ORDERS_2; showLink matches existing links on this
				// same string plus the field name, so both places must build it the same way.
				newLink.setServiceInstanceName(service.getName()+"_"+service.index);
				newLink.setInRule(inRule);
				newLink.setOutRule(outRule);
				newLink.setLinkContainer(getAttribute());

				// The attribute's links vector is created on its first link.
				if(getAttribute().getAttLinks() == null)
					getAttribute().setAttLinks(new Vector());
						
				//put new link into the links list 
				getAttribute().getAttLinks().addElement(newLink);				
				// The link is kept both in the attribute's list and in the panel's list;
				// putLinksByOrder is called after the add so it sees the new entry.
				mapperPanel.links.addElement(newLink);
				mapperPanel.putLinksByOrder();
				
                parent.jMenuItemSaveProject.setEnabled(true);
				parent.buttonSave.setEnabled(true);
			}

        ((ParamsTreeModel)mapperPanel.jPanelParamsTree.treePanel.tree.getModel()).nodeChanged(getAttribute());

        // Together with the nodeChanged call above, this refreshes the tree node and the links
        // table on both paths, even when an edited link was left unchanged.
        mapperPanel.jTableLinks.revalidate();
        mapperPanel.jTableLinks.repaint();


			// Reached only with a direction set, after the link has been stored or left as it was.
			closeWindow();
			 }else{
			// The dialog stays open so the user can pick a direction and press OK again.
			JOptionPane.showMessageDialog(this,"Direction option must be selected!","Invalid Properties", JOptionPane.PLAIN_MESSAGE);
        	}
    	}



    /**
	* Compares the recieved link attributes with one already exists 
	*/
    
    boolean isLinkChanged(LinkElement linkElement, String direction, RuleElement inRule, RuleElement outRule){
        
    	// direction is non-null here because the OK handler calls this only after checking it.
    	if(!direction.equals(linkElement.getLinkDirection()))
	   		return true;    
    	
    	// A missing stored rule counts as changed only if a new rule was built; otherwise equality
    	// is left to RuleElement.equals, comparing against an object the OK handler has just
    	// created, not the stored one.
    	if(linkElement.getInRule() == null){
       		if(inRule != null)
	    		return true;
    	}else{
			if(!linkElement.getInRule().equals(inRule))
	    		return true;
    	}
    
    	if(linkElement.getOutRule() == null){ 	    
			if(outRule != null)
	    		return true;
    	}else{
			if(!linkElement.getOutRule().equals(outRule))
	    		return true;
    }
    
    	// Reached only when direction, in rule and out rule all match the stored link.
    	return false;
	}

//INITIAL METHODS
	/**
	* Shows existing link if it is exists for current jolt param 
	*/
	void showLink(){
  
		// All three values come from the current selections in the mapper's two trees, so the
		// dialog expects an attribute and a jolt field to be selected when it is built.
		JoltField joltField = getJoltField();
		MapperJoltService service = getJoltService();
		AttributeElement attribute = getAttribute();
		
		//seeking for link already exists for such a jolt field and service instance
		boolean isInEditMode = false;
		
		if (attribute.getAttLinks() != null && attribute.getAttLinks().size()>0){

			Vector links = attribute.getAttLinks();                                                                                                       
			int linksSize = links.size();
			LinkElement currLink = null;
			
			for(int i=0; i<linksSize; i++){
				currLink = (LinkElement)links.elementAt(i);
				// A link matches when it has the same service instance name (name, underscore,
				// index) and the same field name; the first match ends the search.
				if(currLink.getServiceInstanceName().equals(service.getName()+"_"+service.index) && joltField.getName().equals(currLink.getFieldName()) ){
					isInEditMode = true;
					activeLink = currLink;
					break;  
				}         
				// Reset after each link that does not match, so activeLink is null whenever the
				// loop finishes without a match.
				activeLink=null;
			}                                                                                                          
		}
		
		// Direction stored in the found link; only the branch for fields that allow both
		// directions uses it.
		String givenDirection = null;
		
		if(isInEditMode){
			this.jLabelTietel.setText("Edit Link Properties");
			if(activeLink.getLinkDirection() != null)
				givenDirection = activeLink.getLinkDirection();
		}else
			this.jLabelTietel.setText("Edit Link Properties");
		
		// A null field skips all presetting and closes the dialog with a message.
		if(joltField!=null){
              
		// access type of the jolt field: 0 - none, 1 - in only, 2 - out only, 3 - both
		int type = joltField.getAccessType();
              
		// A field with access type NA can never be linked; refuseLink disables every option and
		// disposes.
		if(type == JoltField.NA){
			refuseLink("Can not link this jolt field!");
		}else if(type == JoltField.IN && isValidForIn(attribute)){
			
	    	// Input-only field and an attribute with read access (getter or usable public field):
	    	// only Input is offered, selected and fixed.
	    	jRadioButtonBoth.setSelected(false);
	    	jRadioButtonBoth.setEnabled(false);
	    	jRadioButtonIn.setSelected(true);
	    	jRadioButtonIn.setEnabled(true);
	    	jRadioButtonOut.setSelected(false);
	    	jRadioButtonOut.setEnabled(false);
	    	
	    	enableOutRule(false);
	    	enableInRule(true);
	    	
			showInRule();
	    	direction = "in";
		}else if(type == JoltField.OUT && isValidForOut(attribute)){
			
	    	// Output-only field and an attribute with write access: only Output is offered.
	    	jRadioButtonBoth.setSelected(false);
			jRadioButtonBoth.setEnabled(false);
	    	jRadioButtonIn.setSelected(false);
			jRadioButtonIn.setEnabled(false);
	    	jRadioButtonOut.setSelected(true);
	    	jRadioButtonOut.setEnabled(true);
        
	    	enableOutRule(true);
			showOutRule();
	    	enableInRule(false);
	    	direction = "out";
		}else if(type == JoltField.BOTH){
			// Offering a choice of directions needs both read and write access; otherwise the
			// dialog falls back to whichever single direction the attribute supports, and refuses
			// when it supports neither.
			if(isValidForOut(attribute) && isValidForIn(attribute)){
		   		// A new link, or an existing link with no stored direction, defaults to Both with
		   		// both rule editors enabled.
		   		if(givenDirection==null){
		    		jRadioButtonBoth.setSelected(true);
		    		jRadioButtonBoth.setEnabled(true);
		    		
		    		jRadioButtonIn.setSelected(false);
		    		jRadioButtonIn.setEnabled(true);
		    		jRadioButtonOut.setSelected(false);
		    		jRadioButtonOut.setEnabled(true);
	            
		    		enableOutRule(true);
		    		enableInRule(true);
			
		    		showOutRule();
		    		showInRule();
		    	
		    		direction = "both";
		    	}else if(givenDirection.equals("out")){
		     		// The stored direction is preselected, but all three radios stay enabled so
		     		// the user can switch; only the matching rule editor is enabled.
		     		jRadioButtonBoth.setSelected(false);
		    		jRadioButtonBoth.setEnabled(true);
		    		
		    		jRadioButtonIn.setSelected(false);
		    		jRadioButtonIn.setEnabled(true);
		    		jRadioButtonOut.setSelected(true);
		    		jRadioButtonOut.setEnabled(true);
	            
		    		enableInRule(false);
		    		enableOutRule(true);
			
		    		showOutRule();
		    		direction = "out";
		    	}else if(givenDirection.equals("in")){
		     		jRadioButtonBoth.setSelected(false);
		    		jRadioButtonBoth.setEnabled(true);
		    		jRadioButtonIn.setSelected(true);
		    		jRadioButtonIn.setEnabled(true);
		    		jRadioButtonOut.setSelected(false);
		    		jRadioButtonOut.setEnabled(true);
	            
		    		enableOutRule(false);
		    		enableInRule(true);
			
		    		showInRule();
		    		direction = "in";
		    	}else if(givenDirection.equals("both")){
		     		// A stored value other than out, in or both matches no branch here, so the
		     		// radios keep their initial state and direction stays null until the user
		     		// picks one.
		     		jRadioButtonBoth.setSelected(true);
		    		jRadioButtonBoth.setEnabled(true);
		    		jRadioButtonIn.setSelected(false);
		    		jRadioButtonIn.setEnabled(true);
		    		jRadioButtonOut.setSelected(false);
		    		jRadioButtonOut.setEnabled(true);
	            
		    		enableOutRule(true);
		    		showOutRule();
		    		enableInRule(true);
			
		    		showInRule();
		    		direction = "both";
		    	}
			}else if(isValidForOut(attribute)){
		    	// The field allows both directions but the attribute only has write access, so
		    	// Output is forced.
		    	jRadioButtonBoth.setSelected(false);
		    	jRadioButtonBoth.setEnabled(false);
		    	jRadioButtonIn.setSelected(false);
		    	jRadioButtonIn.setEnabled(false);
		    	jRadioButtonOut.setSelected(true);
		    	jRadioButtonOut.setEnabled(true);
	        
		    	enableOutRule(true);
		    	enableInRule(false);
		    	showOutRule();
		    	direction = "out";
	    	}else if(isValidForIn(attribute)){
		    	// Only read access is available, so Input is forced.
		    	jRadioButtonBoth.setSelected(false);
		    	jRadioButtonBoth.setEnabled(false);
		    	jRadioButtonIn.setSelected(true);
		    	jRadioButtonIn.setEnabled(true);
		    	jRadioButtonOut.setSelected(false);
		    	jRadioButtonOut.setEnabled(false);
		    	
		    	enableOutRule(false);
		    	enableInRule(true);
		    	showInRule();
		    	direction = "in";
	    	}else{
	    		// Neither access path works; the message is shown and the dialog disposed like
	    		// refuseLink, but without first disabling the widgets.
	    		JOptionPane.showMessageDialog(this, "Can not link this parameter field!","Invalid Properties",JOptionPane.PLAIN_MESSAGE);
		    	closeWindow();
    		}  
		}else{
			// Reached when the field allows one direction that the attribute cannot serve, e.g. an
			// IN field on an attribute with neither a getter nor a usable public field.
			refuseLink("Can not link this parameter field!");
		}
		}else{
			JOptionPane.showMessageDialog(this, "Failed to retrieve jolt field", "Invalid Properties", JOptionPane.PLAIN_MESSAGE);
		    closeWindow();
		}
	}


/**
* Sets in rule of ACTIVE_LINK object into the IN combo box
*/
    void showInRule(){

        	// Only an existing link has rules to show; for a new link the combo keeps its initial
        	// selection, the first item of rulesIds.
        	if(activeLink != null){

            	if(activeLink.getInRule()!=null){
            	    String ruleId = activeLink.getInRule().id;
            
            		// Selects by id among the combo's items; when the id is found, the selection
            		// change fires the combo's action listener, which sets the tooltip to that
            		// rule's expression.
            		jComboBoxRuleIn.setSelectedItem(ruleId);
	       
	       			boolean useElse = activeLink.getInRule().useElse;
	       			jCheckBoxIn.setSelected(useElse);
            }else{
            
            	// A link without an in rule shows "none" with the else flag cleared.
            	jCheckBoxIn.setSelected(false);
            		jComboBoxRuleIn.setSelectedItem("none");
                
            }
        }
    }

    /**
    * Sets out rule of ACTIVE_LINK object into the OUT combo box
    */
    

	void showOutRule(){
     
		// Mirror of showInRule for the out combo and the out checkbox.
		if(activeLink != null){
             
        	if(activeLink.getOutRule()!=null){
                
            	String ruleId = activeLink.getOutRule().id;
	   			jComboBoxRuleOut.setSelectedItem(ruleId);
                
           		boolean useElse = activeLink.getOutRule().useElse;
	   			jCheckBoxOut.setSelected(useElse);
			}else{
                
	    		jCheckBoxOut.setSelected(false);
	    		jComboBoxRuleOut.setSelectedItem("none");
				}
		}
	}
	
	/**
	* The method retrives and construct from Rule Elements vector of rules ids
	*/
	void retrieveRules(){
     
		// The service is the parent of the selected jolt field; when it is null nothing here runs
		// and both combo box fields stay null.
		MapperJoltService currService = getJoltService();

        	if(currService != null){
			
		// The service's rules are copied into a new vector so the placeholder can be added without
		// changing the service's own list.
		rules = new Vector();
                
		int length = currService.rules.size();
                
		RuleElement rule = null;
                
		RuleElement serviceRule = null;
        		for(int i=0; i<length; i++){
			serviceRule = (RuleElement)currService.rules.elementAt(i);
	    		rules.add(serviceRule);
		}
       
        //those rules will appear in the combo boxes
        if(!isNoneInRules())
        	rules.add(0, new RuleElement(null, "none"));
        	 	 	   
    	// rules and rulesIds have the same length and order, which the OK handler and the combo
    	// listeners rely on. Example: service rules r1 and r2 without a "none" id give rules
    	// [placeholder, r1, r2], so combo index 2 selects r2.
    	rulesIds = convertToStringsVector(rules); 
    	// Both combos are built from the same ids vector, so they offer the same choices in the
    	// same order.
    	jComboBoxRuleOut = new JComboBox(rulesIds);
    	jComboBoxRuleIn = new JComboBox(rulesIds);   
    	
		// Both rule editors start disabled; showLink enables the ones its chosen direction needs.
		enableInRule(false);
		enableOutRule(false);
	
	
		// Each combo's listener only updates that combo's tooltip; the OK handler reads the
		// selections directly.
		jComboBoxRuleOut.addActionListener(new java.awt.event.ActionListener(){
    		
    		public void actionPerformed(ActionEvent e){
    			
    			jComboBoxRuleOut_actionPerformed(e);
   			}
   		});
   		
   		jComboBoxRuleIn.addActionListener(new java.awt.event.ActionListener(){
   		
      		public void actionPerformed(ActionEvent e){
       	
       			jComboBoxRuleIn_actionPerformed(e);
       		}
		});      		
        }
	}
   
	/**
	* The method is necessary for "none" Rule Element to appear in rules list
	*/
	
	boolean isNoneInRules(){
    
   		// Looks for a rule whose id is the literal "none"; a service that already defines one gets
   		// no extra placeholder, so that id does not appear twice.
   		if(rules!=null){
           
			RuleElement rule = null;
        	String ruleId = null;
        	
    		for(int i=0; i<rules.size(); i++){
        			
	       			rule = (RuleElement)rules.elementAt(i);
			ruleId = rule.id;
                
       			if("none".equals(ruleId))
    				return true;
		}     
    }
    
    // Also false when rules is null.
    return false;                                                                                                                                                           
    }
	
	/**
	* The method is necessary for displaying the list of rules
	*/

	Vector convertToStringsVector(Vector compounds){
         
    	// Returns an empty vector for a null input; otherwise it holds one id per RuleElement at
    	// the same index, null ids included.
    	Vector rulesIds = new Vector();
        
    	if(compounds!=null)
    		for(int i=0; i<compounds.size(); i++)
    			rulesIds.add(i, ((RuleElement)compounds.elementAt(i)).id);
    	
        return rulesIds;
   	}
                      
 //ACTION METHODS 
	/**
    * Returns focused component from parameter pane of mapper.
    * If it can not be retrieved, than returns null.
    */


	AttributeElement getAttribute(){
	
		// Any failure, such as a selection that is not an AttributeElement, makes this return null
		// instead of throwing.
		try{	
			AttributeElement com = (AttributeElement)mapperPanel.jPanelParamsTree.treePanel.getTreeSelectedComp();
			return com;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
    * Returns focused jolt feild from Jolt panel of mapper.
    */
	
	JoltField getJoltField(){
		
		// Unlike getAttribute, nothing is caught here, so a selection that is not a JoltField
		// fails in the cast below.
		Object obj = mapperPanel.joltPanel.treePanel.getTreeSelectedComp();
	
		JoltField com = (JoltField)obj;

		return com;
	}
	
	/**
    * Returns Jolt Service that is parent of field jolt
    */
	
	MapperJoltService getJoltService(){
		
		// Takes the selected path in the jolt tree and returns its parent node, the service that
		// holds the selected field; this assumes a selection exists and that its parent node is a
		// MapperJoltService.
		MapperJoltService com = (MapperJoltService)mapperPanel.joltPanel.treePanel.tree.getSelectionPath().getParentPath().getLastPathComponent();
	
		return com;
	}
	
	/**
	* Calls when Cancel button pressed 
	*/
    void jButtonCancel_actionPerformed(ActionEvent e) {
		
		// Only OK writes to a link, so cancelling leaves any existing link exactly as it was.
		closeWindow();
    }
    
    /**
	* Calls when close event thrown
	*/
    void closeWindow(){
		
		// Cancel, window close, a finished OK and the refusals in showLink all end in this
		// dispose.
		dispose();
    }

	/**
	* No direction can be chosen: tells why and closes the window
	*/
    void refuseLink(String message){
		// When called from showLink this runs inside the constructor, before the caller can show
		// the dialog; every option is disabled before the message appears.
		jRadioButtonBoth.setSelected(false);
		jRadioButtonBoth.setEnabled(false);
		jRadioButtonIn.setSelected(false);
		jRadioButtonIn.setEnabled(false);
		jRadioButtonOut.setSelected(false);
		jRadioButtonOut.setEnabled(false);

		enableOutRule(false);
		enableInRule(false);

		JOptionPane.showMessageDialog(this, message,"Invalid Properties",JOptionPane.PLAIN_MESSAGE);
		closeWindow();
    }

	/**
	* When selected enables JComboBoxRuleIn and JCheckBoxIn
	*/
    void jRadioButtonIn_actionPerformed(ActionEvent e) {
		
		// The three radio buttons are in no ButtonGroup, so each handler clears the other two
		// itself to keep a single selection.
		jRadioButtonOut.setSelected(false);
    	jRadioButtonBoth.setSelected(false);
    	jRadioButtonIn.setSelected(true);
    	
    	// The OK handler reads this field, not the radios' selected state.
    	direction = "in";
    	
    	enableInRule(true);
    	enableOutRule(false);
    	
        // Lays out and repaints the dialog again after the enabled states changed.
        validate();
		repaint();
    }
    
    /**
	* When selected enables JComboBoxRuleOut and JCheckBoxOut
	*/
    
    void jRadioButtonOut_actionPerformed(ActionEvent e) {
      
      	jRadioButtonIn.setSelected(false);
    	jRadioButtonBoth.setSelected(false);
    	jRadioButtonOut.setSelected(true);
    	
    	direction = "out";
    	
    	enableOutRule(true);
    	enableInRule(false);
    	
        validate();
		repaint();
    }

    /**
	* When selected enables both "in" and "out" combo boxes and check boxes
	*/

    void jRadioButtonBoth_actionPerformed(ActionEvent e) {
      
      	jRadioButtonIn.setSelected(false);
    	jRadioButtonOut.setSelected(false);
    	jRadioButtonBoth.setSelected(true);
    	
    	// With Both, rules from either combo are used on OK.
    	direction = "both";
    	
    	enableInRule(true);
    	enableOutRule(true);
    	
        validate();
        repaint();
    }

    /**
	* Enables or disables fields responsible for defining In rule
	*/
    
    void enableInRule(boolean flag){
	
	  	// Checkbox and combo are always switched together, so the else flag can be edited only
	  	// while its rule can be chosen.
	  	if(flag){
	   		jCheckBoxIn.setEnabled(true);
	   		jComboBoxRuleIn.setEnabled(true);
	   	
	   	}else{
		    jCheckBoxIn.setEnabled(false);
		    jComboBoxRuleIn.setEnabled(false);
	    }
    }

    /**
	* Enables or disables fields responsible for defining Out rule
	*/
    
    
    void enableOutRule(boolean flag){
	
		if(flag){
	    	jCheckBoxOut.setEnabled(true);
	    	jComboBoxRuleOut.setEnabled(true);
		}else{
	    	jCheckBoxOut.setEnabled(false);
	    	jComboBoxRuleOut.setEnabled(false);
		}
	 }
    
    /**
	* Checks id access method for "write" for given attribute is available
	*/
    
    
    boolean isValidForOut(AttributeElement attribute){
	
		// Write access exists when the field is public and public access is on, or, with public
		// access off, a setter is known. Example: a public field with usePublicOn false and no
		// setter fails.
		if((attribute.isFieldPublic && attribute.usePublicOn)
		|| (!attribute.usePublicOn && attribute.setAccessMethod!=null))
	    	return true;
	
		return false;
  	}

  	/**
	* Checks id access method for "read" for given attribute is available
	*/
    
    boolean isValidForIn(AttributeElement attribute){
	
		// Same test as isValidForOut, but it needs a getter instead of a setter.
		if((attribute.isFieldPublic && attribute.usePublicOn)
		|| (!attribute.usePublicOn && attribute.getAccessMethod!=null))
	    	return true;
	
		return false;
  	}

  	/**
	* Shows corresponding rule expression after selecting one relative rule Id from
	* Out combo box
	*/


	void jComboBoxRuleOut_actionPerformed(ActionEvent e) {
        
    	// The combo index also indexes rules, because both vectors keep the same order; the
    	// tooltip then shows the chosen rule's expression.
    	int index = jComboBoxRuleOut.getSelectedIndex();
		String expression = ((RuleElement)rules.elementAt(index)).rule;
    	jComboBoxRuleOut.setToolTipText(expression);
   	}

    void jComboBoxRuleIn_actionPerformed(ActionEvent e) {
        
    	// Same as the out combo listener, for the in combo.
    	int index = jComboBoxRuleIn.getSelectedIndex();
	    String expression = ((RuleElement)rules.elementAt(index)).rule;
    	jComboBoxRuleIn.setToolTipText(expression);
	}

//DECLARED COMPONENTS	  
    BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Holds the button row at the bottom and the envelope with the title and all options at the
	 * top.
	 */
	JPanel jPanelTotal = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanelButtons = new JPanel();
	Border border1;
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();
	Border border2;
	TitledBorder titledBorder1;
	Border border3;
	Border border4;
	TitledBorder titledBorder2;
	Border border5;
	Border border6;
	Border border7;
	Border border8;
	TitledBorder titledBorder3;
	Border border9;
	Border border10;
	JPanel jPanelEnvelope = new JPanel();
	JPanel jPanelCheckIn = new JPanel();
	JLabel jLabelOut = new JLabel();
	JPanel jPanelCheckOut = new JPanel();
	JLabel jLabelIn = new JLabel();
	JPanel jPanelTietel = new JPanel();
	/**
	 * Created in retrieveRules rather than here, because its items come from the selected
	 * service's rules.
	 */
	JComboBox jComboBoxRuleOut = null;
	JRadioButton jRadioButtonBoth = new JRadioButton();
	JPanel jPanelRuleOut = new JPanel();
	JRadioButton jRadioButtonOut = new JRadioButton();
	JCheckBox jCheckBoxOut = new JCheckBox();
	JPanel jPanelFields = new JPanel();
	JPanel jPanelRuleIn = new JPanel();
	/**
	 * Created in retrieveRules for the same reason as the out combo.
	 */
	JComboBox jComboBoxRuleIn = null;
	JPanel jPanelDirection = new JPanel();
	JLabel jLabelTietel = new JLabel();
	BorderLayout borderLayout11 = new BorderLayout();
	JCheckBox jCheckBoxIn = new JCheckBox();
	BorderLayout borderLayout10 = new BorderLayout();
	JRadioButton jRadioButtonIn = new JRadioButton();
	JPanel jPanelOptions = new JPanel();
	BorderLayout borderLayout9 = new BorderLayout();
	BorderLayout borderLayout8 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	JPanel jPanelRuleInChooserOut = new JPanel();
	JPanel jPanelRuleInChooserIn = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	Border border11;
}
