/*
 * Renders episode range labels such as 1-10 as list rows. The labels come either from a given list
 * or from a total episode count split into groups of ten. getView reuses recycled rows through a
 * ViewHolder tag. The row at the base class selection gets white marquee text; the others are
 * dimmed with an ellipsis.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集多样式列表ViewObj
 * ottplayer_item_vs_eps_diverse
 */
public class EpsDiverseListItem extends BaseListItemData {

    class ViewHolder {
        public DTextView dtv;
    }

    /**
     * One label per row; getCount and getView read it directly, so a list passed to the first
     * constructor is used as given.
     */
    private List<String> mEpsGroup;

    public EpsDiverseListItem(List<String> epsGroup) {
        super();
        this.mEpsGroup = epsGroup;
    }

    /**
     * Makes sumEps / 10 groups rounded up, the last possibly shorter, and adds epsIndex to both
     * ends of each label. sumEps 25 with epsIndex 0 gives 1-10, 11-20 and 21-25; with epsIndex 100
     * the first label becomes 101-110; sumEps 0 gives no rows.
     */
    public EpsDiverseListItem(int sumEps, int epsIndex) {
        super();
        mEpsGroup = new ArrayList<>();
        int groupCount = sumEps / 10 + (sumEps % 10 == 0 ? 0 : 1);
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            final int leftNo = groupIndex * 10 + 1;
            final int rightNo = (groupIndex + 1) * 10;
            // The two tests exclude each other, so each group adds exactly one label: a full
            // range, or one cut at sumEps when rightNo passes it.
            if(rightNo<=sumEps) {
                mEpsGroup.add(new String((leftNo + epsIndex) + "-" + (rightNo + epsIndex)));
            }
            if(rightNo>sumEps) {
                mEpsGroup.add(new String((leftNo + epsIndex) + "-" + (sumEps + epsIndex)));
            }
        }
    }

    @Override
    public View getView(Context context) {
        View view = null;
        if(AppConfig.config.useReflectResource) {
            view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_item_vs_eps_diverse"), null);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.ottplayer_item_vs_eps_diverse, null);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mEpsGroup.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, Context context) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            if(AppConfig.config.useReflectResource) {
                view = LayoutInflater.from(context).inflate(RUtil.getLayoutId("ottplayer_item_vs_eps_diverse"), parent, false);
                holder.dtv = (DTextView) view.findViewById(RUtil.getId("dtv"));
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.ottplayer_item_vs_eps_diverse, parent, false);
                holder.dtv = (DTextView) view.findViewById(R.id.dtv);
            }
            SizeUtil.resetViewWithScale(view, SizeUtil.screenWidthScale);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.dtv.setText(mEpsGroup.get(position));
        if (position == getSelection()) {
            setSelectedStyle(true, holder, context);
        } else {
            setSelectedStyle(false, holder, context);
        }
        return view;
    }

    private void setSelectedStyle(boolean selected, ViewHolder holder, Context mContext) {
        // Selected rows get white text with a marquee ending, and others the 30 percent
        // transparent white with an ellipsis; setSelected is not called here.
        if (selected) {
            holder.dtv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.dtv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            if(AppConfig.config.useReflectResource) {
                holder.dtv.setTextColor(mContext.getResources().getColor(RUtil.getColorId("white_30transparent")));
            }else{
                holder.dtv.setTextColor(mContext.getResources().getColor(R.color.white_30transparent));
            }
            holder.dtv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

}
