/*
 * Wraps an in-memory DataOutputStream that grows as needed. writeInt writes four big-endian bytes,
 * writeUTF writes a two-byte length followed by modified UTF-8, and toByteArray copies everything
 * written so far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Collects ints and UTF strings in the DataOutputStream format, for FileUtils.saveFile.
 */
public final class DataBuffer {
	private final ByteArrayOutputStream bytes;
	private final DataOutputStream output;

	public DataBuffer(int capacity) {
		bytes = new ByteArrayOutputStream(capacity);
		output = new DataOutputStream(bytes);
	}

	public final void writeInt(int value) {
		try {
			output.writeInt(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void writeUTF(String value) {
		try {
			output.writeUTF(value);
		} catch (IOException e) {
			// writeUTF throws UTFDataFormatException, an IOException, for a string whose encoded
			// form exceeds 65535 bytes; here that surfaces as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public final byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
