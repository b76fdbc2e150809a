/*
 * Collects services from the open project, sorts them by name and opens a modal ServiceBrowser
 * that writes the user's picks into the caller's results vector. showServices either asks the
 * project for the services of the comma-separated packages or takes all services from its buffered
 * parser. It shows an error dialog when no array comes back; otherwise it sorts the array in
 * place, wraps each entry in a MapperJoltService, then centers and shows the browser. Because the
 * browser is modal, showServices returns only after it is closed, and backend session failures
 * surface as BackendNotAccessibleException.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.jolt.JoltService;

import bea.jolt.SessionException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ServicesController {
    /**
     * Comma-separated package names; null or empty means all services of the project are listed.
     */
    String packages = null;
    DlMapper parent;
    Vector results = null;
    private static final String EMPTY_STRING = "";
    public ServicesController() {
    }

    public ServicesController(DlMapper parent, Vector results, String packages) {
        super();
        this.parent = parent;
        this.results = results;
        this.packages = packages;
    }

    public void showServices() throws Exception {
        try {
            // there is a project issued
            if (parent.inWorkProject.general.getProjectBufferedParser() != null) {
                JoltService[] joltServices = null;
                String errorMessage =
                    null;
                if (packages != null && packages.length() > 0) {
                    Vector vectorPackages = new Vector();
                    // Splits on commas and keeps the first occurrence of each name, so "a,b,a"
                    // yields [a, b]; StringTokenizer skips empty tokens, so "a,,b" also yields [a,
                    // b].
                    StringTokenizer st = new StringTokenizer(packages, ",");
                    String currPackageToken = null;
                    while (st.hasMoreTokens()) {
                        currPackageToken = st.nextToken();
                        if (!vectorPackages.contains(currPackageToken))
                            vectorPackages.addElement(currPackageToken);
                    }
                    joltServices =
                            parent.inWorkProject.general.getServicesOfListedPackages(parent.inWorkProject.general.getProjectBufferedParser(),
                                                                                     vectorPackages);
                } else
                    // there is no defined package
                joltServices =
                        parent.inWorkProject.general.getProjectBufferedParser().getServices();
                if (joltServices == null) {
                    errorMessage = "No available Services";
                }
                // errorMessage is set only when no array came back; an empty array still opens the
                // browser with no rows.
                if (errorMessage != null) {
                    JOptionPane.showMessageDialog(parent, errorMessage,
                                                  "Error",
                                                  JOptionPane.ERROR_MESSAGE);

                    // everything is all-right
                } else {
                    // Sorting has to happen before servicesToVector so the table rows come out in
                    // name order.
                    putServicesByOrder(joltServices);
                    ServiceBrowser browser =
                        new ServiceBrowser(parent, results,
                                           servicesToVector(joltServices));
                    // center the service browser dialog on the screen
                    Dimension dlgSize = browser.getPreferredSize();
                    Dimension screenSize =
                        Toolkit.getDefaultToolkit().getScreenSize();
                    // Clamping to the screen keeps the origin non-negative; a 400x516 dialog on a
                    // 1024x768 screen is placed at (312, 126).
                    if (dlgSize.height > screenSize.height)
                        dlgSize.height = screenSize.height;
                    if (dlgSize.width > screenSize.width)
                        dlgSize.width = screenSize.width;
                    browser.setLocation((screenSize.width -
                                         dlgSize.width) / 2,
                                        (screenSize.height -
                                         dlgSize.height) / 2);
                    // Modal makes show block until the browser disposes itself, so results is
                    // filled by the time this method returns.
                    browser.setModal(true);
                    browser.show();
                }
            }
        } catch (SessionException se) {
            // Keeps the SessionException as the cause while prefixing its message.
            throw new BackendNotAccessibleException("The jolt services are not available due to: " +
                                                    se.getMessage(), se);
        } catch (Exception e) {
            throw e;
        }
    }

    // sorts the services in place by name, ignoring case
    void putServicesByOrder(JoltService[] joltServices) {
        // Collections.sort is stable, so names equal apart from case keep their relative order;
        // for example "beta","Alpha" becomes "Alpha","beta". The sorted elements are written back
        // into the same array, so the caller's array is reordered.
        Vector serviceVec = new Vector();
        for (int i = 0; i < joltServices.length; i++) {
            serviceVec.add(joltServices[i]);
        }

        Collections.sort(serviceVec, new ServicesComperator());
        for (int i = 0; i < serviceVec.size(); i++) {
            joltServices[i] = (JoltService)serviceVec.elementAt(i);
        }
    }

    /**
     * Orders JoltService objects by name without regard to case and places a JoltService ahead of
     * any object that is not one.
     */
    class ServicesComperator implements Comparator {
        public ServicesComperator() {
        }

        public int compare(Object o1, Object o2) {
            boolean joltServ1 = o1 instanceof JoltService;
            boolean joltServ2 = o2 instanceof JoltService;
            if (joltServ1 == joltServ2) {
                return ((JoltService)o1).getName().compareToIgnoreCase(((JoltService)o2).getName());
            } else {
                if (joltServ1)
                    return -1;
                else
                    return 1;
            }
        }
    }

    /**
     * Keeps the array order, so the sorted order carries into the table; a null array gives null,
     * which the model shows as zero rows.
     */
    private Vector servicesToVector(JoltService[] services) {
        if (services != null) {
            Vector returnServices = new Vector();

            int length = services.length;
            for (int i = 0; i < length; i++) {
                returnServices.addElement(new MapperJoltService(services[i]));
            }
            return returnServices;
        } else
            return null;
    }
}
