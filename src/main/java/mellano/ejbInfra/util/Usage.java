package mellano.ejbInfra.util;

import java.util.Vector;

/**
 * Usage text of a command-line tool: the header followed by one
 * entry per Option. Thrown by a tool on -help or on a bad option;
 * getMessage() gives the text to print.
 */
public class Usage extends Exception {

    private Vector options = new Vector();

    public Usage(String header) {
        super(header);
    }

    public void add(Option option) {
        options.addElement(option);
    }

    public String getMessage() {
        StringBuffer sb = new StringBuffer(super.getMessage());
        sb.append('\n');
        for (int i = 0; i < options.size(); i++) {
            Option o = (Option) options.elementAt(i);
            sb.append("    ").append(o.format()).append("\n\t").append(o.description()).append('\n');
        }
        return sb.toString();
    }
}
