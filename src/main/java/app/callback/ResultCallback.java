package app.callback;

import java.util.ArrayList;

/**
 * Callback with two outcomes: a list of result objects, or a cancel.
 */
public interface ResultCallback {
    void onResult(ArrayList<Object> items);
    void onCancel();
}
