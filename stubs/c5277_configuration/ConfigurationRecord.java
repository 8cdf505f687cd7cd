// Stands in for the host's configuration form: one record of it, keyed by its index.
package c5277_configuration;

public class ConfigurationRecord {
	protected final int index;
	protected final String name;
	protected String value;

	public ConfigurationRecord(int l_index, String l_name, String l_value) {
		index = l_index;
		name = l_name;
		value = l_value;
	}

	public String get_name() {
		return name;
	}

	public String get_value() {
		return value;
	}

	public void set_value(String l_value) {
		value = l_value;
	}
}
