/*
 * Binds each PageItem in the given list to a row showing its title, summary and a thumbnail loaded
 * with Picasso, and reports a row's page id to the listener when it is tapped. The list is used as
 * passed, so its size and contents at bind time decide what appears.
 */
package com.galriren.galriren.pageProvider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galriren.galriren.R;
import com.galriren.galriren.utils.TypefaceUtils;
import com.galriren.galriren.application.GalrirenApplication;

import java.util.List;

/**
 * Displays PageItem entries and makes a call to the
 * specified {@link OnPageItemListener}.
 */
public class PageRecyclerViewAdapter extends
        RecyclerView.Adapter<PageRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "PageRecyclerViewAdapter";
    private final List<PageItem> mValues;
    private final OnPageItemListener mListener;
    /**
     * Set from the parent in onCreateViewHolder before any holder is built, and used by the holder
     * constructor and the image loading.
     */
    private Context mContext;

    public PageRecyclerViewAdapter(List<PageItem> items, OnPageItemListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(mValues.get(position).getPageTitle());
        holder.mSummaryView.setText(mValues.get(position).getPageSummary());

        // The image path is appended to a fixed server prefix and the image is scaled to 120 by 75
        // pixels; the placeholder shows while loading and the logo shows on failure.
        Picasso.with(mContext)
                .load(GalrirenApplication.serverUrl("https://site.example" + holder.mItem.getImagePath()))
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_logo)
                .resize(120, 75)
                .into(holder.mImageView);

        // The listener reads holder.mItem at click time, so a recycled holder reports the item
        // bound to it last.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onPageItemSelected(holder.mItem.getId());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the context before the holder is built because the holder constructor reads it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_page, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mSummaryView;
        public final ImageView mImageView;
        public PageItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.page_title);
            mSummaryView = view.findViewById(R.id.page_summary);
            mImageView = view.findViewById(R.id.page_image);

            TypefaceUtils.applyFont(mContext, view);
        }

        /**
         * Includes mItem's image path, so it needs a bound item.
         */
        @Override
        public String toString() {
            return mTitleView.getText() + " / " + mSummaryView.getText() +
                    " / " + mItem.getImagePath();
        }
    }
}
