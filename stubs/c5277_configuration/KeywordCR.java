// Stands in for the host's configuration form: a field the host fills from its devices, measures or commands.
package c5277_configuration;

public class KeywordCR extends ConfigurationRecord {
	private final String channel;
	private final EKeyword keyword;

	public KeywordCR(int l_index, String l_name, EKeyword l_keyword) {
		this(l_index, l_name, "", l_keyword);
	}

	public KeywordCR(int l_index, String l_name, String l_value, EKeyword l_keyword) {
		this(l_index, l_name, l_value, null, l_keyword);
	}

	public KeywordCR(int l_index, String l_name, String l_value, String l_channel, EKeyword l_keyword) {
		super(l_index, l_name, l_value);
		channel = l_channel;
		keyword = l_keyword;
	}

	public String get_channel() {
		return channel;
	}
}
