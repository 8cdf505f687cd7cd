// Stands in for the host's configuration form: what a keyword field names.
package c5277_configuration;

public enum EKeyword {
	DEVICE_UID, DEVICE_MEASURE, DEVICE_COMMAND
}
