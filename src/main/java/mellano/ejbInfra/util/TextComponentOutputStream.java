package mellano.ejbInfra.util;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * An OutputStream that appends the text written to it to a text area.
 * Wrapped in a PrintStream it shows a stack trace or the output of a
 * generation (System.setOut/setErr) in a window.
 */
public class TextComponentOutputStream extends OutputStream {

    private JTextArea textArea;

    public TextComponentOutputStream(JTextArea textArea) {
        this.textArea = textArea;
    }

    public void write(int b) {
        textArea.append(String.valueOf((char) (b & 0xff)));
    }

    public void write(byte[] b, int off, int len) {
        textArea.append(new String(b, off, len));
    }
}
