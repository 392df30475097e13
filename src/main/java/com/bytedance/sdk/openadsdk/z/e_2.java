/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks. It keeps a
 * count of started-but-not-stopped activities, a weak reference to the last resumed activity, and
 * a static flag that is set when the count falls to zero. One listener hears each start and each
 * return to zero.
 */
package com.bytedance.sdk.openadsdk.z;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

class e_2 implements Application.ActivityLifecycleCallbacks {
   private e_3 y;
   /**
    * Held weakly so the tracker does not keep a finished activity alive; c() returns null once
    * that activity has been collected.
    */
   private volatile WeakReference<Activity> z;
   /**
    * For example, two started activities give 2, and stopping both brings the count back to 0,
    * which sets the background flag.
    */
   private int c = 0;
   private static volatile boolean e = false;

   public void e(e_3 listener) {
      this.y = listener;
   }

   public Boolean e() {
      return e;
   }

   public e_2() {
   }

   public Activity c() {
      return this.z == null ? null : (Activity)this.z.get();
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
      this.z = new WeakReference<>(activity);
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
      ++this.c;
      // Every start clears the flag and notifies the listener, even when the count was already
      // above zero.
      e = false;
      e_3 listener = this.y;
      if (listener != null) {
         listener.c();
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      --this.c;
      // The flag is set and the listener called only on the stop that brings the count to exactly
      // zero.
      if (this.c == 0) {
         e = true;
         e_3 listener = this.y;
         if (listener != null) {
            listener.e();
         }
      }

   }

   public interface e_3 {
      void c();

      void e();
   }
}
