/*
 * Shows one project as a tabbed pane: a properties tab, a services-source tab and one tab per
 * service group, all rebuilt by showProject from a ProjectElement. A blue tab title marks the tab
 * whose edits are pending. When the selection changes, the handler saves that tab before
 * switching, and it returns the user to that tab if the save fails. The DlMapper given to load is
 * shared with every tab panel and is read by the handler and by KListener, so load must run before
 * showProject or any tab switch. KListener enables the parent's save controls when a key changes
 * text.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs and children for the single project.
 */
public class ProjectPanel extends JPanel
{
	/**
	 * Returned by both converters below when their input is null.
	 */
	private static final String			EMPTY_STRING		= "";

    // parent - mainWin
    private DlMapper                    parent              = null;
    
    
    
    JPanel                              jPanelMain          = new JPanel();
    BorderLayout                        borderLayout1       = new BorderLayout();
    Border                              border1;
    TitledBorder                        titledBorder1;
    Border                              border2;
    TitledBorder                        titledBorder2;
    Border                              border3;
    TitledBorder                        titledBorder3;
    Border                              border4;
    TitledBorder                        titledBorder4;
    
    JTabbedPane                         jTabbedPaneProject  = new JTabbedPane();
    
    Border                              border6;
    BorderLayout                        borderLayout6       = new BorderLayout();
    BorderLayout                        borderLayout7       = new BorderLayout();
    BorderLayout                        borderLayout8       = new BorderLayout();
    GridBagLayout                       gridBagLayout1      = new GridBagLayout();
    Border                              border8;
    Border                              border10;
    JPanel                              jPanel1             = new JPanel();
    BorderLayout                        borderLayout14      = new BorderLayout();
    BorderLayout                        borderLayout13      = new BorderLayout();
    BorderLayout                        borderLayout3       = new BorderLayout();
    BorderLayout                        borderLayout2       = new BorderLayout();
    
    JPanel                              jPanelProject       = new JPanel();
    JLabel                              jLabel2             = new JLabel();
    JPanel                              jPanel3             = new JPanel();
    JLabel                              jLabelBackendType   = new JLabel();
    JPanel                              jPanel2             = new JPanel();
    JPanel                              jPaneljoltServicesSource  = new JPanel();
    BorderLayout						borderLayout4       = new BorderLayout();
    
    Border								border11;
    Border								border12;
    JPanel                              jPanelSources       = new JPanel();
    JButton                             jButtonRemove       = new JButton();
    JButton                             jButtonAdd          = new JButton();
    JButton								jButtonUp           = new JButton();
    JButton								jButtonDown         = new JButton();
    JButton								jButtonEdit         = new JButton();
    JButton								jButtonBlank        = new JButton();
    Border								border13;
    Border								border14;
    
    /**
     * Set by showProject to the panels it creates; the handlers reach the tab components through
     * the tabbed pane, not through these fields.
     */
    private ProjectPropertiesPanel      projectPropertiesPanel  = null;
    private ServicesSourcePanel         servicesSourcePanel     = null;
    private ServiceGroupPanel           serviceGroupPanel       = null;
    Border                              border5;
    TitledBorder                        titledBorder5;


    //Construct the panel
    public ProjectPanel()
    {
        // An exception from jbInit is only printed, so the panel can be left partly built without
        // the caller knowing.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Stores the main window that the tab panels receive and that the change handler and KListener
     * dereference; call it before showProject.
     */
    void load(DlMapper parent)
    {
        this.parent = parent;
    }



    //Component initialization
    private void jbInit() throws Exception
    {
        jTabbedPaneProject.setToolTipText("Project Properties");
        
        
        
        // Only the tabbed pane is placed in jPanelMain, and only jPanelMain is added to this
        // panel.
        jPanelMain.add(jTabbedPaneProject, BorderLayout.CENTER);
        // Listening on the selection model routes every selection change, including those made in
        // code by removeAll, add and setSelectedIndex, to the save-and-switch handler.
        jTabbedPaneProject.getModel().addChangeListener(
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    jTabbedPaneProject_stateChanged(e);
                }
            }
        );
        
