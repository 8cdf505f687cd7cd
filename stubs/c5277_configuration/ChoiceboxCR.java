// Stands in for the host's configuration form: a field whose value is a key of its choices.
package c5277_configuration;

import java.util.Map;

public class ChoiceboxCR extends ConfigurationRecord {
	private final Map<String, String> choices;

	public ChoiceboxCR(int l_index, String l_name, String l_value, Map<String, String> l_choices) {
		super(l_index, l_name, l_value);
		choices = l_choices;
	}
}
