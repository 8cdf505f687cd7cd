// Stands in for the host's log levels.
package c5277_interfaces.enums;

public enum ELogType {
	ERR
}
