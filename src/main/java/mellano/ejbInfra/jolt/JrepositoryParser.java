/*
 * Reads a Jolt repository text file and builds packages of service definitions from it. Each
 * logical line, with backslash continuations joined by readLine, is an "add PKG/" line listing a
 * package and its service names or an "add SVC/" line that JoltDefinition parses into parameters.
 * Service names are resolved against the parsed services only after the whole file is read, so a
 * package line may come before or after the services it names. The inherited getServices applies
 * the package and service filters to this result.
 */
package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Jolt repository parsing utility.
 * 
 */
public class JrepositoryParser extends JoltParser {

	private String jrepository = null;

	public JrepositoryParser(String jrepository, Vector packageFilter,
			Vector serviceFilter) {
		super(packageFilter, serviceFilter);
		this.jrepository = jrepository;
	}

	public JoltPackage[] getPackages() throws Exception {
		// The file is reopened and fully reparsed on every call.
		InputStream input = new FileInputStream(jrepository);
		Hashtable packages = new Hashtable();
		Hashtable services = new Hashtable();

		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String line = null;
		while ((line = readLine(reader)) != null) {
			if (line.startsWith("add PKG/")) {
				// For "add PKG/BANK:DEPOSIT:WITHDRAW" the tokens are the header and two service
				// names, so count is 2 and the package name is "BANK".
				StringTokenizer tokenizer = new StringTokenizer(line, ":");
				int count = tokenizer.countTokens() - 1;
				// The slash index is taken from the whole line, which matches the first token
				// because that token starts at position 0.
				String packageName = tokenizer.nextToken().substring(
						line.indexOf('/') + 1);
				String[] serviceNames = new String[count];
				for (int i = 0; i < serviceNames.length; i++)
					serviceNames[i] = tokenizer.nextToken();
				// A later PKG line with the same name replaces the earlier list.
				packages.put(packageName, serviceNames);
			} else if (line.startsWith("add SVC/")) {
				JoltDefinition d = new JoltDefinition(line);
				String serviceName = d.getName();

				Enumeration enu = d.getParams();
				Vector fields = new Vector();
				while (enu.hasMoreElements())
					fields.addElement(new JoltField((JoltParam) enu
							.nextElement()));
				JoltField[] p = new JoltField[fields.size()];
				fields.copyInto(p);
				JoltService s = new JoltService(serviceName, p);
				// If a service name is defined twice, the last definition wins.
				services.put(serviceName, s);
			}
		}
		Vector packageList = new Vector();
		// Hashtable enumeration order means the result's package order need not match the file.
		for (Enumeration en = packages.keys(); en.hasMoreElements();) {
			String packageName = (String) en.nextElement();
			String[] serviceNames = (String[]) packages.get(packageName);

			Vector serviceList = new Vector();
			for (int i = 0; i < serviceNames.length; i++) {
				JoltService service = (JoltService) services
						.get(serviceNames[i]);
				// Listed names with no SVC definition are dropped from the package.
				if (service != null)
					serviceList.addElement(service);
			}
			JoltService[] serviceArray = new JoltService[serviceList.size()];
			serviceList.copyInto(serviceArray);
			packageList.addElement(new JoltPackage(packageName, serviceArray));
		}
		JoltPackage[] result = new JoltPackage[packageList.size()];
		packageList.copyInto(result);
		return result;
	}

	/**
	 * Joins physical lines that end in a backslash: each is trimmed, the backslash is removed and
	 * the next line is appended, so "a\" followed by "b" yields "ab". It returns null only at end
	 * of file with nothing buffered.
	 */
	private static String readLine(BufferedReader reader) throws IOException {
		StringBuffer result = null;
		String line = null;
		while (true) {
			line = reader.readLine();
			if (line == null)
				return result == null ? null : result.toString();
			line = line.trim();
			if (result == null)
				result = new StringBuffer();
			result.append(line);
			// check if this line is not terminated - if not then EXIT - nothing
			// to contribute
			int l = result.length();
			// A blank line yields an empty string rather than ending the loop.
			if (l <= 0 || result.charAt(l - 1) != '\\')
				return result.toString();
			// read the next line
			result.setLength(l - 1);
		}
	}
}
