/*
 * Adapter whose rows are drawn by a BaseListItemData, with a label list that is either passed in
 * directly or built as ranges of ten from a total count. The row count comes from the item data,
 * not from the labels.
 */
package com.ixraren.ottplayer.standardui.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.standardui.ui.list.viewobj.BaseListItemData;

import java.util.ArrayList;
import java.util.List;

public class WordIndexAdapter extends VideoSelectBaseAdapter {
    private static final String TAG = "WordIndexAdapter";
    private Context mContext;
    private int mCount;
    private List<String> data;

    //文字大小
    private int mTextSize;

    //选中位置
    private int selectPosition;

    private BaseListItemData mListItem;

    /**
     * This constructor leaves mTextSize at 0.
     */
    public WordIndexAdapter(Context context, int totalCount, BaseListItemData itemData) {
        data = new ArrayList<String>();
        mContext = context;
        // Example: totalCount 25 gives mCount 3 and the labels 1-10, 11-20 and 21-25; totalCount
        // 20 gives 1-10 and 11-20; totalCount 0 gives none.
        mCount = totalCount / 10;
        if ((totalCount % 10) != 0) {
            mCount++;
        }
        for (int i = 0; i < mCount; i++) {
            // For each i exactly one of the two branches adds a label: full blocks end at (i + 1)
            // * 10, and the last partial block ends at totalCount.
            if ((i + 1) * 10 <= totalCount) {
                data.add(new String((i * 10 + 1) + "-" + ((i + 1) * 10)));
            }
            if ((i + 1) * 10 > totalCount) {
                data.add(new String((i * 10 + 1) + "-" + totalCount));
            }
        }
        mListItem = itemData;
    }

    public WordIndexAdapter(Context context, List<String> data, BaseListItemData itemData) {
        // Defaults the text size to 36.
        this(context, data, 36, itemData);
    }

    public WordIndexAdapter(Context context, List<String> data, int textSize, BaseListItemData itemData) {
        this.mContext = context;
        this.data = data;
        mTextSize = textSize;
        mListItem = itemData;
    }

    public int getCount() {
        return mListItem.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return mListItem.getView(position, convertView, parent, mContext);
    }

    @Override
    public void setCurrPlayIndex(int currPlayIndex) {

    }

    @Override
    public int getCurrPlayIndex() {
        return 0;
    }

    /**
     * Keeps the index here and forwards it to the item data that draws the rows, before the
     * redraw.
     */
    @Override
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        mListItem.setSelection(position);
        notifyDataSetChanged();
    }

    @Override
    public int getSelctPosition() {
        return selectPosition;
    }

    public void setSelected(boolean selected) {
        mListItem.setSelected(selected);
        notifyDataSetChanged();
    }
}
