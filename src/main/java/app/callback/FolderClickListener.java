/*
 * Listener receiving a clicked position together with the matching local media folder object.
 */
package app.callback;

import com.luck.picture.lib.entity.LocalMediaFolder;

public interface FolderClickListener {
    void onItemClick(int position, LocalMediaFolder folder);
}
