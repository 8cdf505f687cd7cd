package root;

import static org.junit.Assert.*;

import c5277_configuration.ConfigurationRecord;
import c5277_configuration.KeywordCR;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import device.Relay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class RelayDriverTest {
	/**
	 * Measure keys as the driver fills them, with the channel in the top byte and the measure id
	 * below it; CNTR_1 is 1<<24|0x65.
	 */
	private static final int CNTR_1 = 1<<24|EMeasureType.CNTR_PORT.get_id();
	private static final int CNTR_2 = 2<<24|EMeasureType.CNTR_PORT.get_id();
	private static final int DATA_2 = 2<<24|EMeasureType.DATA_PORT.get_id();

	private final List<String> errors = new ArrayList<>();
	private final Relay relay = new Relay();
	private final x0002x000e_dipex_relay16ax2 driver = new x0002x000e_dipex_relay16ax2((l_type, l_text) -> errors.add(l_text), 0);
	private final HashMap<Integer, Object> measures = new HashMap<>();
	private final List<EProcResult> results = new ArrayList<>();

	{
		driver.set_inst(relay);
	}

	// Hands every packet the relay has sent to the driver, as the host does.
	private void deliver() {
		// Polling until null also picks up inquiry answers that the relay queues while the driver
		// handles earlier packets, so these are handled in the same call.
		for (Packet packet = relay.poll(); null != packet; packet = relay.poll())
			results.add(driver.event(packet, measures));
	}

	@Test
	public void exec_switches_channels_1_and_2_only() {
		// Only channels 1 and 2 are accepted: channels 0 and 3 are asserted UNSUPPORTED, as is the
		// UNSUPPORTED command on a valid channel.
		assertEquals(EProcResult.OK, driver.exec(ECommandType.TURN_ON, 2, null));
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.TURN_ON, 0, null));
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.TURN_ON, 3, null));
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.UNSUPPORTED, 1, null));
		deliver();
		// Both channels are reported, so channel 1 reads false rather than being absent.
		assertEquals(false, measures.get(CNTR_1));
		assertEquals(true, measures.get(CNTR_2));
	}

	@Test
	public void event_inquires_first_then_decodes() {
		assertEquals(EProcResult.OK, driver.exec(ECommandType.TURN_ON, 2, null));
		deliver();
		// Each bus event before any state asks for an inquiry.
		assertEquals(List.of(EProcResult.INVALID_DATA, EProcResult.INVALID_DATA, EProcResult.OK, EProcResult.OK), results);
		assertEquals(4, measures.size());
		assertEquals(true, measures.get(DATA_2));
		results.clear();
		// Once the state is known, the two events from turning the channel off decode at once.
		assertEquals(EProcResult.OK, driver.exec(ECommandType.TURN_OFF, 2, null));
		deliver();
		assertEquals(List.of(EProcResult.OK, EProcResult.OK), results);
		assertEquals(false, measures.get(CNTR_2));
		assertEquals(false, measures.get(DATA_2));
		// 255 in the data port's byte: no data port reading.
		measures.clear();
		// The packet mimics an inquiry answer {0, port, port}. Port 1 turns channel 1 on, and the
		// byte 255 leaves only the two counter measures.
		assertEquals(EProcResult.OK, driver.event(new Packet(new byte[] {0, 1, (byte)255}), measures));
		assertEquals(2, measures.size());
		assertEquals(true, measures.get(CNTR_1));
	}

	private static HashMap<Integer, ConfigurationRecord> read(x0002x000e_dipex_relay16ax2 l_driver, EProcResult l_expected) {
		HashMap<Integer, ConfigurationRecord> records = new HashMap<>();
		assertEquals(l_expected, l_driver.get_configuration(records, false));
		// Every read, even a rejected one, gives the full 62-record form.
		assertEquals(62, records.size());
		return records;
	}

	/**
	 * Sets consecutive records starting at l_index, one per value; for example, five values from 3
	 * fill records 3 to 7.
	 */
	private static void edit(HashMap<Integer, ConfigurationRecord> l_records, int l_index, String... l_values) {
		for (String value : l_values)
			l_records.get(l_index++).set_value(value);
	}

	@Test
	public void configuration_writes_and_reads_back_triggers() {
		HashMap<Integer, ConfigurationRecord> records = read(driver, EProcResult.OK);
		assertEquals("", records.get(3).get_value());
		// The second trigger's condition cannot be shown, so it is skipped.
		edit(records, 3, "00000000DEADBEEF", "16777321", "3", "21.5", "2");
		// Condition "0" is the one the comment above means: this trigger is dropped on write, so
		// the trigger edited at 17 reads back at 10.
		edit(records, 10, "1", "16777321", "0", "1.5", "1");
		edit(records, 17, "2", "33554535", "2", "200", "1");
		// Record 33 starts channel 2's first trigger, while channel 1's triggers sit seven records
		// apart from 3.
		edit(records, 33, "0102030405060708", "33554536", "4", "1000", "3");
		assertEquals(EProcResult.OK, driver.set_configuration(records, false));
		records = read(driver, EProcResult.OK);
		// Uids read back as 16 uppercase hex digits, so "2" becomes 0000000000000002.
		String[][] expected = {{"00000000DEADBEEF", "16777321", "3", "21.5", "2"}, {"0000000000000002", "33554535", "2", "200", "1"}, {"0102030405060708", "33554536", "4", "1000", "3"}};
		int[] starts = {3, 10, 33};
		for (int trigger = 0; trigger < starts.length; ++trigger)
			for (int field = 0; field < 5; ++field)
				assertEquals(expected[trigger][field], records.get(starts[trigger] + field).get_value());
		// The trigger that moved up leaves its old place empty.
		assertEquals("", records.get(17).get_value());
		// The last field of each trigger carries its block's channel, not the channel in its
		// measure key: record 14 reads 1 although 33554535 is 2<<24 + 103.
		assertEquals("1", ((KeywordCR)records.get(7)).get_channel());
		assertEquals("1", ((KeywordCR)records.get(14)).get_channel());
		assertEquals("2", ((KeywordCR)records.get(37)).get_channel());
	}

	@Test
	public void configuration_write_with_a_bad_uid_writes_nothing() {
		HashMap<Integer, ConfigurationRecord> records = read(driver, EProcResult.OK);
		// One bad uid fails the whole write. The call returns FAULT, logs one error, and the valid
		// trigger at 3 is not stored either.
		edit(records, 3, "1", "16777321", "3", "21.5", "2");
		edit(records, 10, "not hex", "16777321", "3", "21.5", "2");
		assertEquals(EProcResult.FAULT, driver.set_configuration(records, false));
		assertEquals(1, errors.size());
		assertEquals("", read(driver, EProcResult.OK).get(3).get_value());
	}

	@Test
	public void configuration_without_an_answer_is_rejected_with_the_defaults() {
		// A driver with no device and no log handler gets no trigger memory back, so the read is
		// REJECTED yet still lists the default form.
		HashMap<Integer, ConfigurationRecord> records = read(new x0002x000e_dipex_relay16ax2(null, 0), EProcResult.REJECTED);
		// Record 53 starts the fourth trigger of channel 2's block, and record 58 is that
		// trigger's last field.
		assertEquals("Trigger N4", records.get(53).get_name());
		assertEquals("2", ((KeywordCR)records.get(58)).get_channel());
	}

	@Test
	public void configuration_reads_four_triggers_a_channel_at_most() {
		// Writes five 5-byte runs at offsets 7, 20, 33, 46 and 59, 13 bytes apart, that differ
		// only in their first byte (1 to 5).
		byte[] data = new byte[112];
		for (int trigger = 0; trigger < 5; ++trigger)
			System.arraycopy(new byte[] {(byte)(trigger + 1), 3, 1, 1, 1}, 0, data, 13*trigger + 7, 5);
		relay.set_triggers(data);
		// Record 33, the first trigger of channel 2, stays empty, so the fifth trigger is not
		// shown there.
		assertEquals("", read(driver, EProcResult.OK).get(33).get_value());
	}
}
