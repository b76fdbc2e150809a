package mellano.ejbInfra.dl.mapper;

import com.sun.xml.tree.ElementNode;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * The Transferable represents the data to be transfered in the ElementNodes.
 * It will wrap one ElementNode.
 */
public class ElementNodeSelection implements Transferable, ClipboardOwner {
    // The single flavor supported by this transferable
    public static DataFlavor elementNodeFlavor = new DataFlavor(ElementNode.class, "ElementNode");
    private DataFlavor[] supportedFlavors = {
        elementNodeFlavor
    };

    private ElementNode data;
    public ElementNodeSelection(ElementNode eNode) {
        data = eNode;
    }

    // Returns supported flavors
    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy, so a caller that changes the array cannot change the flavors this
        // selection reports.
        return supportedFlavors.clone();
    }

    // Returns true if flavor is supported
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return(flavor.equals(elementNodeFlavor));
    }

    // Returns the data in the transferable, if the flavor is supported
    public synchronized Object getTransferData(DataFlavor flavor)    throws UnsupportedFlavorException, IOException {
        if(flavor.equals(elementNodeFlavor)) {
            // The wrapped node itself is handed out, not a copy, so changes made by the receiver
            // reach the node that was selected.
            return data;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Nothing is released when another owner takes the clipboard.
     */
    public void lostOwnership(Clipboard clip, Transferable trans) {
    }
}
