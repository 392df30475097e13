/*
 * Listener receiving the clicked Android View and its integer position in a list.
 */
package app.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
