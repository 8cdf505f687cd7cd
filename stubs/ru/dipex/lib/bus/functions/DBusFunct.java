// Stands in for the bus library's bus function: its body, read or written in order.
package ru.dipex.lib.bus.functions;

import java.nio.ByteBuffer;

public class DBusFunct {
	protected final ByteBuffer body;

	public DBusFunct(byte[] l_body) {
		body = (null == l_body) ? null : ByteBuffer.wrap(l_body);
	}

	public byte[] get_body() {
		return (null == body) ? null : body.array();
	}
}
