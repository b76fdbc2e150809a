/*
 * Wraps one Jolt parameter definition and turns its numeric type code into strings that read as
 * Java source: a display type name, a primitive type name, a boxed type name, an unboxing suffix,
 * a parse method name and default-value expressions. Every type switch uses the same codes 0 to 6
 * (short, int, byte, float, double, String, carray) and falls back to "UNKNOWN" for any other
 * code. The Jolt access code is remapped onto this class's IN/OUT/BOTH/NA constants, which print
 * then uses for its label.
 */
package mellano.ejbInfra.jolt;

import bea.jolt.JoltParam;

public class JoltField {
	/**
	 * Access constants returned by getAccessType.
	 */
	public static final int NA = 0;
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int BOTH = 3;

	private JoltParam joltParam = null;

	public JoltField(JoltParam joltParam) {
		this.joltParam = joltParam;
	}

	public int getID() {
		return joltParam.getID();
	}

	/**
	 * For codes 0 to 5 a system property with the same key as the default name can replace the
	 * returned name; code 6 is always "CARRAY".
	 */
	public String getType() {
		String type = null;
		switch (joltParam.getType()) {
		case 0:
			type = System.getProperty("JoltShort", "JoltShort");
			break;
		case 1:
			type = System.getProperty("JoltInt", "JoltInt");
			break;
		case 2:
			type = System.getProperty("JoltByte", "JoltByte");
			break;
		case 3:
			type = System.getProperty("JoltFloat", "JoltFloat");
			break;
		case 4:
			type = System.getProperty("JoltDouble", "JoltDouble");
			break;
		case 5:
			type = System.getProperty("JoltString", "JoltString");
			break;
		case 6:
			type = "CARRAY";
			break;
		default:
			type = "UNKNOWN";
			break;
		}
		return type;
	}

	public String getSimpleType() {
		String type = null;
		switch (joltParam.getType()) {
		case 0:
			type = "short";
			break;
		case 1:
			type = "int";
			break;
		case 2:
			type = "byte";
			break;
		case 3:
			type = "float";
			break;
		case 4:
			type = "double";
			break;
		case 5:
			type = "String";
			break;
		case 6:
			type = "byte[]";
			break;
		default:
			type = "UNKNOWN";
			break;
		}
		return type;
	}

	/**
	 * Suffix appended to a boxed expression to get the primitive, e.g. ".intValue()" for code 1;
	 * String and byte[] need no conversion, so both give an empty string.
	 */
	public String getStringObjectConversion() {
		String type = null;
		switch (joltParam.getType()) {
		case 0:
			type = ".shortValue()";
			break;
		case 1:
			type = ".intValue()";
			break;
		case 2:
			type = ".byteValue()";
			break;
		case 3:
			type = ".floatValue()";
			break;
		case 4:
			type = ".doubleValue()";
			break;
		case 5:
			type = "";
			break;
		case 6:
			type = "";
			break;
		default:
			type = "UNKNOWN";
			break;
		}
		return type;
	}

	public String getObjectType() {
		String type = null;
		switch (joltParam.getType()) {
		case 0:
			type = "Short";
			break;
		case 1:
			type = "Integer";
			break;
		case 2:
			type = "Byte";
			break;
		case 3:
			type = "Float";
			break;
		case 4:
			type = "Double";
			break;
		case 5:
			type = "String";
			break;
		case 6:
			type = "byte[]";
			break;
		default:
			type = "UNKNOWN";
			break;
		}
		return type;
	}

	/**
	 * Code 6 falls through to the default, so carray fields get "UNKNOWN" just like unrecognized
	 * codes, while String gets "toString".
	 */
	public String getObjectParseMethodName() {
		String parseMethodName = null;
		switch (joltParam.getType()) {
		case 0:
			parseMethodName = "parseShort";
			break;
		case 1:
			parseMethodName = "parseInt";
			break;
		case 2:
			parseMethodName = "parseByte";
			break;
		case 3:
			parseMethodName = "parseFloat";
			break;
		case 4:
			parseMethodName = "parseDouble";
			break;
		case 5:
			parseMethodName = "toString";
			break;
		case 6:
		default:
			parseMethodName = "UNKNOWN";
			break;
		}
		return parseMethodName;
	}

	/**
	 * The field's size is its maximum occurrence count from the Jolt definition.
	 */
	public int getSize() {
		return joltParam.getMaxOccurrence();
	}

	/**
	 * A maximum occurrence of 1 (or 0) means a scalar field; 5 means an array field.
	 */
	public boolean isArray() {
		return getSize() > 1;
	}

	/**
	 * Numeric codes give typed zero literals, while String and carray give references to shared
	 * constants.
	 */
	public String getDefaultValue() {
		String value = null;
		switch (joltParam.getType()) {
		case 0:
			value = "(short)0";
			break;
		case 1:
			value = "0";
			break;
		case 2:
			value = "(byte)0";
			break;
		case 3:
			value = "0f";
			break;
		case 4:
			value = "0d";
			break;
		case 5:
			value = "mellano.ejbInfra.util.DefaultObjects.STRING";
			break;
		case 6:
			value = "mellano.ejbInfra.util.DefaultObjects.CARRAY";
			break;
		default:
			value = "UNKNOWN";
			break;
		}
		return value;
	}

	/**
	 * Boxed counterpart of getDefaultValue, so every known code yields a shared constant
	 * reference.
	 */
	public String getDefaultObject() {
		String value = null;
		switch (joltParam.getType()) {
		case 0:
			value = "mellano.ejbInfra.util.DefaultObjects.SHORT";
			break;
		case 1:
			value = "mellano.ejbInfra.util.DefaultObjects.INTEGER";
			break;
		case 2:
			value = "mellano.ejbInfra.util.DefaultObjects.BYTE";
			break;
		case 3:
			value = "mellano.ejbInfra.util.DefaultObjects.FLOAT";
			break;
		case 4:
			value = "mellano.ejbInfra.util.DefaultObjects.DOUBLE";
			break;
		case 5:
			value = "mellano.ejbInfra.util.DefaultObjects.STRING";
			break;
		case 6:
			value = "mellano.ejbInfra.util.DefaultObjects.CARRAY";
			break;
		default:
			value = "UNKNOWN";
			break;
		}
		return value;
	}

	public int getAccessType() {
		int access = 0;
		// Jolt access codes 1 and 2 map to OUT and IN respectively
		switch (joltParam.accessType()) {
		case 1:
			access = OUT;
			break;
		case 2:
			access = IN;
			break;
		case 3:
			access = BOTH;
			break;
		default:
			// Any code outside 1 to 3, including 0, becomes NA.
			access = NA;
		}
		return access;
	}

	public String getName() {
		return joltParam.getName();
	}

	/**
	 * With no overriding property set, an int field named AMOUNT prints as "JoltInt AMOUNT".
	 */
	public String toString() {
		StringBuffer res = new StringBuffer();
		return res.append(getType()).append(" ").append(getName()).toString();
	}

	public String print() {
		StringBuffer res = new StringBuffer();
		res.append("Field: ").append(getName());
		res.append(". ID: ").append(joltParam.getID());
		res.append(". Type: ").append(getType());
		res.append(". Max occurrences: ").append(joltParam.getMaxOccurrence());
		res.append(". Max length: ").append(joltParam.getMaxLength());
		res.append(". Access: ");
		// The label follows the remapped constant, not the raw Jolt access code.
		switch (getAccessType()) {
		case IN:
			res.append("in");
			break;
		case OUT:
			res.append("out");
			break;
		case BOTH:
			res.append("both");
			break;
		default:
			res.append("NA");
		}
		return res.toString();
	}
}
