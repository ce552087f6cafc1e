package com.quavinia.checker.common;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public final class TreeMultiMap<K, V> {
	private TreeMap<K, LinkedList<V>> container;

	/**
	 * Constructs a new, empty <tt>TreeMultiMap</tt>, sorted according to the
	 * keys' <i>natural ordering</i>.
	 */
	public TreeMultiMap() {
		container = new TreeMap<K, LinkedList<V>>();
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
	 * Adds the specified value to the list of values associated with the
	 * specified key in this map.
	 * 
	 * @param key Key with which the specified value is to be associated.
	 * @param value
	 */
	public void put(K key, V value) {
		// Values keep insertion order per key, and duplicates are kept.
		LinkedList<V> list = container.get(key);
		if (list == null) {
			list = new LinkedList<V>();
			container.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Returns the values to which the specified key is mapped, or an empty list if
	 * this map contains no mapping for the key.
	 * 
	 * @param key Key to searched.
	 * @return the values to which the specified key is mapped.
	 */
	public List<V> get(K key) {
		// A present key returns its live list, so changes to it change the map; an absent key
		// returns a fresh list that is not stored, so adds to it are lost.
		LinkedList<V> list = container.get(key);
		if (list == null) {
			list = new LinkedList<V>();
		}
		return list;
	}

	/**
	 * Removes all the values mapped to a key from this map if it is present.
	 * 
	 * @param key Key to searched.
	 */
	public void remove(K key) {
		// Drops every value for the key at once.
		container.remove(key);
	}
}
