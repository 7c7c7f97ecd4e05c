/*
 * Turns player status callbacks, player events and ad notifications into Msg objects with numeric
 * codes and publishes each one to the registered observers. Every publish builds a fresh Msg,
 * fills msgCode plus any payload in obj, obj1 or arg1, and calls setChanged right before
 * notifyObservers. onStatus maps status 0 to 8 to the same code, or to that code plus 100 when the
 * program's source type is 1. onEvent maps a few player events to 3000-series codes and publishes
 * nothing for source type 1. The notify methods let callers publish program, switch, stop and ad
 * messages directly.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.app.IFreshPlayStatusListener;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Msg;
import com.ixraren.protocols.msgmodle.Observable;

import java.util.HashMap;

/**
 * Processing a series of status events and notifications,publish the event to observers
 *
 */
public class PlayerEventDispatcher extends Observable implements IFreshPlayStatusListener {

    /**
     * setup has an empty body here, so a new dispatcher has no observers until registerObserver is
     * called.
     */
    public PlayerEventDispatcher() {
        setup();
    }

    /**
     * Every message posted after this call reaches the given observer through addObserver.
     */
    public void registerObserver(BaseObserverManager observer) {
        addObserver(observer);
    }

    @Override
    public void onStatus(int event, MediaPlayInfo info) {
        /**
         * publish player status, source type 1 uses the codes offset by 100
         */
        if (info == null || info.program == null) {
            // A null info or program publishes nothing; this check also keeps the getSourceType
            // call below from dereferencing null.
            return;
        }
        // The source type picks the code range: for source type 1, status 3 posts 103, otherwise
        // it posts 3. A status outside 0 to 8 publishes nothing in either range.
        int sourceType = info.program.getSourceType();
        if (1 == sourceType) {
            switch (event) {
                case 0:
                    postMessage(100, info);
                    break;
                case 1:
                    postMessage(101, info);
                    break;
                case 2:
                    postMessage(102, info);
                    break;
                case 3:
                    postMessage(103, info);
                    break;
                case 4:
                    postMessage(104, info);
                    break;
                case 5:
                    postMessage(105, info);
                    break;
                case 6:
                    postMessage(106, info);
                    break;
                case 7:
                    postMessage(107, info);
                    break;
                case 8:
                    postMessage(108, info);
                    break;
                default:
                    break;
            }
        } else {
            switch (event) {
                case 0:
                    postMessage(0, info);
                    break;
                case 1:
                    postMessage(1, info);
                    break;
                case 2:
                    postMessage(2, info);
                    break;
                case 3:
                    postMessage(3, info);
                    break;
                case 4:
                    postMessage(4, info);
                    break;
                case 5:
                    postMessage(5, info);
                    break;
                case 6:
                    postMessage(6, info);
                    break;
                case 7:
                    postMessage(7, info);
                    break;
                case 8:
                    postMessage(8, info);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Shared by onStatus and onEvent; the media info travels in obj, and setChanged is called
     * before each notifyObservers.
     */
    private void postMessage(int msgCode, MediaPlayInfo info) {
        Msg msg = new Msg();
        msg.msgCode = msgCode;
        msg.obj = info;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onEvent(int what, MediaPlayInfo info) {
        /**
         * publish player event
         */
        if (info == null || info.program == null) {
            return;
        }
        int sourceType = info.program.getSourceType();
        // Unlike onStatus, which moves source type 1 into the 100 range, onEvent drops these
        // events entirely.
        if (1 == sourceType) {
            /**
             * no events are published for source type 1
             */
            return;
        }
        // Only events 4, 5, 6, 7, 8 and 10 produce a message; the codes are not consecutive (10
        // posts 3013), and any other value such as 9 is dropped.
        switch (what) {
            case 4: {
                postMessage(3001, info);
                break;
            }
            case 5: {
                postMessage(3002, info);
                break;
            }
            case 6: {
                // Event 6 is suppressed for LIVE media, so 3007 is only ever published for
                // non-live content.
                if (info.mediaType != MediaType.LIVE) {
                    postMessage(3007, info);
                }
                break;
            }
            case 7: {
                postMessage(3008, info);
                break;
            }
            case 8: {
                postMessage(3009, info);
                break;
            }
            case 10: {
                postMessage(3013, info);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Code -1 carries the program's videoParams in obj and the program itself in obj1; p must be
     * non-null.
     */
    public void notifyProgram(Program p) {
        Msg msg = new Msg();
        msg.msgCode = -1;
        msg.obj = p.videoParams;
        msg.obj1 = p;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Code 4034 carries the statistics object in obj.
     */
    public void notifyAdStatistics(AdStatisticsFields adStatisticsFields) {
        Msg msg = new Msg();
        msg.msgCode = 4034;
        msg.obj = adStatisticsFields;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Code 4001 has no payload; observers react to the code alone.
     */
    @Override
    public void adRequestBegin() {
        Msg msg = new Msg();
        msg.msgCode = 4001;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void adRequestSuccess(String custom, HashMap<Program, FreshAdBean> map) {

    }

    /**
     * Error statistics use code 4036 rather than the 4034 of notifyAdStatistics, so observers tell
     * the two cases apart by code while obj has the same type.
     */
    @Override
    public void adRequestError(AdStatisticsFields adStatisticsFields) {
        Msg msg = new Msg();
        msg.msgCode = 4036;
        msg.obj = adStatisticsFields;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void adNonExistent() {
        Msg msg = new Msg();
        msg.msgCode = 4044;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * The remaining time travels in arg1, not obj.
     */
    @Override
    public void adCountDown(int timeLeft) {
        Msg msg = new Msg();
        msg.msgCode = 4005;
        msg.arg1 = timeLeft;
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void adCountDownFinish() {
    }

    @Override
    public void onDataPrepared(MediaPlayInfo o) {

    }


    /**
     * Code 2001 puts the media info in obj and the program in obj1.
     */
    public void notifyProgramStart(Program p, MediaPlayInfo o) {
        Msg msg = new Msg();
        msg.msgCode = 2001;
        msg.obj = o;
        msg.obj1 = p;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Code 3003 carries the source info in obj and the target in obj1.
     */
    public void notifySwitch(MediaPlayInfo f, MediaPlayInfo t) {
        Msg msg = new Msg();
        msg.msgCode = 3003;
        msg.obj = f;
        msg.obj1 = t;
        setChanged();
        notifyObservers(msg);
    }

    public void notifyTimedEvent(MediaPlayInfo f, MediaPlayInfo t, int arg1) {
        // f and f.program must be non-null; nothing is published when f's source type is 1.
        if (f.program.getSourceType() == 1) {
            return;
        }
        Msg msg = new Msg();
        msg.msgCode = 3005;
        msg.obj = f;
        msg.obj1 = t;
        msg.arg1 = arg1;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Posts code 3011 with the media info in obj.
     */
    public void notifyPlayerEvent(int playerEvent, MediaPlayInfo mediaPlayInfo) {
        Msg msg = new Msg();
        msg.msgCode = 3011;
        msg.obj = mediaPlayInfo;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * info and info.program must be non-null; source type 1 is skipped, and otherwise code 3000
     * carries arg in arg1.
     */
    public void notifyPlayerArg(int what, MediaPlayInfo info, int arg) {
        if (info.program.getSourceType() == 1) {
            return;
        }
        Msg msg = new Msg();
        msg.msgCode = 3000;
        msg.obj = info;
        msg.arg1 = arg;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Code 3012 carries the replaced info in obj and its replacement in obj1.
     */
    public void notifyReplace(MediaPlayInfo f, MediaPlayInfo t) {
        Msg msg = new Msg();
        msg.msgCode = 3012;
        msg.obj = f;
        msg.obj1 = t;
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Code -3 is shared with notifyStopProgram, so observers can only tell the two apart by
     * whether obj is a MediaPlayInfo or a Program.
     */
    public void notifyStop(MediaPlayInfo mediaPlayInfo) {
        Msg msg = new Msg();
        msg.msgCode = -3;
        msg.obj = mediaPlayInfo;
        setChanged();
        notifyObservers(msg);
    }


    public void setup() {
    }

    @Override
    public void onError(MediaPlayInfo o, SdkError error) {
        // Only data-type errors are published, as code 2003 with the info in obj and the error in
        // obj1; other error types are dropped.
        if (error.code_type == Type.TYPE_DATA) {
            Msg msg = new Msg();
            msg.msgCode = 2003;
            msg.obj = o;
            msg.obj1 = error;
            setChanged();
            notifyObservers(msg);
        }
    }

    public void notifyStopProgram(Program mCarousel) {
        Msg msg = new Msg();
        msg.msgCode = -3;
        msg.obj = mCarousel;
        setChanged();
        notifyObservers(msg);
    }
}
