// Stands in for the host's configuration form: the end of a block of records.
package c5277_configuration;

public class BlockendCR extends ConfigurationRecord {
	public BlockendCR(int l_index) {
		super(l_index, null, null);
	}
}
