// Stands in for the host's bus packet: the bytes a device sent.
package c5277_interfaces;

public class Packet {
	private final byte[] data;

	public Packet(byte[] l_data) {
		data = l_data;
	}

	public byte[] get_data() {
		return data;
	}
}
