// Stands in for the host's results of a device call.
package c5277_interfaces.enums;

public enum EProcResult {
	OK, INVALID_DATA, FAULT, UNSUPPORTED, REJECTED
}
