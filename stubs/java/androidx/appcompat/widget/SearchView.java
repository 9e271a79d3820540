// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView (also as a menu action
// view), with its own listener types, and its query area carrying the app's id "search_plate".
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the androidx class, which extends LinearLayoutCompat, this is a framework SearchView, so
 * it also passes as an android.widget.SearchView.
 */
public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    public SearchView(Context context) { this(context, null); }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int own = getResources().getIdentifier("search_plate", "id", "android");
        int app = context.getResources().getIdentifier("search_plate", "id", context.getPackageName());
        View plate = own == 0 ? null : findViewById(own);
        if (plate != null && app != 0) plate.setId(app);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener == null ? null : new android.widget.SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) { return listener.onQueryTextSubmit(query); }
            @Override public boolean onQueryTextChange(String newText) { return listener.onQueryTextChange(newText); }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        super.setOnCloseListener(listener == null ? null
                : (android.widget.SearchView.OnCloseListener) listener::onClose);
    }
}
