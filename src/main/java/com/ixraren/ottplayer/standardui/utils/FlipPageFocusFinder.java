/*
 * Chooses the next focus target inside a container when focus moves past the visible edge, and
 * computes the scroll offset needed to reach it. findFocusHold gathers the root's focusables for
 * the direction and maps each one's focused rect into root coordinates. It then keeps the best
 * rect by asking isBetterCandidate, which calls isCandidate for tie cases. Each thread has one
 * instance, and each call reuses its scratch rects and list, so calls on one thread must not nest.
 */
package com.ixraren.ottplayer.standardui.utils;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FlipPageFocusFinder {
    
    /**
     * One finder per thread keeps two threads from sharing the scratch rects and list below.
     */
    private static final ThreadLocal<FlipPageFocusFinder> tlFocusFinder =
            new ThreadLocal<FlipPageFocusFinder>() {
                @Override
                protected FlipPageFocusFinder initialValue() {
                    return new FlipPageFocusFinder();
                }
            };
    
    public static FlipPageFocusFinder getInstance() {
        return tlFocusFinder.get();
    }
    
    /**
     * Holds each candidate's focused rect in root coordinates and is overwritten for every
     * candidate.
     */
    final Rect mOtherRect = new Rect();// 不包含越界
    /**
     * The best candidate we have found so far for the next view to receive
     * focus.
     */
    final Rect mBestCandidateRect = new Rect();
    /**
     * Reusable list of focusables, cleared at the start of each search.
     */
    private final ArrayList<View> mTempList = new ArrayList<View>();
    
    
    /**
     * 越界的找焦点的方法（上下）
     * @param root
     * @param direction
     * @return
     */
    public Pair<View, Integer> findFocusHold(ViewGroup root, Rect currentFocusRect, int direction, int firstItemAppend) {
        View next = null;
        int offset = 0;
        // A zero-height best rect means nothing has been chosen yet. isBetterCandidate then
        // accepts the first candidate whose bottom is at or below 0.
        mBestCandidateRect.set(0,0,0,0);
        final ArrayList<View> collect = mTempList;
        try {
            collect.clear();
            root.addFocusables(collect, direction);
            if (collect.isEmpty()) {
                return null;
            }
            final int collectSize = collect.size();
            for (int i = 0; i < collectSize; ++i) {
                final View focusable = collect.get(i);
                focusable.getFocusedRect(mOtherRect);
                // Moves the rect into root coordinates so it can be compared with
                // currentFocusRect, which must be in the same root coordinates.
                root.offsetDescendantRectToMyCoords(focusable, mOtherRect);//找到相对root的坐标
                if (isBetterCandidate(direction, currentFocusRect, mOtherRect, mBestCandidateRect)) {
                    mBestCandidateRect.set(mOtherRect);//用包含越界的依次比较选出焦点view
                    next = focusable;
                }
            }
            if (next != null) {
                if (direction == View.FOCUS_UP) {
                    // The offset is measured from the edge facing the move, adjusted by
                    // firstItemAppend. FOCUS_UP with best bottom 100, current bottom 400 and
                    // append 20 gives 100-400+20 = -280. FOCUS_DOWN with best top 900, current top
                    // 500 and append 20 gives 380.
                    offset = mBestCandidateRect.bottom - currentFocusRect.bottom + firstItemAppend;
                    return new Pair<View, Integer>(next, offset);
                } else if (direction == View.FOCUS_DOWN) {
                    offset = mBestCandidateRect.top - currentFocusRect.top - firstItemAppend;
                    return new Pair<View, Integer>(next, offset);
                } else if (direction == View.FOCUS_LEFT) {
                    offset = mBestCandidateRect.right - currentFocusRect.right + firstItemAppend;
                    return new Pair<View, Integer>(next, offset);
                } else if (direction == View.FOCUS_RIGHT) {
                    offset = mBestCandidateRect.left - currentFocusRect.left - firstItemAppend;
                    return new Pair<View, Integer>(next, offset);
                }
            }
        } catch (Exception e) {
            // Any exception while collecting or measuring views ends the search with null.
            e.printStackTrace();
            return null;
        }
        // Also reached when no candidate was picked or the direction is none of the four arrows.
        return null;
    }
    
    
    /**
     * rect1 is the candidate and rect2 the best so far. For up and down, a smaller left always
     * wins, and on equal left the farther top (smaller for up, larger for down) wins if
     * isCandidate allows it. For left and right, a smaller top wins, and equal tops are decided by
     * left the same way. Only the up case rejects candidates with a negative bottom.
     */
    boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {

        // The value is the best rect's height, not its bottom edge.
        final int bottom = rect2.bottom - rect2.top;
        if (bottom == 0) {
            return rect1.bottom >= 0? true : false;
        }
        if (direction == View.FOCUS_UP) {
            if (rect1.bottom < 0) {
                return false;
            } else if (rect1.left < rect2.left) {
                return true;
            } else if (rect1.left == rect2.left) {
                if (rect1.top < rect2.top) {
                    return isCandidate(source, rect1, direction);
                }
            }
        } else if (direction == View.FOCUS_DOWN) {
            if (rect1.left < rect2.left) {
                return true;
            } else if (rect1.left == rect2.left) {
                if (rect1.top > rect2.top) {
                    return isCandidate(source, rect1, direction);
                }
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (rect1.top < rect2.top) {
                return true;
            } else if (rect1.top == rect2.top) {
                if (rect1.left < rect2.left) {
                    return isCandidate(source, rect1, direction);
                }
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (rect1.top < rect2.top) {
                return true;
            } else if (rect1.top == rect2.top) {
                if (rect1.left > rect2.left) {
                    return isCandidate(source, rect1, direction);
                }
            }
        }

        return false;
    }


    /**
     * The cases fall through on purpose. Up checks the top, bottom and left edges; down checks the
     * bottom and left; left checks only the left. All three then reach the right-edge test below,
     * right checks only that test, and other directions return true. For example, source 100..300
     * and dest 250..400 cross the right edge, so the result is false.
     */
    boolean isCandidate(Rect srcRect, Rect destRect, int direction) {
        switch (direction) {
        case View.FOCUS_UP:
            // 候选项跨过当前项的上边界
            if (destRect.top < srcRect.top && destRect.bottom > srcRect.top)
                return false;
            // fall through
        case View.FOCUS_DOWN:
            // 候选项跨过当前项的下边界
            if (destRect.bottom > srcRect.bottom && destRect.top < srcRect.bottom)
                return false;
            // fall through
        case View.FOCUS_LEFT:
            // 候选项跨过当前项的左边界
            if (destRect.left < srcRect.left && destRect.right > srcRect.left)
                return false;
            break;
        case View.FOCUS_RIGHT:
            break;
        default:
            return true;
        }

        // 候选项不能跨过当前项的右边界
        return destRect.right <= srcRect.right || destRect.left >= srcRect.right;
    }
    
    /**
     * 判断View是否在播放区域内
     * @param source
     * @param rect
     * @param orientation 1 为纵向，其余为横向
     * @param offest
     * @param dragAboveHeight
     * @return
     */
    private boolean isOnScreen(Rect source, Rect rect, int orientation, int offest , int dragAboveHeight) {
        // Orientation 1 compares vertical edges and anything else compares horizontal ones.
        // dragAboveHeight loosens the far edge and offest the near edge. For example, source top
        // 0, rect top -10 and offest 20 give 10 ≥ 0, so the rect still counts as on screen.
        if (orientation == 1) {
            if (rect.bottom - dragAboveHeight > source.bottom || rect.top + offest < source.top) {
                return false;//不在屏幕内
            }
        } else if (rect.right - dragAboveHeight > source.right || rect.left + offest < source.left) {
            return false;
        }
        //已经在屏幕内
        return true;
    }
    
    /**
     * Bubble sort that swaps the three parallel arrays together so entries stay aligned. leftArr
     * and resultView must be at least as long as topArr.
     */
    private void sortView(int[] topArr , int[] leftArr , View[] resultView){
        //view排序,按leftArr排为升序,如果left相等,再按topArr排为升序
            int tempTop;
            int tempLeft;
            View tempView;
            for(int i = 0 ; i < topArr.length - 1 ; i ++){
                for(int j = 0 ; j < topArr.length - 1 - i ; j ++){
                    if(SortRule(topArr[j] , leftArr[j] , topArr[j + 1] , leftArr[j + 1] )){
                        tempTop = topArr[j];
                        topArr[j] = topArr[j + 1];
                        topArr[j + 1] = tempTop;
                        tempLeft = leftArr[j];
                        leftArr[j] = leftArr[j + 1];
                        leftArr[j + 1] = tempLeft;
                        tempView = resultView[j];
                        resultView[j] = resultView[j + 1];
                        resultView[j + 1] = tempView;
                    }
                }
            }
           
    }
    
    /**
     * Returns true when the first pair must move after the second. Equal pairs return false, so
     * they keep their order.
     */
    private boolean SortRule(int top1,int left1,int top2,int left2){
        if(left1 > left2){
            return true;
        }else if(left1 == left2){
            return top1 > top2;
        }else{
            return false;
        }
    }
    
}
