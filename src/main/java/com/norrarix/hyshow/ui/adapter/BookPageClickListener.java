/*
 * Binds a page's data and adapter position into a click listener, so BookPageAdapter learns which
 * page was tapped and whether it was the left or right page or the left or right image.
 */
package com.norrarix.hyshow.ui.adapter;

import android.view.View;

import com.norrarix.hyshow.ui.model.BookPageData;

// Forwards a page click to the BookPageAdapter handler chosen by action.
public final class BookPageClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Fixed at construction and never updated, so if items shift later the handler still receives
     * the old position.
     */
    public final int position;
    public final BookPageData page;
    public final BookPageAdapter adapter;

    public BookPageClickListener(int position, BookPageData bookPageData, BookPageAdapter bookPageAdapter, int action) {
        this.action = action;
        this.position = position;
        this.page = bookPageData;
        this.adapter = bookPageAdapter;
    }

    /**
     * This overload fixes action to 3, so listeners made with it always call onRightImageClick;
     * its parameter order also differs from the other constructor.
     */
    public BookPageClickListener(BookPageData bookPageData, int position, BookPageAdapter bookPageAdapter) {
        this.action = 3;
        this.page = bookPageData;
        this.position = position;
        this.adapter = bookPageAdapter;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        BookPageData bookPageData = this.page;
        BookPageAdapter bookPageAdapter = this.adapter;
        int position = this.position;
        switch (action) {
            case 0:
                bookPageAdapter.onLeftPageClick(bookPageData, position);
                return;
            case 1:
                bookPageAdapter.onRightPageClick(bookPageData, position);
                return;
            case 2:
                bookPageAdapter.onLeftImageClick(bookPageData, position);
                return;
            // Action 3 and any other unmatched value end here.
            default:
                bookPageAdapter.onRightImageClick(bookPageData, position);
                return;
        }
    }
}
