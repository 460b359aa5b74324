package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h;

/**
 * A {@link ComponentRegistrar} that registers nothing unless overridden.
 */
public abstract class BaseComponentRegistrar implements ComponentRegistrar {

  /**
   * Subclasses override this only when they have something to register.
   */
  @Override
  public void registerComponents(@NonNull Context context, @NonNull b_2 glide, @NonNull h registry) {
    // Do nothing by default.
  }
}
