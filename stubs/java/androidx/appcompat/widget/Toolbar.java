// Stand-in for androidx.appcompat.widget.Toolbar: the framework Toolbar, which also inflates the
// menu named in the layout by app:menu, and takes its own OnMenuItemClickListener type.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class Toolbar extends android.widget.Toolbar {
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public Toolbar(Context context) { super(context); }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menu = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "menu", 0);
        if (menu != 0) inflateMenu(menu);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener == null ? null
                : (android.widget.Toolbar.OnMenuItemClickListener) listener::onMenuItemClick);
    }
}
