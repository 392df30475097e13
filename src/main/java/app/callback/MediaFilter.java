/*
 * Predicate over a local media item; implementers return true or false for each.
 */
package app.callback;

import com.luck.picture.lib.entity.LocalMedia;

public interface MediaFilter {
    boolean onFilter(LocalMedia media);
}
