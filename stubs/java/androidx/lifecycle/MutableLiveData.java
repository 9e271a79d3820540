// Stand-in for androidx.lifecycle.MutableLiveData: the project only constructs it and never sets,
// reads or observes a value.
package androidx.lifecycle;

public class MutableLiveData<T> {
}
