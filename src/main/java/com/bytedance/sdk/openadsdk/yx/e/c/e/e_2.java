/*
 * Packs dislike-interaction events into SparseArrays and hands each one to a single Function. The
 * constructor substitutes DefaultFunction.INSTANCE when it is given null, so no method needs a
 * null check. Event codes 244101, 244102 and 244103 match the show, select and cancel cases of the
 * callback adapter in openadsdk.yx.e.e.e.
 */
package com.bytedance.sdk.openadsdk.yx.e.c.e;

import android.util.SparseArray;

import com.anythink.basead.b.c.w_2;

import huawei_d.DefaultFunction;

import java.util.function.Function;

public class e_2 {
   private final Function<SparseArray<Object>, Object> e;

   // Key -99999987 holds the event code, key -99999985 the expected result type.
   public void e() {
      SparseArray<Object> array = new SparseArray<>();
      w_2.h9(244101, array, -99999987, -99999985, Void.class);
      this.e.apply(array);
   }

   public void e(int index, String reason, boolean enforce) {
      SparseArray<Object> array = new SparseArray<>(5);
      w_2.w9(index, array, 0, 1, reason);
      // Key 2 carries the enforce flag. The adapter reads keys 0, 1 and 2 as the index, reason and
      // enforce arguments for onSelected.
      array.put(2, enforce);
      array.put(-99999987, 244102);
      array.put(-99999985, Void.class);
      this.e.apply(array);
   }

   public e_2(Function<SparseArray<Object>, Object> function) {
      if (function == null) {
         function = DefaultFunction.INSTANCE;
      }

      this.e = function;
   }

   public void c() {
      SparseArray<Object> array = new SparseArray<>();
      w_2.h9(244103, array, -99999987, -99999985, Void.class);
      this.e.apply(array);
   }
}
