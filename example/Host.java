// Does the host controller's part: loads the driver onto the relay stand-in and runs the commands given.

import c5277_configuration.ConfigurationRecord;
import c5277_configuration.KeywordCR;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;

import device.Relay;

import java.util.HashMap;
import java.util.Map;

import root.x0002x000e_dipex_relay16ax2;

/**
 * Maps each command word accepted on the command line to the command sent to the driver; "read",
 * "edit" and "write" are handled before this lookup.
 */
public class Host {
	private static final Map<String, ECommandType> COMMANDS = Map.of("on", ECommandType.TURN_ON, "off", ECommandType.TURN_OFF, "switch", ECommandType.SWITCH, "timer", ECommandType.SET_TIMER);

	/**
	 * Each word may be followed by its own arguments, which the loop consumes by advancing index:
	 * "edit <index> <value>", "<on|off|switch> <channel>" and "timer <channel> <seconds>". The
	 * records persist between words, so edit and write act on the latest read.
	 */
	public static void main(String[] l_args) {
		Relay relay = new Relay();
		x0002x000e_dipex_relay16ax2 driver = new x0002x000e_dipex_relay16ax2((l_type, l_text) -> System.out.println(l_type + ": " + l_text), 0);
		driver.set_inst(relay);
		HashMap<Integer, ConfigurationRecord> records = new HashMap<>();
		for (int index = 0; index < l_args.length; ++index) {
			String command = l_args[index];
			if (command.equals("read")) {
				// Clearing keeps records from an earlier read out of this listing and out of a
				// later write.
				records.clear();
				System.out.println("read: " + driver.get_configuration(records, false));
				for (Map.Entry<Integer, ConfigurationRecord> record : records.entrySet()) {
					ConfigurationRecord cr = record.getValue();
					// Only keyword records that carry a channel get the suffix.
					String channel = (cr instanceof KeywordCR && null != ((KeywordCR)cr).get_channel()) ? " (channel " + ((KeywordCR)cr).get_channel() + ")" : "";
					System.out.println("  " + record.getKey() + " " + cr.get_name() + ": " + cr.get_value() + channel);
				}
			} else if (command.equals("edit"))
				records.get(Integer.parseInt(l_args[++index])).set_value(l_args[++index]);
			else if (command.equals("write"))
				System.out.println("write: " + driver.set_configuration(records, false));
			else {
				int channel = Integer.parseInt(l_args[++index]);
				byte[] param = null;
				if (command.equals("timer")) {
					int seconds = Integer.parseInt(l_args[++index]);
					// Seconds go big-endian into two bytes, so only 0 to 65535 survive; for
					// example, 300 gives {1, 44}.
					param = new byte[] {(byte)(seconds >> 8), (byte)seconds};
				}
				System.out.println(command + " " + channel + ": " + driver.exec(COMMANDS.get(command), channel, param));
				// Drains every packet the command caused and hands each one to the driver; the
				// measures are printed per packet.
				for (Packet packet = relay.poll(); null != packet; packet = relay.poll()) {
					HashMap<Integer, Object> measures = new HashMap<>();
					System.out.println("  event: " + driver.event(packet, measures));
					// A measure key holds the channel in its top byte and the measure id in its
					// low 24 bits, so 0x02000066 prints channel 2, measure 102.
					for (Map.Entry<Integer, Object> measure : measures.entrySet())
						System.out.println("    channel " + (measure.getKey() >> 24) + ", measure " + (measure.getKey() & 0xffffff) + ": " + measure.getValue());
				}
			}
		}
	}
}
