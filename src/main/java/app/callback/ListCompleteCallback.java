/*
 * Callback that delivers a finished list of untyped objects in one call.
 */
package app.callback;

import java.util.List;

public interface ListCompleteCallback {
    void onComplete(List<Object> items);
}
