package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Registers components with the given Glide instance and registry.
 */
@Deprecated
public interface ComponentRegistrar {

  /**
   * Implementations may add to the registry. All three arguments are declared non-null.
   */
  public void registerComponents(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
