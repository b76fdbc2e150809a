package mellano.ejbInfra.jolt.debug;

import mellano.ejbInfra.jolt.JoltField;

import bea.jolt.JoltParam;

import java.io.Serializable;

/**
 * Definition of one parameter of a debugged Jolt service, as the debugger
 * window shows it: name, field id, type, max occurrences and max length.
 */
public class DebugDefinition implements Serializable {

	static final long serialVersionUID = -2317703981467224011L;

	private String name = null;
	private int id = 0;
	private String showType = null;
	private int maxOccurences = 0;
	private int maxSize = 0;

	DebugDefinition(JoltParam param) {
		name = param.getName();
		id = param.getID();
		showType = new JoltField(param).getSimpleType();
		maxOccurences = param.getMaxOccurrence();
		maxSize = param.getMaxLength();
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getShowType() {
		return showType;
	}

	public int getMaxOccurences() {
		return maxOccurences;
	}

	public int getMaxSize() {
		return maxSize;
	}
}
