/*
 * Turns a list of numeric year strings into list rows, one DTextView label per entry, and shows
 * the row at the inherited selection in white. A caller sizes the list with getCount and binds
 * rows through the four-argument getView, which builds or recycles a row, writes the year label
 * and sets the text colour. The one-argument getView only inflates a bare row. Layouts, ids and
 * colours come by name through RUtil or from R, as AppConfig.config.useReflectResource decides.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.List;

public class YearListItem extends BaseListItemData {
    /**
     * Entries are decimal counts of years since 1900; the constructor keeps the caller's list
     * reference.
     */
    private List<String> mYears;

    public YearListItem( List<String> years ) {
        mYears = years;
    }

    @Override
    public View getView( Context context ) {
        View convertView = null;
        if ( AppConfig.config.useReflectResource ) {
            // With a null root the row's XML layout attributes produce no layout params on this
            // bare view.
            convertView = LayoutInflater.from( context )
                    .inflate( RUtil.getLayoutId( "ottplayer_item_vs_year" )
                            , null );
        }else {
            convertView = LayoutInflater.from( context )
                    .inflate( R.layout.ottplayer_item_vs_year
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
                // attachToRoot false gives parent-typed layout params without adding the row; the
                // list attaches it.
                convertView = LayoutInflater.from( context )
                        .inflate( RUtil.getLayoutId( "ottplayer_item_vs_year" )
                                , parent , false );

                holder.dtv = ( DTextView ) convertView.findViewById( RUtil.getId( "dtv" ) );
            }else {
                convertView = LayoutInflater.from( context )
                        .inflate( R.layout.ottplayer_item_vs_year
                                , parent , false );

                holder.dtv = ( DTextView ) convertView.findViewById( R.id.dtv );
            }

            // Only new rows are scaled; recycled ones keep the size from their first bind.
            SizeUtil.resetViewWithScale( convertView , SizeUtil.screenWidthScale );

            convertView.setTag( holder );
        }else {
            // Only rows built here carry this ViewHolder as tag, so the cast expects one of them.
            holder = ( ViewHolder ) convertView.getTag();
        }

        // Example: "124" gives "2024年" and "99" gives "1999年"; a non-numeric entry throws
        // NumberFormatException.
        String year = String.valueOf( 1900 + Integer.parseInt( mYears.get( position ) ) ) + "年";
        holder.dtv.setText( year );

        // Unlike the month list, the highlight depends only on getSelection, whatever isSelected()
        // returns; every other row is reset to the dim colour so recycled rows lose earlier white.
        if ( position == getSelection() ) {
            setSelectedStyle( true , holder , context );
        }else {
            setSelectedStyle( false , holder , context );
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mYears.size();
    }

    private void setSelectedStyle( boolean isSelected , ViewHolder holder , Context context ) {
        if ( isSelected ) {
            holder.dtv.setTextColor( context.getResources()
                    .getColor( android.R.color.white ) );
        }else {
            if ( AppConfig.config.useReflectResource ) {
                holder.dtv.setTextColor( context.getResources()
                        .getColor( RUtil.getColorId( "white_30transparent" ) ) );
            }else {
                holder.dtv.setTextColor( context.getResources()
                        .getColor( R.color.white_30transparent ) );
            }
        }
    }

    class ViewHolder {
        public DTextView dtv;
    }
}
