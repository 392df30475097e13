/*
 * Non-abstract class whose onComplete(list, flag) does nothing unless a subclass overrides it.
 */
package app.callback;

import java.util.ArrayList;

public class ListCompleteReceiver {
    public void onComplete(ArrayList<Object> results, boolean isFinished) {
    }
}
