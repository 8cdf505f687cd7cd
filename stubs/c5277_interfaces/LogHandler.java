// Stands in for the host's logger, which a device writes its errors to.
package c5277_interfaces;

import c5277_interfaces.enums.ELogType;

public interface LogHandler {
	void log(ELogType l_type, String l_text);
}
