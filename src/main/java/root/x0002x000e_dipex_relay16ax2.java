/*
 * Drives a two-channel relay device on the bus: it turns incoming packets into per-channel boolean
 * port measures, passes a fixed set of switching commands on to the base class, and converts the
 * device's trigger table to and from an index-keyed map of configuration records. event caches the
 * last control and data port values along with the time of the last full-state packet. Bus event
 * packets only update that cache while it is recent; otherwise they trigger an inquiry.
 * get_configuration and set_configuration both walk the record layout that
 * set_default_configuration builds, using fixed index arithmetic.
 */
package root;

import c5277_configuration.BlockendCR;
import c5277_configuration.BlockstartCR;
import c5277_configuration.ChannelBlockstartCR;
import c5277_configuration.ChoiceboxCR;
import c5277_configuration.ConfigurationRecord;
import c5277_configuration.EKeyword;
import c5277_configuration.KeywordCR;
import c5277_configuration.TextfieldCR;

import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;

import ru.dipex.lib.bus.DBusDevice;
import ru.dipex.lib.bus.DBusPacket;
import ru.dipex.lib.bus.enums.EEventMeasureType;
import ru.dipex.lib.bus.functions.DBusFunctEvent;
import ru.dipex.lib.bus.functions.DBusFunctTriggersResp;
import ru.dipex.lib.bus.functions.DBusFunctTriggersSet;

public class x0002x000e_dipex_relay16ax2 extends DBusDevice {

	/**
	 * exec accepts only these commands, matched by id rather than by enum identity.
	 */
	private static final ECommandType SUPPORTED_CMDS[] = {ECommandType.TURN_OFF, ECommandType.TURN_ON, ECommandType.SWITCH, ECommandType.SET_TIMER};
	/**
	 * Buffer size used both when reading triggers from the device and when writing them back.
	 */
	private static final int TRIGGERS_DATASIZE = 112;
	
	/**
	 * Last reported port values, null until first reported; data_port is also reset to null when a
	 * full packet carries 255.
	 */
	private Integer cntr_port = null;
	private Integer data_port = null;
	/**
	 * Time of the last full-state packet; starting at 0 forces an inquiry on the very first bus
	 * event.
	 */
	private long timestamp = 0;
	
	public x0002x000e_dipex_relay16ax2(LogHandler l_log, long l_time_delta) {
		super(l_log, l_time_delta);
		version = "0.2.1";
	}

	/**
	 * Returns OK only when measures were published. A bus packet whose function is not an event,
	 * or an event that arrives while state is stale, leaves INVALID_DATA, and any exception yields
	 * FAULT.
	 */
	@Override
	public EProcResult event(Packet l_bp, HashMap<Integer,Object> l_measures) {
		EProcResult result = EProcResult.INVALID_DATA;
		
		try {
			if (l_bp instanceof DBusPacket) {
				DBusPacket dbp = (DBusPacket)l_bp;
				if (dbp.get_function() instanceof DBusFunctEvent) {
					// State older than two minutes is refreshed by a full inquiry
					if (inst.get_currentTimeMillis() - timestamp > 2*60*1000)
						inquire();
					else {
						DBusFunctEvent dbfe = (DBusFunctEvent)dbp.get_function();
						// The event value is a 16-bit short masked to unsigned; other measure
						// types change nothing but still republish the cached ports.
						switch (dbfe.get_measure_type()) {
							case CNTRPORT:
								cntr_port = ((Short)dbfe.get_value()) & 0xffff;
								break;
							case DATAPORT:
								data_port = ((Short)dbfe.get_value()) & 0xffff;
								break;
							default:
								break;
						}
						if (null != cntr_port) {
							// The key packs the channel number into the top byte over the measure
							// id, with bit 0 driving channel 1 and bit 1 channel 2; for example
							// cntr_port 2 publishes false for channel 1 and true for channel 2.
							l_measures.put(1<<24|EMeasureType.CNTR_PORT.get_id(), 0!=(cntr_port&1));											
							l_measures.put(2<<24|EMeasureType.CNTR_PORT.get_id(), 0!=(cntr_port&2));
						}
						if (null != data_port) {
							l_measures.put(1<<24|EMeasureType.DATA_PORT.get_id(), 0!=(data_port&1));											
							l_measures.put(2<<24|EMeasureType.DATA_PORT.get_id(), 0!=(data_port&2));
						}
						result = EProcResult.OK;
					}
				}
			} else {
				// A non-bus packet carries the full state: byte 1 is the control port and byte 2
				// the data port, where 255 means no data port, so its measures are skipped.
				cntr_port = l_bp.get_data()[1]&0xff;
				int octet = l_bp.get_data()[2]&0xff;
				data_port = (255 == octet)?(null):(octet);
				if (null != cntr_port) {
					l_measures.put(1<<24|EMeasureType.CNTR_PORT.get_id(), 0!=(cntr_port&1));											
					l_measures.put(2<<24|EMeasureType.CNTR_PORT.get_id(), 0!=(cntr_port&2));
				}
				if (null != data_port) {
					l_measures.put(1<<24|EMeasureType.DATA_PORT.get_id(), 0!=(data_port&1));											
					l_measures.put(2<<24|EMeasureType.DATA_PORT.get_id(), 0!=(data_port&2));
				}
				// Only this full-state path refreshes the timestamp that bus events are checked
				// against.
				timestamp = inst.get_currentTimeMillis();
				result = EProcResult.OK;				
			}
		} catch (Exception ex) {
			log(ELogType.ERR, ex);
			result = EProcResult.FAULT;
		}
		return result;
	}
	
