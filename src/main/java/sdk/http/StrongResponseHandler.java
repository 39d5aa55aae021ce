package sdk.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * android-async-http 1.4.4 reaches its response handler only through a WeakReference once the
 * request has run, so a garbage collection before the main thread takes the result drops the
 * callback. This handler keeps itself referenced from its creation until its request has finished.
 */
public class StrongResponseHandler extends AsyncHttpResponseHandler {
    private static final Set<StrongResponseHandler> running =
            Collections.synchronizedSet(new HashSet<StrongResponseHandler>());

    /**
     * The handler is registered at construction, so it is held even before its request starts.
     */
    public StrongResponseHandler() {
        running.add(this);
    }

    /**
     * Subclasses overriding onFinish must call super, or the handler stays in the set for good.
     */
    @Override
    public void onFinish() {
        running.remove(this);
    }
}
