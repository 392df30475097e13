package com.norrarix.hyshow.ad;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

/**
 * Posts one of three view actions; any action other than 0 or 1 runs the date-selector call.
 */
public final class ViewActionRunnable implements Runnable {
   public final int action;
   public final View view;

   public ViewActionRunnable(View view, int action) {
      this.action = action;
      this.view = view;
   }

   @Override
   public final void run() {
      label55: {
         int action = this.action;
         View view = this.view;
         switch(action) {
         case 0:
            // Action 0 fixes an image view once layout has happened (a new layout pass), which is
            // why it runs as a posted Runnable. Action 1 is BottomAppBar's posted layout request for
            // its anchored view; the default is DateSelector's posted focus-and-show-keyboard.
            view.requestLayout();
            break label55;
         case 1:
            view.requestLayout();
            break label55;
         default:
            ViewUtils.requestFocusAndShowKeyboard(view);
         }
      }

   }
}
