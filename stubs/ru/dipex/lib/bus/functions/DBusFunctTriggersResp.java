// Stands in for the bus library's answer with a device's trigger memory.
package ru.dipex.lib.bus.functions;

public class DBusFunctTriggersResp extends DBusFunct {
	public DBusFunctTriggersResp(byte[] l_body) {
		super(l_body);
	}

	public long get_long() {
		return body.getLong();
	}

	public byte get_byte() {
		return body.get();
	}

	public short get_short() {
		return body.getShort();
	}

	// A 2-byte float: the upper half of a Java float's bits.
	public float get_sdnf() {
		return Float.intBitsToFloat(body.getShort() << 16);
	}
}
