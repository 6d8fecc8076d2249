/* Stand-in for android.arch.lifecycle.MutableLiveData, which no registry serves: LiveData whose owner posts values. */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    /**
     * setValue stays protected here; MutableLiveData makes it public.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
