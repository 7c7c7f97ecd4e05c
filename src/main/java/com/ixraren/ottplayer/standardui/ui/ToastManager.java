/*
 * Owns one top-right and one bottom toast view, both built in the constructor, and records in
 * toastviewlist the toasts it attaches. showStandToast and removeStandToast turn the two type
 * constants into those views. An exclusive show first detaches every recorded toast from the given
 * parent and clears the list, then attaches the new one.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.ixraren.ottplayer.standardui.ui.interfaces.ToastContact;
import com.ixraren.protocols.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ToastManager
 */

public class ToastManager {
	public TopRightToastView topRightToastView;//top right toastview
	public BottomToastView bottomToastview;//bottom toastview

	/**
	 * Toasts attached through showToast; entries are cleared only by an exclusive show.
	 */
	private List<ToastContact> toastviewlist = new LinkedList<>();
	private final Context context;

	public static final int TOPRIGHTTOASTVIEW = 0;
	public static final int BOTTOMTOASTVIEW = 1;


	/**
	 * Package-private, so only classes in this package can create a manager.
	 */
	ToastManager(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		topRightToastView = new TopRightToastView(context);
		bottomToastview = new BottomToastView(context);
	}

	private void removeAllViews(ViewGroup root) {
		// Each recorded toast is detached from the given root, and the list is then emptied.
		if(toastviewlist.size()>0){
			Iterator<ToastContact> iterator = toastviewlist.iterator();
			while (iterator.hasNext()) {
				ToastContact ToastContactview = iterator.next();
				removeToast(ToastContactview,root);
			}
		}
		toastviewlist.clear();
	}

	public void showStandToast(int type,ViewGroup parent, boolean exclusive) {
		// A type other than the two constants does nothing.
		switch (type) {
			case TOPRIGHTTOASTVIEW:
				showToast(topRightToastView, parent, exclusive);
				break;
			case BOTTOMTOASTVIEW:
				showToast(bottomToastview, parent, exclusive);
				break;
		}
	}

	public void showToast(ToastContact ToastContactview, ViewGroup parent, boolean exclusive) {
		// Does nothing when the toast already has a parent or when no parent is given, so a toast
		// is never attached twice.
		if (ToastContactview.getParentView() == null && parent != null) {
			if (exclusive) {
				removeAllViews(parent);
				ToastContactview.attach(parent);
				toastviewlist.add(ToastContactview);
				LogUtils.v("TM--",ToastContactview.toString() +"已被互斥添加在"+parent.toString());
			} else {
				ToastContactview.attach(parent);
				toastviewlist.add(ToastContactview);
				LogUtils.v("TM--",ToastContactview.toString() +"已被不互斥添加在"+parent.toString());
			}
		}
	}


	public void removeStandToast(int type,ViewGroup parent) {
		switch (type) {
			case TOPRIGHTTOASTVIEW:
				removeToast(topRightToastView,parent);
				break;
			case BOTTOMTOASTVIEW:
				removeToast(bottomToastview,parent);
				break;
		}
	}

	/**
	 * Detaches the toast but leaves its entry in toastviewlist until the next exclusive show
	 * clears the list.
	 */
	public void removeToast(ToastContact ToastContact,ViewGroup parent) {
		ToastContact.disattach(parent);
		LogUtils.v("TM--",ToastContact.toString() +"已被删除");
	}
}
