/*
 * Holds a file's bytes by reference; available() is just their length, so an empty file gives 0.
 */
package unnamed;

/**
 * The bytes of a file read by FileUtils.readFile.
 */
public final class FileData {
	private final byte[] bytes;

	public FileData(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}

	public final int available() {
		return bytes.length;
	}
}
