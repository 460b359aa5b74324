/*
 * Supplies, on each invoke, the default ViewModelProvider.Factory of the activity hosting the
 * stored fragment, so lazily created view models use the activity's factory.
 */
package app.selectbus;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryGetter extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {
    public final Fragment $this_activityViewModels;

    public ActivityViewModelFactoryGetter(Fragment fragment) {
        super(0);
        this.$this_activityViewModels = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws when the fragment is detached, so invoke only after attachment.
        ComponentActivity activity = this.$this_activityViewModels.requireActivity();
        return activity.getDefaultViewModelProviderFactory();
    }
}
