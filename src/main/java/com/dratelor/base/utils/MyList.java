/*
 * Stores values in two parallel ArrayLists, with mKeys sorted ascending and mValues at matching
 * positions, so index i of one always belongs with index i of the other. Keyed add and lookup use
 * binary search on mKeys, and the plain Collection add fills the lowest free key. Iteration and
 * toList follow key order.
 */
package com.dratelor.base.utils;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 按key存取的列表，元素始终按key从小到大排列。通道列表用通道号（从1开始）作key。
 * 它是一个Collection，所以JSON中是按key顺序的数组，解析时逐个add回来
 */
public class MyList<T> extends AbstractCollection<T> {

    private final ArrayList<Integer> mKeys = new ArrayList<Integer>();
    private final ArrayList<T> mValues = new ArrayList<T>();

    /**
     * 最小的空闲key，从1开始
     */
    public int calcKey() {
        // Walks the sorted keys looking for the first gap. With keys 1, 2, 4 it steps up to 3,
        // sees 4 is larger and stops, so it returns 3. With keys 1, 2, 3 it returns 4. Keys below
        // 1 never match and are skipped.
        int key = 1;
        for (int existKey : mKeys) {
            if (existKey == key) {
                key++;
            } else if (existKey > key) {
                break;
            }
        }
        return key;
    }

    /**
     * 以 calcKey() 作key加入
     */
    @Override
    public boolean add(T value) {
        add(calcKey(), value);
        return true;
    }

    /**
     * 加入或替换key对应的元素
     */
    public void add(int key, T value) {
        int index = Collections.binarySearch(mKeys, key);
        if (index >= 0) {
            mValues.set(index, value);
        } else {
            // binarySearch returns -(insertion point) - 1 for a missing key, so this recovers the
            // insertion point: for keys 1, 3 and key 2 the result is -2, which gives index 1.
            index = -index - 1;
            mKeys.add(index, key);
            mValues.add(index, value);
        }
    }

    /**
     * key不存在时返回null
     */
    public T get(int key) {
        int index = indexOfKey(key);
        return index >= 0 ? mValues.get(index) : null;
    }

    /**
     * 移除key对应的元素，返回被移除的元素，key不存在时返回null
     */
    public T remove(int key) {
        int index = indexOfKey(key);
        if (index < 0) {
            return null;
        }
        // index is an int, so this removes by position and not by Integer value. Removing the same
        // position from both lists keeps them aligned.
        mKeys.remove(index);
        return mValues.remove(index);
    }

    /**
     * key的位置，key不存在时返回-1
     */
    public int indexOfKey(int key) {
        int index = Collections.binarySearch(mKeys, key);
        return index >= 0 ? index : -1;
    }

    /**
     * 第index个位置的key
     */
    public int keyAt(int index) {
        return mKeys.get(index);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    /**
     * 按key顺序的副本
     */
    public List<T> toList() {
        return new ArrayList<T>(mValues);
    }

    @Override
    public Iterator<T> iterator() {
        // The unmodifiable wrapper makes Iterator.remove throw, so the iterator-based
        // remove(Object) and clear inherited from AbstractCollection fail instead of changing
        // mValues without mKeys.
        return Collections.unmodifiableList(mValues).iterator();
    }
}
