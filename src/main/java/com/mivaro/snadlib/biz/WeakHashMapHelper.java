/*
 * Stores callbacks per owner key under one lock: regCB appends a weak reference unless that same
 * instance is already listed, unregCB removes it, and getList returns a key's list. The
 * WeakHashMap holds keys weakly, so an owner's whole entry goes once the owner is collected, and
 * cleared callback references are pruned whenever regCB or unregCB walks a list.
 */
package com.mivaro.snadlib.biz;

import com.mivaro.snadlib.utils.EmptyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Keeps, per owner key, a list of weakly referenced callbacks.
 */
public class WeakHashMapHelper<K, E> {

    private WeakHashMap<K, List<WeakReference<E>>> mWeakCBMap = new WeakHashMap();

    private final byte[] mLock = new byte[0];

    private K key;
    private E element;

    /**
     * Returns the map's own list when present, so callers see later changes and iterate it outside
     * the lock; an unknown key yields a fresh empty list that is not stored.
     */
    public List<WeakReference<E>> getList(K k) {

        List<WeakReference<E>> mResults = new ArrayList<>();
        synchronized (mLock) {
            mResults = mWeakCBMap.get(k);
            if (mResults == null) {
                mResults = new ArrayList<>();
            }
        }
        return mResults;
    }

    public void regCB(K k, E element) {
        synchronized (mLock) {
            List<WeakReference<E>> lis = mWeakCBMap.get(k);
            if (lis == null) {
                lis = new ArrayList<>();

                lis.add(new WeakReference<>(element));

                mWeakCBMap.put(k, lis);
            } else {
                // drop cleared references and skip registering a duplicate
                boolean removeDump = false;
                // Walks backward so removing index i leaves the unvisited indices below it
                // unchanged; duplicates are matched by identity (==).
                for (int i = lis.size() - 1; i >= 0; i--) {
                    if (!removeDump) {
                        if (lis.get(i).get() == element) {
                            removeDump = true;
                        }
                    }
                    if (lis.get(i).get() == null) {
                        lis.remove(lis.get(i));
                    }
                }
                if (removeDump) {
                    return;
                }
                lis.add(new WeakReference<>(element));
            }
        }
    }

    public void unregCB(K k, E element) {
        synchronized (mLock) {
            List<WeakReference<E>> lis = mWeakCBMap.get(k);
            if (EmptyUtils.isEmpty(lis)) {
                return;
            }
            for (int i = lis.size() - 1; i >= 0; i--) {
                if (lis.get(i).get() == null) {
                    lis.remove(lis.get(i));
                } else if (element == lis.get(i).get()) {
                    lis.remove(lis.get(i));
                }
            }
        }
    }
}
