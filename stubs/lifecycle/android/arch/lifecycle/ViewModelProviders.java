/* Stand-in for android.arch.lifecycle.ViewModelProviders, which no registry serves: one store of view models per activity. */
package android.arch.lifecycle;

import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final Map<FragmentActivity, Map<String, ViewModel>> STORES = new WeakHashMap<>();

    public static ViewModelProvider of(FragmentActivity activity, ViewModelProvider.Factory factory) {
        // A recreated activity gets a new store here, unlike the library, which keeps it across
        // configuration changes.
        Map<String, ViewModel> store = STORES.get(activity);
        if (store == null) {
            store = new HashMap<>();
            STORES.put(activity, store);
        }
        return new ViewModelProvider(store, factory);
    }
}
