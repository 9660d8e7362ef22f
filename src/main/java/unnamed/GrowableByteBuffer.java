/*
 * Collects slices of byte arrays into one backing array and reallocates it when it is full. length
 * counts the valid bytes, which can be fewer than buffer.length.
 */
package unnamed;

public final class GrowableByteBuffer {

	int growthStep = 512;
	byte[] buffer;


	int length;

	public GrowableByteBuffer(int initialSize) {
		buffer = new byte[initialSize];
		length = 0;
	}


	public final void append(final  byte[] newData, int offset, int size) {
		// On overflow the new capacity is old capacity plus size plus growthStep. For example,
		// capacity 100, length 90 and 20 new bytes give 632.
		if (buffer.length - length < size) {
			// allocate new buffer
			byte[] newBuffer = new byte[buffer.length + size + growthStep];
			java.lang.System.arraycopy(buffer, 0, newBuffer, 0, length);
			buffer = newBuffer;
		}

		// copies size bytes of newData from offset on
		for (int i = 0; i < size; i++) {
			buffer[length + i] = newData[offset + i];
		}
		length += size;
	}

}
