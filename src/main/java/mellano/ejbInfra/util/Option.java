/*
 * Describes one command-line option by long name, short name, value format and description; each
 * instance passes itself to usage.add at the end of its constructor, after its fields are set.
 */
package mellano.ejbInfra.util;

public class Option {

    private String name = null;
    private String shortName = null;
    private String format = null;
    private String description = null;
    private Option option;

    public Option(Usage usage, String name, String shortName, String format, String description) {
        this.name = name;
        this.shortName = shortName;
        this.format = format;
        this.description = description;

        usage.add(this);
    }

    public String name() {
        return this.name;
    }

    public String shortName() {
        return this.shortName;
    }

    public String format() {
        return this.format;
    }

    public String description() {
        return this.description;
    }

    /**
     * Two distinct Option objects are never equal, since the Option case uses Object identity. A
     * String equals an option when it matches either name, so an option named help with short name
     * h equals both "help" and "h".
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof Option) {
            return super.equals(obj);
        }

        if (obj instanceof String) {
            return obj.equals(name) || obj.equals(shortName);
        }

        return false;
    }
}
