// Stands in for the bus library's event function: a device's new value of one measure.
package ru.dipex.lib.bus.functions;

import ru.dipex.lib.bus.enums.EEventMeasureType;

public class DBusFunctEvent extends DBusFunct {
	private final EEventMeasureType measure_type;
	private final Object value;

	public DBusFunctEvent(EEventMeasureType l_measure_type, Object l_value) {
		super(null);
		measure_type = l_measure_type;
		value = l_value;
	}

	public EEventMeasureType get_measure_type() {
		return measure_type;
	}

	public Object get_value() {
		return value;
	}
}
