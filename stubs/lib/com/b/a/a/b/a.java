// Small replacement for the unserved library okhttputils (obfuscated com.b.a.a.b.a = Callback): the
// callback a request call hands its parsed response or its failure to, on the main thread.
package com.b.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Only the three abstract methods are here; okhttputils's Callback also has onBefore, onAfter and
 * inProgress.
 */
public abstract class a<T> {

    /** Runs on the worker thread; the returned value goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
