/*
 * Hosts one SnAdPlayView inside the fl_container frame of the fragment_ad_show layout, built from
 * an AdPlayViewInfo passed through the fragment's arguments. newInstance stores the info, onCreate
 * reads it back, and onCreateView builds and attaches the play view. After that, the start,
 * resume, pause, stop and destroy callbacks are passed on to that view once the framework's own
 * handling has run.
 */
package com.mivaro.snadlib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.widget.adshow.SnAdPlayView;

public class AdShowFragment extends Fragment {


    private static final String INTENT_INFO = "intent_info";
    private FrameLayout flContainer;
    private SnAdPlayView adPlayView;
    private AdPlayViewInfo mInfo;

    /**
     * Keeping the info in the argument Bundle rather than in a field lets the framework restore it
     * when it re-creates the fragment through the no-argument constructor.
     */
    public static AdShowFragment newInstance(AdPlayViewInfo info) {
        AdShowFragment adShowFragment = new AdShowFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_INFO, info);
        adShowFragment.setArguments(bundle);
        return adShowFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mInfo stays null and the play view is then built with null info.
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
        // onCreateView may run more than once for one instance, so any earlier play view is
        // destroyed before a new one takes over the reference.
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

}