	@Override
	public EProcResult exec(ECommandType l_command, int l_channel_num, byte[] l_param) {
		
		// Only channels 1 and 2 are accepted.
		if (0 < l_channel_num && 3 > l_channel_num)
			for (int index = 0; index < SUPPORTED_CMDS.length; ++index)
				if (SUPPORTED_CMDS[index].get_id() == l_command.get_id())
					return super.exec(l_command, l_channel_num, l_param);
		return EProcResult.UNSUPPORTED;
	}

	@Override
	public byte[] get_init_data() {
		return null;
	}

	@Override
	public EProcResult get_configuration(HashMap<Integer, ConfigurationRecord> l_records,boolean l_uid_addressing) {
		EProcResult result = EProcResult.REJECTED;
		
		try {
			// Defaults are filled first so the map always holds the complete layout, even when the
			// device has fewer than eight triggers or none.
			set_default_configuration(l_records);			
			DBusFunctTriggersResp triggers = get_triggers(TRIGGERS_DATASIZE);
            // When no triggers come back, the result stays REJECTED.
            if (null != triggers) {					
    			try {   			
    				if (null != triggers.get_body()) {
	        			int ch_tr_qnt[] = {0,0};					
	        			for (int tr_num = 0; tr_num < 8; ++tr_num) {
							long uid = triggers.get_long();
							// A uid of all zero bits or all one bits marks an empty slot and ends
							// the list; later slots keep their defaults.
							if ( 0x00l == uid || 0xffffffffffffffffl == uid)
								break;
							EEventMeasureType eemt = EEventMeasureType.fromInt(triggers.get_byte()&0xff); 
							// The top byte keeps the source byte; for example event type id 3 with
							// source byte 2 gives 0x02000067.
							int fmti = (eemt.get_id() + 0x64)|((triggers.get_byte()&0xff)<<24);
							int cond = triggers.get_byte()&0x0f;
							int octet = triggers.get_byte()&0xff;
							int channel =  octet >> 4;
							ECommandType ect = CmdId2ECmdType(octet&0x0f);
							String value = "";
							// The value is read before the skip checks below so that each entry's
							// bytes are consumed and the next uid stays aligned.
							switch(eemt.get_var_type()) {
								case BYTE:value = Integer.toString(triggers.get_byte()&0xff);break;
								case SDNF:value = Float.toString(triggers.get_sdnf());break;
								case WORD:value = Integer.toString(triggers.get_short()&0xffff);break;
								case PORT:value = Integer.toString(triggers.get_byte()&0xff);break;
								default:throw new Exception("Unsupported var type:" + eemt.get_var_type().toString());
							}
							// channel is checked before ch_tr_qnt is indexed, so an out-of-range
							// channel never overruns the array; a fifth trigger on one channel is
							// dropped.
							if (	EEventMeasureType._UNSUPPORTED == eemt ||
									1 > cond || 4 < cond ||
									1 < channel || 3 < ch_tr_qnt[channel] ||
									ECommandType.UNSUPPORTED == ect)
								continue;
							// Each channel block spans 30 records, each trigger block 7
	        				int index = 30*channel + 7*ch_tr_qnt[channel]++; 
	    					l_records.put(index+3, new KeywordCR(index+3, "Device source", Utils.Long2Hex(uid), EKeyword.DEVICE_UID));
	    					l_records.put(index+4, new KeywordCR(index+4, "Measure source", Integer.toString(fmti), EKeyword.DEVICE_MEASURE));
	    					l_records.put(index+5, new ChoiceboxCR(index+5, "Condition", Integer.toString(cond), CONDITIONS_MAP));
	    					l_records.put(index+6, new TextfieldCR(index+6, "Value", value, "^\\d{1,10}(\\.\\d{1,3}){0,1}"));
	    					// The device stores a 0-based channel in the high nibble, while the
	    					// record holds it 1-based.
	    					l_records.put(index+7, new KeywordCR(index+7, "Command", Integer.toString(ect.get_id()), Integer.toString(channel + 1),EKeyword.DEVICE_COMMAND));
	        			}
    				}
	    			result = EProcResult.OK;
    			} catch (Exception ex) {
	    			// A failure partway through discards any entries already filled by rebuilding
	    			// the defaults.
	    			ex.printStackTrace();
    				set_default_configuration(l_records);	    			
    				result = EProcResult.FAULT;
    			}
            }
		} catch (Exception ex) {
			log(ELogType.ERR, ex);
		}			
		return result;
	}
	
