// Stands in for the host's measures: a bus event type's id plus 0x64.
package c5277_interfaces.enums;

public enum EMeasureType {
	CNTR_PORT(0x65), DATA_PORT(0x66);

	private final int id;

	EMeasureType(int l_id) {
		id = l_id;
	}

	public int get_id() {
		return id;
	}
}
