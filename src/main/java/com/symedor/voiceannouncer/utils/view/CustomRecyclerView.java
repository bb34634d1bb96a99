package com.symedor.voiceannouncer.utils.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no rows. The empty
 * view holds a title (R.id.tvEmptyTitle), a message (R.id.tvEmptyMessage), an image
 * (R.id.ivEmptyImage) and a progress view (R.id.pbEmptyProgress); any of them may be missing.
 * Without a layout manager of its own it lays rows out in a vertical list.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * The visibility callers asked for. The list itself is hidden while empty, and the empty view
     * only shows while this is VISIBLE, so hiding the list during a load hides both.
     */
    private int requestedVisibility = VISIBLE;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
        requestedVisibility = getVisibility();
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        requestedVisibility = getVisibility();
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        requestedVisibility = getVisibility();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        ensureLayoutManager();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        ensureLayoutManager();
        super.onAttachedToWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        requestedVisibility = visibility;
        updateEmptyView();
    }

    /**
     * The view shown while the adapter is empty, usually the included llEmptyViewMain. Null
     * removes it and shows the list again.
     */
    public void setEmptyView(View emptyView) {
        if (this.emptyView != null && this.emptyView != emptyView) {
            this.emptyView.setVisibility(GONE);
        }
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Shows only a message, with the progress view while progress is true, e.g. "Please wait"
     * during a load. Title and image are hidden.
     */
    public void setEmptyData(String message, boolean progress) {
        if (emptyView == null) {
            return;
        }
        setText(R.id.tvEmptyTitle, null);
        setText(R.id.tvEmptyMessage, message);
        setImage(0);
        setProgress(progress);
        updateEmptyView();
    }

    /**
     * Shows a title, a message and an image (a drawable resource, 0 for none), with the progress
     * view while progress is true. An empty title or message is hidden.
     */
    public void setEmptyData(String title, String message, int drawable, boolean progress) {
        if (emptyView == null) {
            return;
        }
        setText(R.id.tvEmptyTitle, title);
        setText(R.id.tvEmptyMessage, message);
        setImage(drawable);
        setProgress(progress);
        updateEmptyView();
    }

    private void setText(int id, String text) {
        View view = emptyView.findViewById(id);
        if (view instanceof TextView) {
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            ((TextView) view).setText(text);
        }
    }

    private void setImage(int drawable) {
        View view = emptyView.findViewById(R.id.ivEmptyImage);
        if (view instanceof ImageView) {
            if (drawable == 0) {
                ((ImageView) view).setImageDrawable(null);
                view.setVisibility(GONE);
            } else {
                ((ImageView) view).setImageResource(drawable);
                view.setVisibility(VISIBLE);
            }
        }
    }

    private void setProgress(boolean progress) {
        View view = emptyView.findViewById(R.id.pbEmptyProgress);
        if (view != null) {
            view.setVisibility(progress ? VISIBLE : GONE);
        }
    }

    private boolean isEmpty() {
        Adapter adapter = getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

    private void updateEmptyView() {
        boolean showEmpty = emptyView != null && isEmpty();
        if (emptyView != null) {
            emptyView.setVisibility(showEmpty && requestedVisibility == VISIBLE ? VISIBLE : GONE);
        }
        super.setVisibility(showEmpty ? GONE : requestedVisibility);
    }

    private void ensureLayoutManager() {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
    }
}
