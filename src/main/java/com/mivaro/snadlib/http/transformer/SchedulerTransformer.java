/*
 * Makes a Single subscribe, and so do its work, on the RxJava io scheduler, and deliver its result
 * on the Android main thread, so callbacks can touch views directly.
 */
package com.mivaro.snadlib.http.transformer;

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
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
