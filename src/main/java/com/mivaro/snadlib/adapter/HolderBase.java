/*
 * Base for page holders. It stores the position the adapter assigns and gives empty hooks for
 * recycling, page changes and the activity lifecycle, which subclasses override as needed.
 */
package com.mivaro.snadlib.adapter;

public class HolderBase{

    protected int mPosition;
    protected final int getPosition(){
        return mPosition;
    };

    public void setPosition(int position){
        mPosition = position;
    }

    public void recycle(){
    };

    public void pageSlided(){};//首次进入不执行，界面滑动后执行

    public void pageSelected(){};

    protected void onPause(){};

    protected void onStop() {};

    protected void onResume(){};

    protected void onDestroy(){};

    protected void onRestart(){};
}
