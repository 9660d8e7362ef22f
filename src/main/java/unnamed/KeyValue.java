/*
 * A Map.Entry with a fixed key and a replaceable value; setValue returns the previous value.
 * equals and hashCode are not overridden, so two pairs compare by identity.
 */
package unnamed;

import java.util.Map;

/**
 * A plain key and value pair, as PlayerProxy.parseGenres returns the version and the genres.
 */
public final class KeyValue<K, V> implements Map.Entry<K, V> {
	private final K key;
	private V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public final K getKey() {
		return key;
	}

	public final V getValue() {
		return value;
	}

	public final V setValue(V newValue) {
		V old = value;
		value = newValue;
		return old;
	}
}
