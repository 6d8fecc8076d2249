/* Stand-in for android.arch.lifecycle.ViewModelProvider, which no registry serves: hands out the store's
 * instance of a class, created through the factory the first time it is asked for. */
package android.arch.lifecycle;

import java.util.Map;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final Map<String, ViewModel> store;
    private final Factory factory;

    ViewModelProvider(Map<String, ViewModel> store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Anonymous classes are accepted here, while the library's get throws for them.
        ViewModel viewModel = store.get(modelClass.getName());
        if (!modelClass.isInstance(viewModel)) {
            viewModel = factory.create(modelClass);
            store.put(modelClass.getName(), viewModel);
        }
        return modelClass.cast(viewModel);
    }
}
