// Stands in for the host's configuration form: the start of a channel's block, with the channel's measure key.
package c5277_configuration;

public class ChannelBlockstartCR extends ConfigurationRecord {
	public ChannelBlockstartCR(int l_index, String l_measure) {
		super(l_index, "Channel", l_measure);
	}
}
