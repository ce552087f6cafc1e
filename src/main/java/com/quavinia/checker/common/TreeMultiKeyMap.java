package com.quavinia.checker.common;

import java.util.TreeMap;

/**
 * Two-level map: key1 selects an inner TreeMap keyed by key2. Both keys use natural ordering, so
 * they must be mutually Comparable and non-null.
 */
public final class TreeMultiKeyMap<K1, K2, V> {
	private TreeMap<K1, TreeMap<K2, V>> container;

	/**
	 * Constructs a new, empty <tt>TreeMultiKeyMap</tt>, sorted according to the
	 * keys' <i>natural ordering</i>.
	 */
	public TreeMultiKeyMap() {
		container = new TreeMap<K1, TreeMap<K2, V>>();
	}

	/**
	 * Removes all the mappings from this map.
	 */
	public void clear() {
		container.clear();
	}

	/**
	 * Returns <tt>true</tt> if this map contains no key-value mappings.
	 * 
	 * @return <tt>true</tt> if this map contains no key-value mappings.
	 */
	public boolean isEmpty() {
		return container.isEmpty();
	}

	/**
	 * Associates the specified value with the specified keys in this map. If the
	 * map previously contained a mapping for these keys, the old value is
	 * replaced.
	 * 
	 * @param key1 One of keys with which the specified value is to be associated.
	 * @param key2 The other key with which the specified value is to be
	 *           associated.
	 * @param value
	 */
	public void put(K1 key1, K2 key2, V value) {
		// The inner map for key1 is created on its first put.
		TreeMap<K2, V> map = container.get(key1);
		if (map == null) {
			map = new TreeMap<K2, V>();
			container.put(key1, map);
		}
		map.put(key2, value);
	}

	/**
	 * Returns the value to which the specified keys are mapped, or {@code null} if
	 * this map contains no mapping for the keys.
	 * 
	 * @param key1 One of keys to searched.
	 * @param key2 The other key to searched.
	 * @return the value to which the specified keys are mapped.
	 */
	public V get(K1 key1, K2 key2) {
		// Null comes back both for an absent pair and for a stored null value.
		V value = null;
		TreeMap<K2, V> map = container.get(key1);
		if (map != null)
			value = map.get(key2);
		return value;
	}

	/**
	 * Removes the mapping for a pair of keys from this map if it is present.
	 * 
	 * @param key1 One of keys to searched.
	 * @param key2 The other key to searched.
	 */
	public void remove(K1 key1, K2 key2) {
		TreeMap<K2, V> map = container.get(key1);
		if (map != null) {
			map.remove(key2);
			// An inner map left empty is dropped, so isEmpty stays true to the mappings.
			if (map.isEmpty())
				container.remove(key1);
		}
	}
}
