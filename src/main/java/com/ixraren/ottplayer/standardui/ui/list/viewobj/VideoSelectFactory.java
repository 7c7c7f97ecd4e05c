/*
 * Builds one of several video-selection panels, attaches it to the given parent and gives it
 * focus. createView picks a layout by type code and casts its root to BaseVideoSelectView. It then
 * sets a fixed width with full height as FrameLayout params, adds the panel to parent and applies
 * SizeUtil.resetViewWithScale. Last, it posts a focus request that runs after the current pass.
 * The layout is found by name through RUtil or taken from R, as
 * AppConfig.config.useReflectResource decides, and SINGLE and SINGLE_FOR_TV share one layout,
 * differing only in width.
 */
package com.ixraren.ottplayer.standardui.ui.list.viewobj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.widget.videoselect.BaseVideoSelectView;
import com.ixraren.ottplayer.standardui.widget.videoselect.DoubleSelectView;
import com.ixraren.ottplayer.standardui.widget.videoselect.TriSelectView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.SizeUtil;

public class VideoSelectFactory {
    /**
     * Type codes for createView; any code other than SINGLE, DUAL, SINGLE_FOR_TV and
     * DUAL_FOR_CARSOUL, TRIVAL included, takes the final branch.
     */
    public static final int SINGLE = 1;
    public static final int DUAL = 2;
    public static final int TRIVAL = 3;
    public static final int SINGLE_FOR_TV = 4;
    public static final int DUAL_FOR_CARSOUL = 5;

    public static BaseVideoSelectView createView( int type , Context context , ViewGroup parent ) {
        BaseVideoSelectView view = null;
        // A final copy of the inflated root so the anonymous Runnable below can read it; view is
        // assigned more than once and so cannot be captured.
        final View mView;
        if ( SINGLE == type ) {
            if ( AppConfig.config.useReflectResource ) {
                // The cast needs the layout's root element to be a BaseVideoSelectView, else
                // ClassCastException; with a null root the view has no layout params until the
                // FrameLayout params below supply them.
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( RUtil.getLayoutId
                        ( "ottplayer_single_select_view" ) , null );
                mView = view;
            }else {
                 view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( R.layout
                        .ottplayer_single_select_view , null );
                mView = view;
            }

            FrameLayout.LayoutParams flp =  new FrameLayout.LayoutParams( 700 , FrameLayout.LayoutParams.MATCH_PARENT );
            // This request runs before the panel is attached; the posted request at the end
            // repeats focus once it is inside parent.
            view.requestFocus();
            view.setLayoutParams( flp );
        }else if( SINGLE_FOR_TV == type ){
            if ( AppConfig.config.useReflectResource ) {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( RUtil.getLayoutId
                        ( "ottplayer_single_select_view" ) , null );
                mView = view;
            }else {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( R.layout
                        .ottplayer_single_select_view , null );
                mView = view;
            }

            FrameLayout.LayoutParams flp =  new FrameLayout.LayoutParams( 570 , FrameLayout.LayoutParams.MATCH_PARENT );
            view.requestFocus();
            view.setLayoutParams( flp );
        }else if( DUAL == type ){
            if ( AppConfig.config.useReflectResource ) {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( RUtil.getLayoutId
                        ( "ottplayer_doub_select_view" ) , null );

                mView = view;
                // For the dual panel the inner DoubleSelectView, found by id inside the inflated
                // root, takes the first focus request instead of the root; if no view has that id,
                // findViewById returns null here.
                DoubleSelectView dsView = ( DoubleSelectView ) view.findViewById( RUtil.getId( "dual_select" ) );
                dsView.requestFocus();

            }else {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( R.layout
                        .ottplayer_doub_select_view , null );

                mView = view;

                DoubleSelectView dsView = ( DoubleSelectView ) view.findViewById( R.id.dual_select );
                dsView.requestFocus();

            }
            // Widths per type before scaling: 700 for SINGLE, 570 for SINGLE_FOR_TV, 830 for DUAL,
            // 860 for DUAL_FOR_CARSOUL, 1135 otherwise; height always matches the parent.
            FrameLayout.LayoutParams flp =  new FrameLayout.LayoutParams( 830 , FrameLayout.LayoutParams.MATCH_PARENT );

            view.setLayoutParams( flp );
        }else if ( DUAL_FOR_CARSOUL == type ){
            if ( AppConfig.config.useReflectResource ) {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( RUtil.getLayoutId
                        ( "ottplayer_channle_select_view" ) , null );

                mView = view;
            }else {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( R.layout
                        .ottplayer_channle_select_view , null );

                mView = view;
            }
            FrameLayout.LayoutParams flp =  new FrameLayout.LayoutParams( 860 , FrameLayout.LayoutParams.MATCH_PARENT );

            view.requestFocus();
            view.setLayoutParams( flp );
        }else{
            if ( AppConfig.config.useReflectResource ) {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( RUtil.getLayoutId
                        ( "ottplayer_trial_select_view" ) , null );

                mView = view;
                // As with the dual panel, the inner TriSelectView gets the first focus request;
                // the root gets the later posted one.
                TriSelectView ddsView = ( TriSelectView ) view.findViewById( RUtil.getId( "tri_select_view" ) );
                ddsView.requestFocus();

            }else {
                view = ( BaseVideoSelectView ) LayoutInflater.from( context ).inflate( R.layout
                        .ottplayer_trial_select_view , null );

                mView = view;
                TriSelectView ddsView = ( TriSelectView ) view.findViewById( R.id.tri_select_view );
                ddsView.requestFocus();

            }

            FrameLayout.LayoutParams flp =  new FrameLayout.LayoutParams( 1135 , FrameLayout.LayoutParams.MATCH_PARENT );

            view.setLayoutParams( flp );
        }

        // The panel is added with its width params already set, and only then scaled by SizeUtil.
        parent.addView( view );

        SizeUtil.resetViewWithScale( view , SizeUtil.screenWidthScale );

        // Posting defers the call until parent's message queue runs it, after the panel is
        // attached. In every branch it targets the root panel, after any inner view's immediate
        // request.
        parent.post( new Runnable() {
            @Override
            public void run() {
                mView.requestFocus();
            }
        } );

        // Returned already attached to parent; adding it to another parent again would throw
        // IllegalStateException because it already has one.
        return view;
    }


}
