/*
 * Kotlin zero-argument function object whose invoke builds a new loading dialog with fixed
 * submitting text. INSTANCE is a shared singleton, suited to use as a lazy initializer.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import app.dialog.LoadingTextDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the loading dialog shown while the order is being submitted. */
public final class SubmitDialogFactory extends Lambda<LoadingTextDialogFragment> implements Function0<LoadingTextDialogFragment> {
   public static final SubmitDialogFactory INSTANCE = new SubmitDialogFactory();

   public SubmitDialogFactory() {
      // The arity passed to Lambda is 0, matching Function0.
      super(0);
   }

   @Override
   public final LoadingTextDialogFragment invoke() {
      return LoadingTextDialogFragment.Companion.newInstance("正在提交...");
   }
}
