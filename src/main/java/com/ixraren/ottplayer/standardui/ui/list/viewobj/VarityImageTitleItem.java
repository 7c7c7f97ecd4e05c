/*
 * Binds each video in a ListVideoBean's list to a row showing a cover image, a title line, a
 * second text line and a play-status icon. The four-argument getView creates or recycles a row
 * through a ViewHolder and fills it from mData.list at the position. It then styles the row from
 * the inherited selection and play index: the selected row gets a white scrolling title on black,
 * other rows get dimmer text and a drawable background, and only the row at getCurrPlayIndex shows
 * the status icon. Resources come by name through RUtil or from R, picked by
 * AppConfig.config.useReflectResource.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.AsyncImageView;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

public class VarityImageTitleItem extends BaseListItemData {
    private static final String TAG = VarityImageTitleItem.class.getSimpleName();

    /**
     * getCount and every bind read mData.list directly, so the list's size and order define the
     * rows.
     */
    private ListVideoBean mData;

    public VarityImageTitleItem( ListVideoBean listVideoBean ) {
        mData = listVideoBean;
    }

    @Override
    public View getView( Context context ) {
        View convertView = null;
        if ( AppConfig.config.useReflectResource ) {
            // A null root means the inflated row carries no layout params from its XML attributes.
            convertView = LayoutInflater.from( context ).inflate( RUtil.getLayoutId( "ottplayer_item_varity_image_title" )
                    , null );
        }else {
            convertView = LayoutInflater.from( context ).inflate( R.layout.ottplayer_item_varity_image_title
                    , null );
        }
        return convertView;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent , Context context ) {

        ViewHolder holder = null;
        if ( convertView == null ) {
            holder = new ViewHolder();
            if ( AppConfig.config.useReflectResource ) {
                // With parent given and attachToRoot false the row gets parent-typed layout params
                // but is not added, which is why the log below can read getLayoutParams().height.
                convertView = LayoutInflater.from( context ).inflate(
                        RUtil.getLayoutId( "ottplayer_item_varity_image_title" ) , parent , false );

                holder.iv_video = ( AsyncImageView ) convertView.findViewById( RUtil.getId( "iv_video_image" ) );

                holder.tv_title = ( DTextView ) convertView.findViewById( RUtil.getId( "tv_title" ) );
                holder.tv_sub_title = ( DTextView ) convertView.findViewById( RUtil.getId( "tv_sub_title" ) );
                holder.iv_video_status = ( ImageView ) convertView.findViewById( RUtil.getId( "iv_video_status" ) );
            }else {
                convertView = LayoutInflater.from( context ).inflate(
                        R.layout.ottplayer_item_varity_image_title , parent , false );

                holder.iv_video = ( AsyncImageView ) convertView.findViewById( R.id.iv_video_image );
                holder.tv_title = ( DTextView ) convertView.findViewById( R.id.tv_title );
                holder.tv_sub_title = ( DTextView ) convertView.findViewById( R.id.tv_sub_title );
                holder.iv_video_status = ( ImageView ) convertView.findViewById( R.id.iv_video_status );

            }

            LogUtils.d( TAG , "[getView] screenWidthScale:" +SizeUtil.screenWidthScale
                    + "--convertView OriginHeight:" + convertView.getLayoutParams().height);

            // Runs only for a newly built row; recycled rows keep the scaled size from their first
            // pass.
            SizeUtil.resetViewWithScale( convertView , SizeUtil.screenWidthScale );

            convertView.setTag( holder );

        }else {
            // The cast assumes the recycled row was built here and tagged with this class's
            // ViewHolder.
            holder = ( ViewHolder ) convertView.getTag();
        }

        // Set on every bind so a recycled row that was made invisible or gone is shown again.
        convertView.setVisibility( View.VISIBLE );

        holder.tv_title.setText( mData.list.get( position ).title );

        String coverUrl = mData.list.get( position ).coverUrl;

        // The second line is filled from the same title field as tv_title, so both lines show the
        // same text.
        holder.tv_sub_title.setText( mData.list.get( position ).title );

        // The image view's tag remembers the URL it was last given. A fresh view with no tag, or a
        // changed URL, triggers setImageUrl. Example: rebinding position 3 with an unchanged
        // coverUrl loads nothing.
        if ( holder.iv_video.getTag() == null || !holder.iv_video.getTag()
                .equals( coverUrl ) ) {

            holder.iv_video.setImageUrl( coverUrl );
            holder.iv_video.setTag( coverUrl );
        }

        // Both branches set text style and background, so a recycled row never keeps the other
        // state's look.
        if ( position == getSelection() && isSelected() ) {
            setSelectedStyle( true , holder , context );

            convertView.setBackgroundResource( android.R.color.black );
        }else {
            setSelectedStyle( false , holder , context );
            if ( AppConfig.config.useReflectResource ) {
                convertView.setBackgroundResource( RUtil.getDrawableId( "ottplayer_video_image_title_bg" ) );
            }else {
                convertView.setBackgroundResource( R.drawable.ottplayer_video_image_title_bg );
            }

        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the icon lay
        // out alike.
        if ( position == getCurrPlayIndex() ) {
            holder.iv_video_status.setVisibility( View.VISIBLE );
        }else {
            holder.iv_video_status.setVisibility( View.INVISIBLE );
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mData.list.size();
    }

    private void setSelectedStyle( boolean isSelected , ViewHolder holder , Context context ) {

        // Set in both states because only the title switches between END and MARQUEE.
        holder.tv_sub_title.setEllipsize( TextUtils.TruncateAt.END );

        if ( isSelected ) {
            // A TextView marquee only scrolls while the view is selected, so MARQUEE is paired
            // with setSelected(true) here and END with setSelected(false) below.
            holder.tv_title.setEllipsize( TextUtils.TruncateAt.MARQUEE );
            holder.tv_title.setTextColor( context.getResources()
                    .getColor( android.R.color.white ) );
            holder.tv_title.setSelected( true );

            if ( AppConfig.config.useReflectResource ) {
                holder.tv_sub_title.setTextColor( context.getResources()
                        .getColor( RUtil.getColorId( "white_30transparent" ) ) );
            }else {
                holder.tv_sub_title.setTextColor( context.getResources()
                        .getColor( R.color.white_30transparent ) );
            }

        }else {
            holder.tv_title.setEllipsize( TextUtils.TruncateAt.END );
            holder.tv_title.setSelected( false );
            if ( AppConfig.config.useReflectResource ) {
                holder.tv_title.setTextColor( context.getResources()
                        .getColor( RUtil.getColorId( "white_50transparent" ) ) );
                holder.tv_sub_title.setTextColor( context.getResources()
                        .getColor( RUtil.getColorId( "white_40transparent" ) ) );
            }else {
                holder.tv_title.setTextColor( context.getResources()
                        .getColor( R.color.white_50transparent ) );
                holder.tv_sub_title.setTextColor( context.getResources()
                        .getColor( R.color.white_40transparent ) );
            }

        }
    }

    class ViewHolder {
        public AsyncImageView iv_video;
        public DTextView tv_title;
        public DTextView tv_sub_title;
        public ImageView iv_video_status;
    }
}
