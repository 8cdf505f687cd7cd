// Stands in for the host's configuration form: the start of a block of records.
package c5277_configuration;

public class BlockstartCR extends ConfigurationRecord {
	private final boolean root;

	public BlockstartCR(int l_index, String l_name) {
		this(l_index, l_name, false);
	}

	public BlockstartCR(int l_index, String l_name, boolean l_root) {
		super(l_index, l_name, null);
		root = l_root;
	}
}
