// Stands in for the host's configuration form: a text field and the pattern its value follows.
package c5277_configuration;

public class TextfieldCR extends ConfigurationRecord {
	private final String pattern;

	public TextfieldCR(int l_index, String l_name, String l_value, String l_pattern) {
		super(l_index, l_name, l_value);
		pattern = l_pattern;
	}
}
