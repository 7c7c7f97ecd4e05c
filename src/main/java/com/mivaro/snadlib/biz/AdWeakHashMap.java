/*
 * A WeakHashMap subclass whose four constructors pass straight to the matching WeakHashMap
 * constructors, so entries vanish once their keys are no longer strongly reachable.
 */
package com.mivaro.snadlib.biz;

import java.util.Map;
import java.util.WeakHashMap;

public class AdWeakHashMap<K,V,E> extends WeakHashMap<K,V> {

    private byte[] mLock = new byte[0];

    public AdWeakHashMap() {
        super();
    }

    public AdWeakHashMap(int capacity) {
        super(capacity);
    }

    public AdWeakHashMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public AdWeakHashMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

}
