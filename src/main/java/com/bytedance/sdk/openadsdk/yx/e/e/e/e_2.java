/*
 * Adapts a TTAdDislike.DislikeInteractionCallback to a Function over SparseArray. apply builds a
 * ValueSet from the array and dispatches on the event code at key -99999987. Code 244101 calls
 * onShow, 244102 calls onSelected with the values at keys 0, 1 and 2, and 244103 calls onCancel;
 * any other code does nothing.
 */
package com.bytedance.sdk.openadsdk.yx.e.e.e;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAdDislike;

import huawei_d.ValueSetBuilder;

import java.util.function.Function;

public class e_2 implements Function {
   private final TTAdDislike.DislikeInteractionCallback e;

   public e_2(TTAdDislike.DislikeInteractionCallback callback) {
      this.e = callback;
   }

   @Override
   public Object apply(Object value) {
      value = this.e((SparseArray) value);
      return value;
   }

   public Object e(SparseArray<Object> array) {
      // With no callback, every event is dropped before the array is read.
      if (this.e == null) {
         return null;
      } else {
         ValueSet set = ValueSetBuilder.from(array).build();
         array = null;
         switch(set.intValue(-99999987)) {
         case 244101:
            this.e.onShow();
            break;
         case 244102:
            int index = set.intValue(0);
            String reason = set.stringValue(1);
            boolean enforce = set.booleanValue(2);
            this.e.onSelected(index, reason, enforce);
            break;
         case 244103:
            this.e.onCancel();
         }

         // array was set to null above, so the result is null on every path.
         return array;
      }
   }
}
