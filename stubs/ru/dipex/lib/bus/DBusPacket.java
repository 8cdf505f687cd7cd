// Stands in for the bus library's packet that carries a bus function.
package ru.dipex.lib.bus;

import c5277_interfaces.Packet;
import ru.dipex.lib.bus.functions.DBusFunct;

public class DBusPacket extends Packet {
	private final DBusFunct function;

	public DBusPacket(DBusFunct l_function) {
		super(l_function.get_body());
		function = l_function;
	}

	public DBusFunct get_function() {
		return function;
	}
}
