// Stands in for the relay device on the bus: two relay bits, a data port that follows them, and the trigger memory.
package device;

import c5277_interfaces.Packet;
import c5277_interfaces.enums.EProcResult;

import java.util.ArrayDeque;
import java.util.Arrays;

import ru.dipex.lib.bus.DBusInstance;
import ru.dipex.lib.bus.DBusPacket;
import ru.dipex.lib.bus.enums.EEventMeasureType;
import ru.dipex.lib.bus.functions.DBusFunctEvent;

public class Relay implements DBusInstance {
	private final ArrayDeque<Packet> sent = new ArrayDeque<>();
	private final byte[] triggers = new byte[112];
	// When each channel's timer turns it off; 0 while none runs.
	private final long[] timer_ends = {0, 0};
	private int port = 0;

	@Override
	public long get_currentTimeMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public EProcResult exec(byte[] l_data) {
		check_timers();
		int channel = (l_data[0] >> 4) & 0x0f;
		int bit = 1 << channel;
		switch (l_data[0] & 0x0f) {
			case 0: set_port(port & ~bit); break;
			case 1: set_port(port | bit); break;
			case 2: set_port(port ^ bit); break;
			case 3:
				timer_ends[channel] = get_currentTimeMillis() + 1000L * (((l_data[1] & 0xff) << 8) | (l_data[2] & 0xff));
				set_port(port | bit);
				break;
			default: return EProcResult.UNSUPPORTED;
		}
		return EProcResult.OK;
	}

	@Override
	public void inquire() {
		check_timers();
		sent.add(new Packet(new byte[] {0, (byte)port, (byte)port}));
	}

	@Override
	public byte[] get_triggers(int l_size) {
		return Arrays.copyOf(triggers, l_size);
	}

	@Override
	public EProcResult set_triggers(byte[] l_data) {
		System.arraycopy(l_data, 0, triggers, 0, l_data.length);
		return EProcResult.OK;
	}

	// The next packet the relay has sent, or null.
	public Packet poll() {
		check_timers();
		return sent.poll();
	}

	private void check_timers() {
		for (int channel = 0; channel < timer_ends.length; ++channel)
			if (0 != timer_ends[channel] && get_currentTimeMillis() >= timer_ends[channel]) {
				timer_ends[channel] = 0;
				set_port(port & ~(1 << channel));
			}
	}

	private void set_port(int l_port) {
		if (l_port == port)
			return;
		port = l_port;
		sent.add(new DBusPacket(new DBusFunctEvent(EEventMeasureType.CNTRPORT, (short)port)));
		sent.add(new DBusPacket(new DBusFunctEvent(EEventMeasureType.DATAPORT, (short)port)));
	}
}
