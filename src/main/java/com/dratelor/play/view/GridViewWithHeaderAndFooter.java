/*
 * Wraps the caller's adapter so that, after the content items, the grid shows one full-width row
 * per footer view. setAdapter and addFooterView each install a FooterAdapter once an adapter and
 * at least one footer both exist, so the two may be called in either order. The wrapper pads the
 * content to a whole row. It then fills each footer row with the footer inside a FullWidthLayout,
 * followed by PlaceholderViews.
 */
package com.dratelor.play.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可在末尾加整行底部视图的 GridView：内容项补齐到整行后，每个底部视图占一行，
 * 放在该行第一格并撑满整行宽度，其余格留空
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    private ListAdapter mOriginalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mOriginalAdapter != null) {
            super.setAdapter(new FooterAdapter(mOriginalAdapter));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        // With no footers the adapter goes in unwrapped, so content positions and view types are
        // untouched.
        if (adapter == null || mFooterViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new FooterAdapter(adapter));
        }
    }

    private int columns() {
        // Any value below 1 is replaced by 1, so the divisions and modulus in FooterAdapter never
        // divide by zero.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** 撑满整行宽度的格子 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the width to the grid's inner width (grid width minus left and right
            // padding), so the footer spans the whole row instead of one column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** 底部行中的空格，高度与该行的底部视图相同 */
    private class PlaceholderView extends View {
        private View mFooter;

        PlaceholderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Padding cells in the last content row have no footer and measure 0 high, so they
            // never stretch that row; footer-row placeholders copy the footer's last measured
            // height.
            int height = mFooter == null ? 0 : mFooter.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards change and invalidation from the wrapped adapter, so the grid re-reads the
            // padded count and positions.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** 内容项补齐到整行后的格数 */
        private int itemCells() {
            int columns = columns();
            // Rounds the content count up to a multiple of the column count: 7 items in 3 columns
            // gives (7 + 2) / 3 * 3 = 9 cells, the last two being padding.
            return (mAdapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Continuing the example, two footers add 2 * 3 cells for 15 in all: positions 9 and
            // 12 hold the footers, and 10, 11, 13 and 14 hold placeholders.
            return itemCells() + mFooterViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getItemViewType(position);
            }
            // The first cell of each footer row gets a freshly built layout, so it is kept out of
            // recycling; every other non-content cell uses the extra placeholder type, numbered
            // just past the wrapped adapter's types.
            if (position >= itemCells() && (position - itemCells()) % columns() == 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footerCell = position - itemCells();
            View footer = footerCell >= 0 ? mFooterViews.get(footerCell / columns()) : null;
            if (footer != null && footerCell % columns() == 0) {
                // A view can have only one parent, so the footer is detached from whatever parent
                // holds it before it goes into the new layout.
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FullWidthLayout layout = new FullWidthLayout(getContext());
                layout.addView(footer);
                return layout;
            }
            PlaceholderView placeholder = convertView instanceof PlaceholderView
                    ? (PlaceholderView) convertView : new PlaceholderView(getContext());
            placeholder.mFooter = footer;
            return placeholder;
        }
    }
}
