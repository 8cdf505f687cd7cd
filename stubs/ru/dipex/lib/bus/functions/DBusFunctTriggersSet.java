// Stands in for the bus library's write of a device's trigger memory; bytes left over stay 0.
package ru.dipex.lib.bus.functions;

public class DBusFunctTriggersSet extends DBusFunct {
	public DBusFunctTriggersSet(int l_size) {
		super(new byte[l_size]);
	}

	public void put_long(long l_value) {
		body.putLong(l_value);
	}

	public void put_byte(byte l_value) {
		body.put(l_value);
	}

	public void put_short(int l_value) {
		body.putShort((short)l_value);
	}

	// A 2-byte float: the upper half of a Java float's bits.
	public void put_sdnf(float l_value) {
		put_short(Float.floatToIntBits(l_value) >>> 16);
	}
}
