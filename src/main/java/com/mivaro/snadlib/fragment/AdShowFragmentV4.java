/*
 * Support-library counterpart of AdShowFragment. It carries an AdPlayViewInfo in its arguments,
 * builds an SnAdPlayView into fl_container when its view is created, and passes start, resume,
 * pause, stop and destroy on to that view. It also adds showLogo, so the host can turn the play
 * view's logo on or off after creation.
 */
package com.mivaro.snadlib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.widget.adshow.SnAdPlayView;

public class AdShowFragmentV4 extends Fragment {


    private static final String INTENT_INFO = "intent_info";
    private FrameLayout flContainer;
    private SnAdPlayView adPlayView;
    private AdPlayViewInfo mInfo;

    public static AdShowFragmentV4 newInstance(AdPlayViewInfo info) {
        AdShowFragmentV4 adShowFragment = new AdShowFragmentV4();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_INFO, info);
        adShowFragment.setArguments(bundle);
        return adShowFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mInfo is already set when initView passes it to
        // the play view.
        if (getArguments() != null) {
            mInfo = getArguments().getParcelable(INTENT_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_show, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        flContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        // A new play view is built each time onCreateView runs; the earlier one is destroyed first.
        if (adPlayView != null) {
            adPlayView.onDestroy();
        }
        adPlayView = new SnAdPlayView(getActivity(), mInfo);
        flContainer.addView(adPlayView);
    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adPlayView is still null if the fragment is destroyed before its view was ever created,
        // hence this check here and in each forwarding callback.
        if (adPlayView != null) {
            adPlayView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adPlayView != null) {
            adPlayView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adPlayView != null) {
            adPlayView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adPlayView != null) {
            adPlayView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adPlayView != null) {
            adPlayView.onStop();
        }
    }

    /**
     * Does nothing before onCreateView has built the play view. An earlier call is not remembered
     * anywhere, and when the view is rebuilt the new play view does not get the setting again.
     */
    public void showLogo(boolean show) {
        if (adPlayView != null) {
            adPlayView.setShowLogo(show);
        }
    }
}
