/*
 * Tracks FloatingContact overlays placed on a ViewGroup. showFloating attaches a contact only
 * while its view has no parent. In exclusive mode it first detaches every tracked contact and
 * clears the list. removeFloating only detaches and leaves the contact in the list, so entries
 * leave the list only through the next exclusive show.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.view.ViewGroup;

import com.ixraren.ottplayer.standardui.ui.interfaces.FloatingContact;
import com.ixraren.protocols.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class FloatingManager {
    public static final int PLAYSETTINGVIEW = 0;
    public static final int COLLECTIONVIEW = 1;
    public static final int PAUSEADVIEW = 2;
    /**
     * Contacts are appended on each successful show and dropped only by removeAllViews; a contact
     * detached through removeFloating or its own removeSelf stays listed.
     */
    public List<FloatingContact> floatingViewlist = new LinkedList<FloatingContact>();

    // removes every tracked floatingView from the group and clears the list
    private void removeAllViews(ViewGroup v) {
        LogUtils.v("FM--", "removeAllViews");
        if (floatingViewlist.size() > 0) {

            for (FloatingContact fv : floatingViewlist) {
                removeFloating(fv, v);
            }

            floatingViewlist.clear();
        }
    }

    /**
     * add standardFloatingView
     *
     * @param floatingContact the floatingView need show
     * @param v               the viewGruop attach the floatingView
     * @param isNeedExclusive does this floatingView need show with Exclusive
     */
    public void showFloating(FloatingContact floatingContact, ViewGroup v, boolean isNeedExclusive) {
        // Contacts whose view already has a parent are skipped, which also stops a shown contact
        // from being listed twice; a null group does nothing.
        if (floatingContact.getView().getParent() == null && v != null) {
            if (isNeedExclusive) {
                removeAllViews(v);
                floatingContact.attach(v);
                floatingViewlist.add(floatingContact);
                LogUtils.v("FM--", floatingContact.toString() + "已被互斥添加在" + v.toString());
            } else {
                floatingContact.attach(v);
                floatingViewlist.add(floatingContact);
                LogUtils.v("FM--", floatingContact.toString() + "已被不互斥添加");
            }
        }
    }


    /**
     * Detaches only; callers that need the list updated must rely on a later exclusive show.
     */
    public void removeFloating(FloatingContact floatingContact, ViewGroup v) {
        floatingContact.disattach(v);
        LogUtils.v("FM--", floatingContact.toString() + "已被删除");
    }


    public void showStandFloating(int type, ViewGroup viewGroup, boolean isNeedExclusive) {
        switch (type) {
            case PLAYSETTINGVIEW:
                break;
            case COLLECTIONVIEW:
                break;
            case PAUSEADVIEW:
                break;
            default:
                break;
        }

    }

    public void removeStandFloating(int type, ViewGroup viewGroup) {
        switch (type) {
            case PLAYSETTINGVIEW:
                break;
            case COLLECTIONVIEW:
                break;
            case PAUSEADVIEW:
                break;
            default:
                break;
        }
    }
}
