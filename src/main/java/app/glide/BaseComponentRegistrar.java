package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * A {@link ComponentRegistrar} that registers nothing unless overridden.
 */
public abstract class BaseComponentRegistrar implements ComponentRegistrar {

  /**
   * Subclasses override this only when they have something to register.
   */
  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Do nothing by default.
  }
}
