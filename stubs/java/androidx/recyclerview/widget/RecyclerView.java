// Stand-in for androidx.recyclerview.widget.RecyclerView (with Adapter, ViewHolder, LayoutManager):
// every item of the adapter is built eagerly (no recycling) into a LinearLayout inside a
// ScrollView or HorizontalScrollView, laid out as the layout manager asks (orientation, grid rows
// of spanCount). The adapter's notify calls bring every attached RecyclerView in line.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout list;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a hint for the real widget's measuring; every item is built here anyway.
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        arrange();
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) adapter.attached.remove(this);
        for (ViewHolder h : holders) h.position = NO_POSITION;
        holders.clear();
        adapter = newAdapter;
        if (adapter != null) adapter.attached.add(this);
        try {
            refill();
        } catch (RuntimeException e) {
            // The real widget makes items only at its next layout, so an adapter replaced before
            // then never makes any; one still set by then fails there.
            holders.clear();
            arrange();
            post(() -> {
                if (adapter == newAdapter) throw e;
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items added to the adapter's data after setAdapter but before the first layout are shown,
        // as the real widget, which binds at layout time, would.
        if (adapter != null && adapter.getItemCount() != holders.size()) refill();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("unchecked")
    private Adapter<ViewHolder> typed() {
        return (Adapter<ViewHolder>) adapter;
    }

    private ViewHolder create(int viewType) {
        ViewHolder h = typed().onCreateViewHolder(this, viewType);
        h.viewType = viewType;
        h.params = h.itemView.getLayoutParams();
        return h;
    }

    private void bind(ViewHolder h, int position) {
        h.position = position;
        typed().onBindViewHolder(h, position);
    }

    /** Rebinds all items; holders whose view type is unchanged at their position are reused. */
    void refill() {
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        int n = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < old.size() && old.get(i).viewType == type ? old.set(i, null) : create(type);
            holders.add(h);
            bind(h, i);
        }
        for (ViewHolder h : old) if (h != null) h.position = NO_POSITION;
        arrange();
    }

    void itemChanged(int position) {
        if (position < 0 || position >= holders.size()) return;
        int type = adapter.getItemViewType(position);
        ViewHolder h = holders.get(position);
        if (h.viewType == type) {
            bind(h, position);
            return;
        }
        h.position = NO_POSITION;
        h = create(type);
        holders.set(position, h);
        bind(h, position);
        arrange();
    }

    /** Puts the holders' views on screen in adapter order, per the layout manager. */
    private void arrange() {
        LayoutManager lm = layoutManager != null ? layoutManager : new LinearLayoutManager(getContext());
        boolean horizontal = lm.orientation == HORIZONTAL;
        if (scroller == null || horizontal != (scroller instanceof HorizontalScrollView)) {
            removeAllViews();
            scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            list = new LinearLayout(getContext());
            list.setOrientation(lm.orientation);
            scroller.addView(list, horizontal
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list.removeAllViews();
        int n = holders.size();
        int span = horizontal ? 1 : Math.max(1, lm.spanCount);
        LinearLayout row = null;
        for (int k = 0; k < n; k++) {
            ViewHolder h = holders.get(k);
            View v = h.itemView;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            LinearLayout.LayoutParams p = params(h.params, horizontal);
            if (span == 1) {
                list.addView(v, p);
                continue;
            }
            if (k % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                list.addView(row, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            p.width = 0;
            p.weight = 1;
            row.addView(v, p);
        }
    }

    /** The item layout's own params (width, height, margins, gravity) as LinearLayout params. */
    private static LinearLayout.LayoutParams params(ViewGroup.LayoutParams lp, boolean horizontal) {
        LinearLayout.LayoutParams p;
        if (lp instanceof MarginLayoutParams) p = new LinearLayout.LayoutParams((MarginLayoutParams) lp);
        else if (lp != null) p = new LinearLayout.LayoutParams(lp);
        else if (horizontal) p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        else p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (lp instanceof FrameLayout.LayoutParams) p.gravity = ((FrameLayout.LayoutParams) lp).gravity;
        else if (lp instanceof LinearLayout.LayoutParams) p.gravity = ((LinearLayout.LayoutParams) lp).gravity;
        return p;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1; // no stable id
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(attached)) rv.refill();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(attached)) rv.itemChanged(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        ViewGroup.LayoutParams params;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The holder's current position in the adapter, or -1 once it is no longer shown. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** How the items are placed; see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int spanCount = 1;
    }
}
