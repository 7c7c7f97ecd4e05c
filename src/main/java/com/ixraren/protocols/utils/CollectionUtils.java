package com.ixraren.protocols.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Collection helpers; the queue methods return a new queue built in the wanted order.
 */
public class CollectionUtils {

    /**
     * The set's elements in its iteration order, or reversed.
     */
    public static <E> List<E> set2list(Set<E> set, boolean reverse) {
        List<E> list = new ArrayList<>(set);
        if (reverse) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * A queue with e first, then the elements of queue.
     */
    public static <E> ConcurrentLinkedQueue<E> offerFirst(E e, ConcurrentLinkedQueue<E> queue) {
        ConcurrentLinkedQueue<E> result = new ConcurrentLinkedQueue<>();
        result.add(e);
        result.addAll(queue);
        return result;
    }

    /**
     * A queue with the elements of queue and newE right after oldE (at the end when oldE is absent).
     */
    public static <E> ConcurrentLinkedQueue<E> insert(E oldE, E newE, ConcurrentLinkedQueue<E> queue) {
        ConcurrentLinkedQueue<E> result = new ConcurrentLinkedQueue<>();
        boolean inserted = false;
        for (E e : queue) {
            result.add(e);
            if (!inserted && e.equals(oldE)) {
                result.add(newE);
                inserted = true;
            }
        }
        if (!inserted) {
            result.add(newE);
        }
        return result;
    }
}
