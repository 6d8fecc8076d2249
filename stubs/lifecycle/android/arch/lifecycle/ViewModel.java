/* Stand-in for android.arch.lifecycle.ViewModel, which no registry serves: a type the providers hand out. */
package android.arch.lifecycle;

public abstract class ViewModel {
}