        this.add(jPanelMain);
    }
    

    /**
     * Show project information in a tab.
     */
    public void showProject(ProjectElement project)
    {
        // if a project is displayed, correct it's tabs accordingly
        int tabCount = jTabbedPaneProject.getTabCount();
        // Clearing the pane first means each call rebuilds every tab from the given project; with
        // a null project the pane is left empty.
        jTabbedPaneProject.removeAll();
        
        if(project != null)
        {
            String title = null;
            
            // Project Properties tab
            projectPropertiesPanel = new ProjectPropertiesPanel(parent);
            title = "Project ";
            projectPropertiesPanel.showProjectProperties(project);
            // Adding the first tab to an empty pane selects it, which fires the change handler;
            // with no blue tab yet, nothing is saved.
            jTabbedPaneProject.add(projectPropertiesPanel, title);
            
            // Services Source tab
            servicesSourcePanel = new ServicesSourcePanel(parent);
            title = "Services Source ";
            servicesSourcePanel.showServicesSource(project);
            jTabbedPaneProject.add(servicesSourcePanel, title);
            
            // Service Group tab(s)
            if(project.general.serviceGenerator.serviceGroups != null)
            {
                int groupSize = project.general.serviceGenerator.serviceGroups.size();
                for(int i = 0;  i < groupSize; i++)
                {
                    serviceGroupPanel = new ServiceGroupPanel(parent, (ServiceGroup)project.general.serviceGenerator.serviceGroups.elementAt(i)); 
                    // Tabs are numbered from zero in vector order, so three groups give "Service
                    // Group 0", "Service Group 1" and "Service Group 2" after the Project and
                    // Services Source tabs.
                    title = "Service Group " + (new Integer(i)).toString();
                    serviceGroupPanel.showGroup(project);
                    jTabbedPaneProject.add(serviceGroupPanel, title);
                }
                // An existing but empty group vector gets a new empty group added to the project
                // itself, so the model changes just by being displayed.
                if(groupSize==0)
                {
                    ServiceGroup sGroup = new ServiceGroup();
                    project.general.serviceGenerator.serviceGroups.addElement(sGroup);
                    ServiceGroupPanel serviceGroupPanel = new ServiceGroupPanel(parent, sGroup);
                    title = "Service Group " + (new Integer(0)).toString();
                    serviceGroupPanel.showGroup(project);
                    jTabbedPaneProject.add(serviceGroupPanel, title);
                }
                
                        
            }
            else
            {
                // A null vector is replaced by a new one holding one empty group, which matches
                // the empty-vector case above.
                project.general.serviceGenerator.serviceGroups = new Vector<ServiceGroup>();;
                //No service group yet (new project), first time => display an empty group.
                ServiceGroup sGroup = new ServiceGroup();
                project.general.serviceGenerator.serviceGroups.addElement(sGroup);
                
                serviceGroupPanel = new ServiceGroupPanel(parent, sGroup);
                title = "Service Group " + (new Integer(0)).toString(); 
                serviceGroupPanel.showGroup(project);
                jTabbedPaneProject.add(serviceGroupPanel, title);
                        
            }
            
            // Marks the first tab as the pending one, so leaving it triggers its save in the
            // change handler.
            jTabbedPaneProject.setForegroundAt(0, Color.blue);
        }
    }
    
    /**
     * Maps null to the empty string and returns any other string unchanged.
     */
    private String string2string(String string)
    {
        if(string == null)
            return EMPTY_STRING;
        return string;
    }
    
    /**
     * Joins elements with commas and no spaces, so a vector of "a", "b", "c" gives "a,b,c"; both
     * null and an empty vector give "".
     */
    private String vector2string(Vector vector)
    {
        if(vector == null)
            return EMPTY_STRING;
        
        StringBuffer sb = new StringBuffer();
        int size = vector.size();
        for(int i=0; i<size; i++)
        {
            if(i>0)
                sb.append(',');
            sb.append(vector.elementAt(i));
        }
        
        return sb.toString();
    }
    
    /**
     * Save the properties in the current tab.
     */
    boolean saveProperties()
    {
        // Saves only the selected tab, by calling that panel's own saveProperties and returning
        // its result.
        int selectedIndex = jTabbedPaneProject.getSelectedIndex();
        // No tab is selected, for example after showProject with a null project.
        if(selectedIndex == -1)
            return false;
        
        if(jTabbedPaneProject.getComponentAt(selectedIndex) instanceof ServiceGroupPanel)
        {
            ServiceGroupPanel sgp = (ServiceGroupPanel)jTabbedPaneProject.getComponentAt(selectedIndex);
            return sgp.saveProperties();
        }
        if(jTabbedPaneProject.getComponentAt(selectedIndex) instanceof ServicesSourcePanel)
        {
            ServicesSourcePanel ssp = (ServicesSourcePanel)jTabbedPaneProject.getComponentAt(selectedIndex);
            return ssp.saveProperties();
        }
        if(jTabbedPaneProject.getComponentAt(selectedIndex) instanceof ProjectPropertiesPanel)
        {
            ProjectPropertiesPanel ppp = (ProjectPropertiesPanel)jTabbedPaneProject.getComponentAt(selectedIndex);
            return ppp.saveProperties();
        }

        
        // The selected component is not one of the three known panel types.
        return false;
        
    }
    
    /**
     * Auto-save changed tabs as user switches between tabs.
     */
    void jTabbedPaneProject_stateChanged(ChangeEvent e)
    {
        // During removeAll the selection drops to -1, and the early return keeps the handler from
        // acting on an empty pane.
        int selectedIndex = jTabbedPaneProject.getSelectedIndex();
        if(selectedIndex == -1)
            return;

        boolean savedFlag = false;
        // The tab being left is the one still marked blue but no longer selected. Its save runs
        // before the new tab is shown.
        for(int j=0; j<jTabbedPaneProject.getTabCount(); j++)
        {
            //Save changes in a previos tab
            if(jTabbedPaneProject.getForegroundAt(j).equals(Color.blue)
                && j != selectedIndex)
            {
                if(jTabbedPaneProject.getComponentAt(j) instanceof ServiceGroupPanel)
                {
                    ServiceGroupPanel sgp = (ServiceGroupPanel)jTabbedPaneProject.getComponentAt(j);
                    if(!sgp.saveProperties())
                    {
                        // Reselecting the failed tab fires this handler again, but that tab is now
                        // selected and so is not saved a second time; the user stays on it to
                        // correct the input.
                        jTabbedPaneProject.setSelectedIndex(j);
                        return;
                    }
                }
                else if(jTabbedPaneProject.getComponentAt(j) instanceof ServicesSourcePanel)
                {
                    ServicesSourcePanel ssp = (ServicesSourcePanel)jTabbedPaneProject.getComponentAt(j);
                    if(!ssp.saveProperties())
                    {
                        jTabbedPaneProject.setSelectedIndex(j);
                        return;
                    }
                }
                else if(jTabbedPaneProject.getComponentAt(j) instanceof ProjectPropertiesPanel)
                {
                    ProjectPropertiesPanel ppp = (ProjectPropertiesPanel)jTabbedPaneProject.getComponentAt(j);
                    if(!ppp.saveProperties())
                    {
                        jTabbedPaneProject.setSelectedIndex(j);
                        return;
                    }
                }
            }
        }//for(int j=0; ...
        
        

        //Show new tab
        if(jTabbedPaneProject.getComponentAt(selectedIndex) instanceof ServiceGroupPanel)
        {
            // Reads the parent's in-work project, so this needs load to have been called with a
            // window whose inWorkProject is set.
            ServiceGroupPanel sgp = (ServiceGroupPanel)jTabbedPaneProject.getComponentAt(selectedIndex);
            
            // The additional-options field and its label show only when the project has a
            // customized services creator, and are hidden otherwise.
            if(this.parent.inWorkProject.general.getCustomizedServicesCreator()!=null) 
            {
            	sgp.jTextFieldAdditionalOptions.setVisible(true);
            	sgp.jLabelAdditionalOptions.setVisible(true);
            }
            else 
            {
            	sgp.jTextFieldAdditionalOptions.setVisible(false);
            	sgp.jLabelAdditionalOptions.setVisible(false);            	
           	
            } 
                    	
        }
        
        // After this step and the loop below, only the selected tab is blue, which keeps a single
        // pending tab for the next switch.
        jTabbedPaneProject.setForegroundAt(selectedIndex, Color.blue);
        
        //Change all other tabs to black
        for(int j=0; j<jTabbedPaneProject.getTabCount(); j++)
        {
            if(j != selectedIndex)
                jTabbedPaneProject.setForegroundAt(j, Color.black);
        }
        
    }

    
    /**
     * Returns the directory part of a path ending in "_dl.xml". For "/a/b/x_dl.xml" with "/" as
     * separator this gives "/a/b". Any other suffix gives null.
     */
    String extractDlPath(String fullPath)
    {
        if(!fullPath.endsWith("_dl.xml"))
            return null;
        
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        // A separator found only at index 0, as in "/x_dl.xml", or no separator at all, falls
        // through to null.
        if(separatorIndex > 0)
            return fullPath.substring(0, separatorIndex);
        
        return null;
    }
    
    /**
     * Returns the file-name part of a path ending in "_dl.xml", so "/a/b/x_dl.xml" gives
     * "x_dl.xml". Any other suffix gives null.
     */
    String extractDlXmlName(String fullPath)
    {
        if(!fullPath.endsWith("_dl.xml"))
            return null;
        
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        // Skips the separator itself and keeps everything after it.
        if(separatorIndex > 0)
            return fullPath.substring(separatorIndex + 1, fullPath.length());
        
        // Without a separator past index 0, the whole path is returned, so "x_dl.xml" and
        // "/x_dl.xml" both come back unchanged.
        return fullPath;
    }
    
    
    
//  Inner classes
    /**
     * General hadler for JTextField, which makes an elaborate test 
     * on what text-related key event occured.
     */
    public class KListener extends KeyAdapter
    {
        /**
         * Typed, pressed and released events all go through the same check, so a single keystroke
         * can run it up to three times; enabling is idempotent.
         */
        public void keyTyped(KeyEvent e)
        {
            checkChanges(e);
        }

        public void keyPressed(KeyEvent e)
        {
            checkChanges(e);
        }

        public void keyReleased(KeyEvent e)
        {
            checkChanges(e);
        }
        
        public void checkChanges(KeyEvent e)
        {
            // Only events that Mutil.isKeyTextModifier accepts count as edits. Navigation keys
            // that fail that check leave the save controls as they are.
            if(Mutil.isKeyTextModifier(e))
            {
            	// Nothing here disables the save controls again; the parent's fields must be
            	// accessible from this package.
            	parent.jMenuItemSaveProject.setEnabled(true);
                parent.buttonSave.setEnabled(true);
            }
        }
        
    }//public class KListener extends KeyAdapter


}//public class ProjectPanel extends JPanel
