// Stands in for the bus library's link from a device driver to its device, handed in by the host.
package ru.dipex.lib.bus;

import c5277_interfaces.enums.EProcResult;

public interface DBusInstance {
	long get_currentTimeMillis();

	EProcResult exec(byte[] l_data);

	void inquire();

	byte[] get_triggers(int l_size);

	EProcResult set_triggers(byte[] l_data);
}
