/*
 * Rewrites Java source files so that class members whose parenthesised lists hold more entries
 * than a limit (250 by default) are wrapped in a block comment. main passes the paths through
 * parseArgs and buildFileList into a list of input files, with a matching output list when -d is
 * given. For each file, read loads the bytes into a shared buffer and scans them through next,
 * which hides whitespace, comments and literals, and it records Section byte ranges. write then
 * copies the buffer with comment markers around those ranges. All state is static, so files are
 * handled one at a time and each read replaces the previous file's buffer and sections.
 */
package mellano.ejbInfra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class LimitParams {

    private static boolean verbose = false;
    private static String outdir = null;
    /**
     * Set by -f; a member is commented out only when its count is strictly greater, so exactly 250
     * parameters are kept.
     */
    private static int maxParamCount = 250;

    /**
     * infiles holds every .java file found; outfiles has an entry at the same index only when -d
     * was given, and otherwise stays empty.
     */
    private static final Vector infiles = new Vector();
    private static final Vector outfiles = new Vector();

    /**
     * Reused for every file and only grown, so bytes past length may belong to an earlier, longer
     * file; pos is the scan cursor shared by read and next.
     */
    private static byte[] buffer = null;
    private static int length;
    private static int pos;

    /**
     * Filled in scan order, so the ranges ascend and do not overlap, which write relies on.
     */
    private static final Vector sections = new Vector();

    public static void main(String args[]) {
        System.out.println("This EJBInfra utility works on Java source code (usually generated code) and comments out methods with more then 250 input parameters.");
        System.out.println("Reason - if Java class has more then 250 input parameters, the JVM fails to load it in run time.");

        try {
            parseArgs(args);

            int sz = infiles.size();
            int osz = outfiles.size();

            for (int i = 0; i < sz; i++) {
                File infile = (File) infiles.elementAt(i);
                log("\nProcessing " + infile.getCanonicalPath() + " [" + (i + 1) + '/' + sz + "] ... ");

                long startTime = System.currentTimeMillis();

                // Cleared per file because read only appends to it.
                sections.clear();
                FileInputStream is = new FileInputStream(infile);
                read(is);
                is.close();

                File outfile = null;

                // Without -d outfiles is empty, so outfile stays null here.
                if (i < osz) {
                    outfile = (File) outfiles.elementAt(i);
                }

                int s = sections.size();

                // Without -d a file is rewritten in place only when something is to be commented
                // out; with -d every file is written, unchanged if there are no sections, and
                // missing parent directories are created.
                if (outfile != null || s > 0) {
                    if (outfile == null) {
                        outfile = infile;
                    } else {
                        File parent = outfile.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                    }

                    log("Writing " + outfile.getCanonicalPath() + " ... ");

                    FileOutputStream os = new FileOutputStream(outfile);
                    write(os);
                    os.close();

                    // Elapsed time is in milliseconds.
                    log(infile.getName() + " - commented out " + s + " method(s). Processing time: " + (System.currentTimeMillis() - startTime));
                }
            }

            System.out.println(sz + " files processed.");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends the JVM with status 0 after printing, so control never returns to the caller.
     */
    private static void usage() {
        System.out.println("Usage: java mellano.ejbInfra.util.JavaParser [options] < file/dir list>");
        System.out.println();
        System.out.println("where options:");
        System.out.println("-help    this message");
        System.out.println("-d <dir> output directory (default - the original files will be overwritten)");
        System.out.println("-f <no>  max number of fields (default 250)");
        System.out.println("-v       verbose output");

        System.exit(0);
    }

    private static void parseArgs(String args[]) throws IOException {

        // With no arguments only the usage text is shown.
        if (args.length == 0) {
            usage();
        }

        Vector files = new Vector();

        // a second run in the same JVM (util.Startup) starts afresh
        infiles.clear();
        outfiles.clear();
        outdir = null;
        maxParamCount = 250;
        verbose = false;

        for (int i = 0; i < args.length; i++) {
            // Any argument starting with '-' is an option; an unknown one prints usage and exits,
            // and -d and -f take the following argument as their value, which for -f must parse as
            // an integer.
            if (args[i].startsWith("-")) {
                if ("-help".equals(args[i])) {
                    usage();
                } else if ("-d".equals(args[i])) {
                    outdir = args[++i];
                } else if ("-f".equals(args[i])) {
                    maxParamCount = Integer.parseInt(args[++i]);
                } else if ("-v".equals(args[i])) {
                    verbose = true;
                } else {
                    usage();
                }
            } else {
                files.addElement(args[i]);
            }
        }

        // Paths are expanded only after all options are read, so -d applies to every path wherever
        // it appears.
        for (Enumeration elements = files.elements(); elements.hasMoreElements();) {
            String s = (String) elements.nextElement();
            buildFileList(new File(s), null);
        }
    }

    /**
     * Recursively collects .java files under f and ignores other files; d is the directory that
     * output paths are taken relative to: the top directory named on the command line, or the
     * file's own parent when a file is named directly.
     */
    private static void buildFileList(File f, File d) throws IOException {

        if (f.isDirectory()) {
            if (d == null) {
                d = f;
            }

            File fs[] = f.listFiles();

            for (int i = 0; i < fs.length; i++) {
                buildFileList(fs[i], d);
            }
        } else if (f.getName().endsWith(".java")) {
            infiles.addElement(f);

            if (outdir != null) {
                if (d == null) {
                    d = f.getParentFile();
                }

                String ch = f.getCanonicalPath();

                // Strips d's canonical path as a prefix: with d /src and file /src/a/B.java, ch
                // becomes /a/B.java and the output file is outdir/a/B.java.
                ch = ch.substring(d.getCanonicalPath().length());

                outfiles.addElement(new File(outdir, ch));
            }
        }

    }

    /**
     * start is the first significant byte of the current member, and end is the position just
     * after the ';' or closing '}' that ended the previous member. first is set once a member has
     * ended, so the next significant byte both starts a new member and triggers the limit check
     * for the finished one.
     */
    private static void read(InputStream is) throws IOException {
        // 0 - outside class, 1 - inside class (method bodies are skipped as a whole)
        int level = 0;
        int start = 0, end = 0;
        int params = 0;

        boolean first = false;

        // The buffer is sized from available() and filled by one read, and length is then set to
        // the count actually read.
        length = is.available();
        pos = 0;

        if (buffer == null || buffer.length < length) {
            buffer = new byte[length];
        }

        length = is.read(buffer);

        loop: while (true) {
            byte current = next();

            switch (current) {
                case -1: break loop;
                // A ';' at class level ends a member such as a field or a method without a body.
                case ';': {
                    if (level > 0) {
                        end = pos;
                        first = true;
                    }
                    break;
                }
                // Counts the entries of a list up to the first ')': the first significant byte
                // makes it 1 and each comma adds one, so (int a, int b) gives 2 and () gives 0.
                // Counts from several lists in one member add up until the next member starts.
                case '(': {
                    byte ch;

                    while ((ch = next()) != -1) {
                        if (ch == ')') {
                            break;
                        } else if (ch == ',') {
                            params++;
                        } else if (params == 0) {
                            params++;
                        }
                    }
                    break;
                }
                case '{': {
                    // Inside a class a '{' opens a method or nested body, which is skipped whole
                    // by counting braces, so members of a nested class are not examined; end is
                    // set just after the matching '}'.
                    if (level > 0) {
                        byte ch;
                        int nesting = 0;

                        find: {
                            while ((ch = next()) != -1) {
                                if (ch == '{') {
                                    nesting++;
                                } else if (ch == '}') {
                                    if (nesting > 0) {
                                        nesting--;
                                    } else {
                                        end = pos;
                                        first = true;
                                        break find;
                                    }
                                }
                            }
                        }
                    } else {
                        // At level 0 the '{' opens the class body, and the first member may start
                        // right after it.
                        level++;
                        first = true;
                    }

                    break;
                }
                case '}': {
                    // A '}' seen here closes the class body, since inner bodies were consumed
                    // whole by the '{' case.
                    if (level > 0) {
                        level--;
                        first = false;
                    }
                    break;
                }
                // Consumes the rest of an initializer through its ';', so parentheses, braces and
                // commas in it are neither counted nor matched, and marks the following byte as a
                // new member start.
                case '=': {
                    byte ch;
                    int l = 0;

                    find: {
                        while ((ch = next()) != -1) {
                            if (ch == ';') {
                                first = true;
                                break find;
                            }
                        }
                    }
                    break;
                }
                default: {
                    // Checks the finished member, then begins the new one at this byte; pos - 1 is
                    // its offset because next leaves pos just past the byte it returns.
                    if (first) {
                        if (params > maxParamCount) {
                            sections.addElement(new Section(start, end));
                        }

                        start = pos - 1;

                        first = false;
                        params = 0;
                    }
                }
            }
        }

        // The last member has no following byte to trigger the check in the default case.
        if (params > maxParamCount) {
            sections.addElement(new Section(start, end));
        }
    }

    /**
     * Returns the next significant byte, or -1 at the end of the data. Whitespace, comments and
     * string and char literals are skipped by calling itself again after each, so read sees only
     * code bytes.
     */
    private static byte next() {
        if (pos >= length) {
            return -1;
        }

        byte current = buffer[pos++];

        scan: {
            find_end: {
                switch (current) {
                    case '"': {
                        boolean skip = false;
                        byte ch;

                        // Skips to the closing quote; if there is none the loop runs out and the
                        // opening quote itself is returned.
                        while (pos < length) {
                            ch = buffer[pos++];

                            if (!skip && ch == '"') {
                                return next();
                            }

                            // a backslash escapes the next character only
                            skip = !skip && ch == '\\';
                        }
                        break;
                    }
                    // Char literals are skipped the same way as strings.
                    case '\'': {
                        boolean skip = false;
                        byte ch;

                        find: {
                            while (pos < length) {
                                ch = buffer[pos++];

                                if (!skip && ch == '\'') {
                                    return next();
                                }

                                skip = !skip && ch == '\\';
                            }
                        }
                        break;
                    }
                    // A '/' may start a comment; if it is the last byte, -1 is returned.
                    case '/': {
                        if (pos >= length) {
                            return -1;
                        }

                        byte ch;

                        switch (buffer[pos]) {
                            case '*': {
                                pos++;
                                boolean seamsEnd = false;

                                while (pos < length) {
                                    ch = buffer[pos++];

                                    if (seamsEnd && ch == '/') {
                                        return next();
                                    }

                                    seamsEnd = ch == '*';
                                }

                                // An unterminated comment returns the '/' with pos at the end, so
                                // the following call gives -1.
                                break scan;
                            }
                            // A line comment ends at the first CR or LF.
                            case '/': {
                                while (pos < length) {
                                    ch = buffer[pos++];

                                    if (ch == '\n' || ch == '\r') {
                                        return next();
                                    }
                                }

                                break scan;
                            }
                            // Any other '/' is an operator and is returned as it is.
                            default: {
                                break find_end;
                            }
                        }
                    }
                    default: {
                        // Whitespace is skipped, so apart from unterminated literals and comments
                        // the returned byte is significant.
                        if (white(current)) {
                            return next();
                        }
                    }
                }
            }
        }

        return current;
    }

    private static boolean white(byte b) {
        switch (b) {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
            case '\f': return true;
            default: return false;
        }
    }

    private static void write(OutputStream os) throws IOException {
        byte startComment[] = {'/', '*', ' '};
        byte endComment[] = {' ', '*', '/'};
        int copied = 0;

        for (Enumeration elements = sections.elements(); elements.hasMoreElements();) {
            Section sec = (Section) elements.nextElement();

            os.write(buffer, copied, sec.start - copied);
            os.write(startComment);
            os.write(buffer, sec.start, sec.end - sec.start);
            os.write(endComment);

            copied = sec.end;
        }

        if (copied < length) {
            os.write(buffer, copied, length - copied);
        }

        os.flush();
    }

    /**
     * Progress messages appear only with -v.
     */
    private static void log(String s) {
        if (verbose) {
            System.out.println(s);
        }
    }

    /**
     * A half-open byte range [start, end) of the buffer to be commented out.
     */
    private static class Section {

        int start, end;

        Section(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
