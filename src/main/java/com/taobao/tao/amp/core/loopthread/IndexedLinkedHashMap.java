/*
 * A LinkedHashMap that also keeps its keys in a separate list, so entries can be read by position,
 * inserted at a position or dropped from the front; the overridden put, insert, popTop and clear
 * update both structures.
 */
package com.taobao.tao.amp.core.loopthread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private ArrayList<K> indexList = new ArrayList<K>();

	public List<K> getIndexList() {
		return this.indexList;
	}

	@Override
	public V put(K key, V value) {
		// When the key already held a non-null value, its old position is removed, so a re-put key
		// moves to the end of the index.
		V v = super.put(key, value);
		if (v != null) {
			indexList.remove(key);
		}
		indexList.add(key);
		return v;
	}

	public V insert(K key, V value, int index) {
		V v = super.put(key, value);
		if (v != null) {
			indexList.remove(key);
		}
		// index must lie within 0..size of the list after any removal, else ArrayList throws
		// IndexOutOfBoundsException.
		indexList.add(index, key);
		return v;
	}

	// 去除前面n个元素,包括第n个元素
	public void popTop(int n) {
		// n is clamped to the list size; removing from the highest position down keeps lower
		// positions valid, e.g. n=2 on [a,b,c] removes b, then a.
		int size = indexList.size() >= n ? n : indexList.size();
		for (int i = size - 1; i >= 0; i--) {
			K key = indexList.get(i);
			super.remove(key);
			indexList.remove(i);
		}
	}

	// 获取key后n的所有有效元素,不包括key
	public List<V> getByStart(K key, int n) {
		List<V> newList = new ArrayList<V>();
		int index = indexList.indexOf(key);
		// A missing key gives indexOf -1, so the scan starts at position 0.
		index = index + 1;

		// The end is clamped to the list size, and keys whose value is null or absent are skipped,
		// so fewer than n values may come back.
		int size = indexList.size() > index + n ? index + n : indexList.size();

		for (int i = index; i < size; i++) {
			key = indexList.get(i);
			V v = this.get(key);
			if (v != null) {
				newList.add(v);
			}
		}
		return newList;
	}

	// 获取第n个元素
	public V getByIndex(int n) {
		V value = null;
		if (n >= indexList.size()) {
			value = null;
		} else {
			K key = indexList.get(n);
			value = this.get(key);
		}
		return value;
	}

	// 获取第n个元素的key
	public K getKeyByIndex(int n) {
		K key = null;
		if (n >= indexList.size()) {
			key = null;
		} else {
			key = indexList.get(n);
		}
		return key;
	}

	@Override
	public void clear() {
		super.clear();
		indexList.clear();
	}

}
