// Stands in for the bus library's event measures and the type of their values.
package ru.dipex.lib.bus.enums;

public enum EEventMeasureType {
	_UNSUPPORTED(0, EVarType.BYTE), CNTRPORT(1, EVarType.PORT), DATAPORT(2, EVarType.PORT),
	HUMIDITY(3, EVarType.BYTE), COUNTER(4, EVarType.WORD), TEMPERATURE(5, EVarType.SDNF);

	private final int id;
	private final EVarType var_type;

	EEventMeasureType(int l_id, EVarType l_var_type) {
		id = l_id;
		var_type = l_var_type;
	}

	public int get_id() {
		return id;
	}

	public EVarType get_var_type() {
		return var_type;
	}

	public static EEventMeasureType fromInt(int l_id) {
		for (EEventMeasureType type : values())
			if (type.id == l_id)
				return type;
		return _UNSUPPORTED;
	}
}
