/*
 * Runs coroutine blocks by posting them to an Android Handler, so they execute on that handler's
 * Looper thread. Each instance is paired with an immediate twin on the same handler, built in the
 * constructor; the twin skips posting when the caller is already on that looper. Equality and
 * hashing go by handler identity, so both twins of a pair count as equal.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidHandlerDispatcher extends DispatcherBase {
   private volatile AndroidHandlerDispatcher immediateInstance;
   public final boolean immediate;
   public final String name;
   public final AndroidHandlerDispatcher immediateDispatcher;
   public final Handler handler;

   public AndroidHandlerDispatcher(Handler handler, String name) {
      this(handler, name, false);
   }

   // Default-argument variant: bit 2 of the mask means the name was left out.
   public AndroidHandlerDispatcher(Handler handler, String name, int mask, DefaultConstructorMarker marker) {
      this(handler, (mask & 2) != 0 ? null : name);
   }

   public AndroidHandlerDispatcher(Handler handler, String name, boolean immediate) {
      super(null);
      this.handler = handler;
      this.name = name;
      this.immediate = immediate;
      this.immediateInstance = immediate ? this : (AndroidHandlerDispatcher)null;
      AndroidHandlerDispatcher dispatcher = this.immediateInstance;
      // For a non-immediate instance the field is still null here, so a twin is built with
      // immediate set, and that twin's constructor stores itself first, which ends the recursion.
      // Example: new (h, "ui", false) yields a second dispatcher whose immediateDispatcher is
      // itself.
      dispatcher = dispatcher != null ? dispatcher : (dispatcher = (AndroidHandlerDispatcher)this.immediateInstance) != null ? dispatcher : (this.immediateInstance = new AndroidHandlerDispatcher(handler, name, true));
      this.immediateDispatcher = dispatcher;
   }

   @Override
   public AndroidHandlerDispatcher getImmediate() {
      return this.immediateDispatcher;
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      this.handler.post(block);
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof AndroidHandlerDispatcher && ((AndroidHandlerDispatcher)other).handler == this.handler;
   }

   @Override
   public int hashCode() {
      return System.identityHashCode(this.handler);
   }

   @Override
   public boolean isDispatchNeeded(CoroutineContext context) {
      // Non-immediate dispatchers always post; immediate ones post only when the calling thread's
      // looper is not the handler's.
      return !this.immediate || !Intrinsics.areEqual(Looper.myLooper(), this.handler.getLooper());
   }

   @Override
   public String toString() {
      String internal = this.toStringInternalImpl();
      String result = internal;
      if (internal == null) {
         result = this.name;
         result = result != null ? result : this.handler.toString();
         result = this.immediate ? result + ".immediate" : result;
      }

      return result;
   }
}
