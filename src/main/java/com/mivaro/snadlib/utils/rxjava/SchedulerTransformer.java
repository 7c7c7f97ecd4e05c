/*
 * Applied with compose on a Single, this transformer subscribes upstream on RxJava's io scheduler
 * and delivers the result on the Android main thread. newInstance just returns a fresh instance.
 */
package com.mivaro.snadlib.utils.rxjava;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformer implements SingleTransformer {


    public static SchedulerTransformer newInstance() {
        return new SchedulerTransformer();
    }

    @Override
    public SingleSource apply(Single upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
