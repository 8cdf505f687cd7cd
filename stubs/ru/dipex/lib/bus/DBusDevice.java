// Stands in for the bus library's device base, which a device driver extends.
package ru.dipex.lib.bus;

import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ru.dipex.lib.bus.functions.DBusFunctTriggersResp;
import ru.dipex.lib.bus.functions.DBusFunctTriggersSet;

public abstract class DBusDevice {
	protected static final Map<String, String> CONDITIONS_MAP = new TreeMap<>(Map.of("1", "Equal", "2", "Not equal", "3", "Greater", "4", "Less"));
	// The index is the relay's 4-bit command code.
	private static final ECommandType COMMAND_CODES[] = {ECommandType.TURN_OFF, ECommandType.TURN_ON, ECommandType.SWITCH, ECommandType.SET_TIMER};

	private final LogHandler log_handler;
	protected String version;
	protected DBusInstance inst = null;

	public DBusDevice(LogHandler l_log, long l_time_delta) {
		log_handler = l_log;
	}

	public void set_inst(DBusInstance l_inst) {
		inst = l_inst;
	}

	public abstract EProcResult event(Packet l_bp, HashMap<Integer, Object> l_measures);

	public abstract byte[] get_init_data();

	public abstract EProcResult get_configuration(HashMap<Integer, ConfigurationRecord> l_records, boolean l_uid_addressing);

	public abstract EProcResult set_configuration(HashMap<Integer, ConfigurationRecord> l_records, boolean l_uid_addressing);

	public EProcResult exec(ECommandType l_command, int l_channel_num, byte[] l_param) {
		byte[] param = (null == l_param) ? new byte[0] : l_param;
		ByteBuffer data = ByteBuffer.allocate(1 + param.length);
		data.put((byte)(ECmdType2CmdId(l_command) | (l_channel_num - 1) << 4)).put(param);
		return inst.exec(data.array());
	}

	protected void inquire() {
		inst.inquire();
	}

	// Without a device nothing answers.
	protected DBusFunctTriggersResp get_triggers(int l_size) {
		byte[] body = (null == inst) ? null : inst.get_triggers(l_size);
		return (null == body) ? null : new DBusFunctTriggersResp(body);
	}

	protected EProcResult set_triggers(DBusFunctTriggersSet l_triggers) {
		return inst.set_triggers(l_triggers.get_body());
	}

	protected void log(ELogType l_type, Exception l_ex) {
		log_handler.log(l_type, l_ex.toString());
	}

	protected static ECommandType CmdId2ECmdType(int l_id) {
		return (0 <= l_id && l_id < COMMAND_CODES.length) ? COMMAND_CODES[l_id] : ECommandType.UNSUPPORTED;
	}

	// Commands the relay lacks get a code that reads back as UNSUPPORTED.
	protected static int ECmdType2CmdId(ECommandType l_command) {
		int id = Arrays.asList(COMMAND_CODES).indexOf(l_command);
		return (0 > id) ? 0x0f : id;
	}
}