	/**
	 * Layout: 0 opens Triggers, 1 opens channel 1, 2 to 29 hold four 7-record trigger blocks, 30
	 * closes channel 1, 31 to 60 repeat this for channel 2, and 61 closes Triggers, 62 records in
	 * all.
	 */
	void set_default_configuration(HashMap<Integer, ConfigurationRecord> l_records) {
		int index = 0;
		l_records.put(index, new BlockstartCR(index++, "Triggers", true));
		for (int channel_num = 1; channel_num <= 2; ++channel_num) {
    		l_records.put(index, new ChannelBlockstartCR(index++, Integer.toString( ( channel_num << 24 ) | EMeasureType.CNTR_PORT.get_id())));
			for (int trigger_num = 1; trigger_num <= 4; ++trigger_num) {
       			l_records.put(index, new BlockstartCR(index++, "Trigger N" + Integer.toString(trigger_num)));
    			l_records.put(index, new KeywordCR(index++, "Device source", EKeyword.DEVICE_UID));
    			l_records.put(index, new KeywordCR(index++, "Measure source", EKeyword.DEVICE_MEASURE));
    			l_records.put(index, new ChoiceboxCR(index++, "Condition", "1", CONDITIONS_MAP));
    			l_records.put(index, new TextfieldCR(index++, "Value", "", "^\\d{1,10}(\\.\\d{1,3}){0,1}"));
    			l_records.put(index, new KeywordCR(index++, "Command", "", Integer.toString(channel_num),EKeyword.DEVICE_COMMAND));    			
    			l_records.put(index, new BlockendCR(index++));
			}
			l_records.put(index, new BlockendCR(index++));
		}
		l_records.put(index, new BlockendCR(index++));
	}
	
	@Override
	public EProcResult set_configuration(HashMap<Integer, ConfigurationRecord> l_records,boolean l_uid_addressing) {
		EProcResult result = EProcResult.FAULT;
		
		try {
			DBusFunctTriggersSet triggers = new DBusFunctTriggersSet(TRIGGERS_DATASIZE);
			// Offset walk: two increments reach 3, the first uid; the record fields sit at uid+1
			// to uid+4; adding 6 and then 1 moves to the next uid at 10.
			int offset = 1;
    		for (int channel_num = 1; channel_num <= 2; ++channel_num) {
    			++offset;
    			for (int trigger_num = 1; trigger_num <= 4; ++trigger_num, offset+=6) {	
    				++offset;
        			ConfigurationRecord r_uid = l_records.get(offset+0);    				   			
        			if (null == r_uid || null == r_uid.get_value() || r_uid.get_value().isEmpty())
        				continue;
        			ConfigurationRecord r_measure = l_records.get(offset+1);
        			int fullmeasure_type_id = Integer.parseInt(r_measure.get_value());  
        			// Reverses the encoding used when reading: 0x02000067 gives event id 3, and
        			// the shift below recovers source byte 2.
        			int event_measure_type_id = (fullmeasure_type_id&0xffffff) - 0x64;
        			EEventMeasureType eemt = EEventMeasureType.fromInt(event_measure_type_id);
        			if (EEventMeasureType._UNSUPPORTED == eemt)
        				continue;
        			triggers.put_long(Long.parseLong(r_uid.get_value(), 16));
        			triggers.put_byte((byte)eemt.get_id());
        			triggers.put_byte((byte)(fullmeasure_type_id >> 24));
        			ConfigurationRecord r_condition = l_records.get(offset+2);
        			int condition = Integer.parseInt(r_condition.get_value());
        			// Low nibble holds the condition and high nibble the value size, so the reader
        			// masks with 0x0f.
        			triggers.put_byte((byte)( condition | eemt.get_var_type().get_size() << 4 ));
        			ConfigurationRecord r_command = l_records.get(offset+4);
        			int command_id = ECmdType2CmdId(ECommandType.fromInt(Integer.parseInt(r_command.get_value())));
        			// For example channel 2 with command id 1 encodes as 0x11.
        			triggers.put_byte((byte)( command_id | ( channel_num - 1) << 4 ));
        			ConfigurationRecord r_value = l_records.get(offset+3);
        			switch (eemt.get_var_type()) {
        				case BYTE:   triggers.put_byte((byte)Integer.parseInt(r_value.get_value()));break;
        				case SDNF:   triggers.put_sdnf(Float.parseFloat(r_value.get_value()));break;
        				case WORD:   triggers.put_short(Integer.parseInt(r_value.get_value()));break;
        				case PORT:   triggers.put_byte((byte)Integer.parseInt(r_value.get_value()));break;
        				default: throw new Exception("Unsupported var type:" + eemt.get_var_type().toString());
        			}											
    			}
				// Steps over the channel's closing record so the next channel's start lines up at
				// 31.
				++offset;					
    		}

			// Any parse error earlier leaves FAULT and sends nothing to the device.
			result = set_triggers(triggers);
		} catch (Exception ex) {
			log(ELogType.ERR, ex);
		}
		return result;
	}
}
