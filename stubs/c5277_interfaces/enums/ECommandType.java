// Stands in for the host's device commands.
package c5277_interfaces.enums;

public enum ECommandType {
	UNSUPPORTED(0), TURN_OFF(1), TURN_ON(2), SWITCH(3), SET_TIMER(4);

	private final int id;

	ECommandType(int l_id) {
		id = l_id;
	}

	public int get_id() {
		return id;
	}

	public static ECommandType fromInt(int l_id) {
		for (ECommandType type : values())
			if (type.id == l_id)
				return type;
		return UNSUPPORTED;
	}
}
