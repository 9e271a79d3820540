// Stand-in for androidx.appcompat.widget.PopupMenu: the framework PopupMenu with its own listener type.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

/**
 * Unlike the androidx class, which extends Object, this is a framework PopupMenu.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) { super(context, anchor); }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener == null ? null
                : (android.widget.PopupMenu.OnMenuItemClickListener) listener::onMenuItemClick);
    }
}
