/*
 * Fetches the Jolt packages from the open project's buffered parser, sorts them by name and opens
 * a modal PackagesBrowser over them. The caller's Vector is handed through to the browser, which
 * fills it with the packages the user picks. Because the dialog is modal, the Vector holds those
 * choices once showPackages returns. Session errors from the backend are rethrown as
 * BackendNotAccessibleException carrying the original message.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;

import bea.jolt.SessionException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class PackagesController 
{

	/**
	* This class control the call of PackagesBrowser
	*/
	DlMapper parent = null;
	/**
	 * Caller's Vector, passed on to the browser to receive the selected packages.
	 */
	Vector results = null;

	JoltParser parser = null;
	String errorMessage = null;
	
	JoltPackage[] joltPackages = null;


	public PackagesController ()
	{
	}

	public PackagesController (DlMapper parent, Vector vec)
	{
		this.parent = parent ;
		results = vec;
	}
	
	
	/**
	* pop packages browser if jolt parser already exitsts.
	*/
	public void showPackages() throws Exception 
	{
		
		try 
		{
	
			// Without a buffered parser the method returns quietly and no dialog appears.
			if ( parent.inWorkProject.general.getProjectBufferedParser() != null )
			{
				String errorMessage = null;
		
				JoltPackage[] joltPackages = null;
				joltPackages =  parent.inWorkProject.general.getProjectBufferedParser().getPackages();
				if (joltPackages == null)
				{
					errorMessage = "No available Packages";
				}
		
				if (errorMessage != null)
				{
					throw new Exception(errorMessage);
				}
		
				// Sorts the array in place before the browser is built, so table rows appear
				// alphabetically and row indices still match the array.
				putPackagesByOrder( joltPackages );
				PackagesBrowser browser = new PackagesBrowser(parent, results, joltPackages);
				//Center the window
				Dimension dlgSize   = browser.getPreferredSize();
				Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
				// The size is clamped to the screen before centering, so the computed position is
				// never negative. Example: a 500x600 dialog on a 1280x1024 screen is placed at
				// (390, 212).
				if (dlgSize.height > screenSize.height)
				{
					dlgSize.height = screenSize.height;
				}
				if (dlgSize.width  > screenSize.width)
				{
					dlgSize.width  = screenSize.width;
				}
				browser.setLocation((screenSize.width  - dlgSize.width ) / 2, (screenSize.height - dlgSize.height) / 2);
				browser.setModal(true);
				// For a modal dialog show blocks until the dialog is disposed by Add, Cancel or
				// closing the window.
				browser.show();
			}
		} 
		catch (SessionException se) 
		{
			throw new BackendNotAccessibleException("Jolt packages are not available: "+se.getMessage(),se);
		} 
		catch (Exception e) 
		{
			throw e;
		}
  }

	/**
	* putPackagesByOrder sorts the packages received from jolt
	* by name, ignoring case
	*/
	void putPackagesByOrder(JoltPackage[] joltPackages )
	{
		Vector packageVec  = new Vector();
		for (int i = 0; i < joltPackages.length; i++)
		{
			packageVec.add(joltPackages[i]);
		}
		Collections.sort(packageVec,new PackagesComperator());
		for (int i = 0; i < packageVec.size(); i++)
		{
			// Results are written back into the same array, so the caller's array is reordered.
			// Example: beta, Alpha, gamma becomes Alpha, beta, gamma.
			joltPackages[i]  = (JoltPackage)packageVec.elementAt(i);
		}
	}

	class PackagesComperator implements Comparator
	{
		
		/**
		 * Compares package names ignoring case; a JoltPackage is ordered before an object that is
		 * not one.
		 */
		public int compare(Object obj1,  Object obj2) 
		{
			boolean joltPack1 = obj1 instanceof JoltPackage;
			boolean joltPack2 = obj2 instanceof JoltPackage;

			if (joltPack1 == joltPack2)
			{
				return ((JoltPackage)obj1).getName().compareToIgnoreCase(((JoltPackage)obj2).getName());
			}
			else if (joltPack1)
			{
				return -1;
			}
			else
			{
				return 1;
			}

		}
	}

}
