/*
 * A lazily created singleton that answers SparseArray requests through Function.apply, switching
 * on the code at key -99999987. It owns one lifecycle tracker (e_2), whose flag and last resumed
 * activity it returns for some codes. Codes 4 to 8 and 10 are delegated to a handler set through
 * e(z); while no handler is set, those codes return null.
 */
package com.bytedance.sdk.openadsdk.z;

import android.app.Application;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.TTAppContextHolder;

import java.util.function.Function;

public final class y implements Function {
   private z c;
   private final e_2 z;
   private static volatile y e = null;

   public void e(z handler) {
      this.c = handler;
   }

   /**
    * Double-checked locking on the volatile field, so at most one instance is built, even when
    * threads race.
    */
   public static y e() {
      if (e == null) {
         synchronized(y.class) {
            if (e == null) {
               e = new y();
            }
         }
      }

      return e;
   }

   private void e(final c_2 listener) {
      this.z.e(new e_2.e_3() {
         @Override
         public void c() {
            listener.c();
         }

         @Override
         public void e() {
            listener.e();
         }
      });
   }

   // Key -99999987 holds the request code.
   public Object e(SparseArray<Object> array) {
      // Unboxing throws NullPointerException when the code key is missing.
      int code = (Integer)array.get(-99999987);
      // Code -99999986 returns a new SparseArray mapping 10000 to 5, and 14 returns the tracker's
      // last resumed activity or null.
      if (code != -99999986) {
         if (code != 14) {
            switch(code) {
            case 2:
               return this.z.e();
            case 3:
               return TTAppContextHolder.getContext();
            case 4:
            case 5:
            case 6:
            case 7:
            // Codes 4 to 8 all use the handler's function for code 4 and pass it the whole array.
            // The result is null if the handler or that function is missing.
            case 8:
               {
                  z handler = this.c;
                  if (handler != null) {
                     Function<SparseArray<Object>, Object> function = handler.e(4);
                     if (function != null) {
                        return function.apply(array);
                     }
                  }
                  break;
               }
            // Code 9 registers the Function at key 0, wrapped in c_2, as the tracker's only
            // listener, replacing any earlier one. A value that is not a Function is ignored.
            case 9:
               {
                  Object value = array.get(0);
                  if (value instanceof Function) {
                     this.e(new c_2((Function)value));
                  }
                  break;
               }
            case 10:
               {
                  z handler = this.c;
                  if (handler == null) {
                     return null;
                  }

                  // Code 10 returns whatever the handler gives for the integer at key 0.
                  return handler.e((Integer)array.get(0));
               }
            default:
               break;
            }

            return null;
         }

         return this.z.c();
      }

      SparseArray result = new SparseArray<>();
      result.put(10000, 5);
      return result;
   }

   private y() {
      this.z = new e_2();
   }

   @Override
   public Object apply(Object value) {
      value = this.e((SparseArray)value);
      return value;
   }

   /**
    * The tracker counts starts and stops only after this object has been registered with the
    * Application.
    */
   public Application.ActivityLifecycleCallbacks c() {
      return this.z;
   }
}
