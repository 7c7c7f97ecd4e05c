/*
 * A pull-down picker for Wi-Fi networks: a LinearLayout showing one TextView that, when tapped,
 * opens a PopupWindow listing ScanResult entries and puts the chosen entry's SSID in the label.
 * The scan list is one ArrayList created in init and shared by reference with each
 * WifiDropDownMenuAdapter, so setData refreshes a list that is already open. Taps on the layout
 * toggle the popup, and a registered OnItemSelectListener receives each selection.
 */
package com.mivaro.snadplay.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.snadplay.R;
import com.mivaro.snadplay.adapter.WifiDropDownMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class WifiPullDownMenu extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView tvPullDown;

    private WifiDropDownMenuAdapter mAdapter;
    /**
     * Created once in init and never reassigned; every adapter built in onClick wraps this same
     * instance.
     */
    private List<ScanResult> mWifiList;
    private PopupWindow popupWindow;
    private View viewList;
    private ListView listView;
    private Context mContext;

    private OnItemSelectListener selectListener;
    /**
     * Register a listener before the popup is used, because onItemClick calls it without a null
     * check.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.selectListener = listener;
    }

    public WifiPullDownMenu(Context context) 
    {
        super(context);
        mContext = context;
        init();
    }

    public WifiPullDownMenu(final Context context, final AttributeSet attrs) 
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WifiPullDownMenu(final Context context, final AttributeSet attrs, final int defStyle) 
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with a null root, so its size comes from the params passed here,
        // and it fills this view.
        addView(inflater.inflate(R.layout.dropdown_layout, null), new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvPullDown = (TextView) findViewById(R.id.equipment_location);
        tvPullDown.setHint(R.string.select_wifi_hint);
        // The listener is attached to the whole layout rather than the TextView, and onClick
        // ignores any other source view.
        setOnClickListener(this);

        mWifiList = new ArrayList<ScanResult>();
    }
    
    /**
     * Entries are copied into the shared list rather than keeping the caller's list; until the
     * popup has been opened once there is no adapter to notify.
     */
    public void setData(List<ScanResult> wifiList) {
    	mWifiList.clear();
    	mWifiList.addAll(wifiList);
    	if (mAdapter != null) {
    		mAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Only the list and the label are reset; the adapter is not notified, and the next tap shows
     * the empty-list toast.
     */
    public void clear() {
    	mWifiList.clear();
    	tvPullDown.setText("");
    }
    
    /**
     * Sets the hint color of the drop down title and requests focus.
     * @param textcolor
     */
    public void setDropTitleColor(final int textcolor) 
    {
        tvPullDown.setHintTextColor(textcolor);

        //set current focus
        this.requestFocus();
    }
    
    public void setHintColor(int color) {
    	tvPullDown.setHintTextColor(color);
    }
    
    public void setTextColor(int color) {
    	tvPullDown.setTextColor(color);
    }
    
    @Override
	public void onClick(View v) {
    	if (v != this) {
    		return;
    	}
    	// A second tap closes the popup and drops the reference, so the next open builds a fresh
    	// view and adapter.
    	if (popupWindow != null && popupWindow.isShowing()) {
    		popupWindow.dismiss();
    		popupWindow = null;
    	} else {
    		// With no scan results a toast is shown and no popup is created.
    		if (mWifiList == null || mWifiList.size() == 0) {
    			Toast.makeText(getContext(), R.string.no_wifi, Toast.LENGTH_SHORT).show();
    		} else {
    			viewList = LayoutInflater.from(getContext()).inflate(R.layout.drop_listview, null);
    			listView = (ListView) viewList.findViewById(R.id.drop_listview);
    			mAdapter = new WifiDropDownMenuAdapter(mWifiList, mContext);
    			listView.setAdapter(mAdapter);
    			listView.setOnItemClickListener(this);

    			popupWindow = new PopupWindow(viewList, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			popupWindow.setAnimationStyle(R.style.PopupAnimation);
    			popupWindow.update();
    			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    			popupWindow.setTouchable(true);
    			popupWindow.setOutsideTouchable(true);
    			popupWindow.setFocusable(true);
                // getDimension returns pixels, truncated by the cast; the popup is shifted left by
                // that width and 20 pixels down from the label.
                int equipmentWidth = (int)getResources().getDimension(R.dimen.login_et_height);
    			popupWindow.showAsDropDown(tvPullDown, -equipmentWidth, 20);

    			// Outside touches reach this interceptor because setOutsideTouchable is on;
    			// nulling the field makes isPopWindowShowing report false and lets the next tap
    			// reopen.
    			popupWindow.setTouchInterceptor(new OnTouchListener() {

    				@Override
    				public boolean onTouch(View v, MotionEvent event) {

    					if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
    						popupWindow.dismiss();
    						popupWindow = null;
    						return true;
    					}
    					return false;
    				}
    			});
    		}
    	}
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes mWifiList directly, which holds because the adapter was built on
        // this same list.
        tvPullDown.setText(mWifiList.get(position).SSID);
        selectListener.onItemSelect(mWifiList.get(position));
        cancelPopWindow();
    }
    
    public boolean isPopWindowShowing() {
    	if (popupWindow != null) {
    		return popupWindow.isShowing();
    	}
    	return false;
    }
    
    public void cancelPopWindow() {
    	if (popupWindow != null && popupWindow.isShowing()) {
    		popupWindow.dismiss();
    		popupWindow = null;
    	}
    }
    
    public interface OnItemSelectListener {
    	void onItemSelect(ScanResult result);
    }
}
