/*
 * Shows topic rows in a RecyclerView. It filters them by a combined text and city query, and
 * stores each row's star state in private SharedPreferences keyed by topic id. The full list is
 * kept unchanged, and each filter run builds the shown list from it, so narrowing a query never
 * loses rows. onCreateViewHolder captures the context and preferences that the holders and their
 * star listeners need. It must therefore run before any holder is built. Every count query also
 * tells the registered listener whether the shown list is empty.
 */
package com.galriren.galriren.topicProvider.listTopic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.galriren.galriren.R;
import com.galriren.galriren.topicProvider.tools.TopicItem;
import com.galriren.galriren.utils.JalaliDate;
import com.galriren.galriren.utils.TypefaceUtils;
import com.galriren.galriren.application.GalrirenApplication;

import java.util.ArrayList;
import java.util.List;

public class TopicRecyclerViewAdapter extends RecyclerView.Adapter<TopicRecyclerViewAdapter.ViewHolder> implements Filterable {

    private static final String TAG = TopicRecyclerViewAdapter.class.getSimpleName();
    private Context mContext;

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence values) {
                String constraint[] = values.toString().split("&");
                constraint[0] = constraint[0].replace("@null", "");
                constraint[1] = constraint[1].replace("@null", "");
                List<TopicItem> filtered;
                // With no text and no city, the shown list is the full list itself, not a copy.
                if (constraint[0].length() < 1 && constraint[1].isEmpty())
                    filtered = mTopicItems;
                else {
                    List<TopicItem> cityMatches = new ArrayList<>();
                    for (TopicItem topicItem : mTopicItems) {
                        // City matching is a case-sensitive substring test. Topics with a null
                        // city pass whatever city is asked for.
                        if (constraint[1].length() > 0 && topicItem.getCity() != null && !topicItem.getCity().contains(constraint[1]))
                            continue;

                        cityMatches.add(topicItem);
                    }
                    // The text filter runs only over topics that already passed the city filter,
                    // so both conditions must hold.
                    List<TopicItem> textMatches = new ArrayList<>();
                    for (TopicItem topicItem : cityMatches) {
                        // The text matches either the page name or the text of the content.
                        // Topics with a null name or null content always pass.
                        if (constraint[0].length() > 0 && topicItem.getPageName() != null &&
                                topicItem.getContent() != null && !topicItem.getPageName().contains(constraint[0])
                                && !Html.fromHtml(topicItem.getContent()).toString().contains(constraint[0]))
                            continue;
                        textMatches.add(topicItem);
                    }
                    filtered = textMatches;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces only the shown list. mTopicItems stays intact, so the next filter
                // starts again from every topic.
                mFilteredTopicItems = (ArrayList<TopicItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The caller's list, held by reference. The adapter never changes it.
     */
    private final List<TopicItem> mTopicItems;
    /**
     * What the RecyclerView displays. Positions in onBindViewHolder index this list, not
     * mTopicItems.
     */
    private List<TopicItem> mFilteredTopicItems;

    private OnTopicAdapterListener mListener;

    private SharedPreferences sharedPreferences;

    public TopicRecyclerViewAdapter(List<TopicItem> items) {
        mTopicItems = items;
        mFilteredTopicItems = items;
    }

    @Override
    public int getItemCount() {
        // Called on every count query, so the listener must be set before the adapter is attached,
        // or this line has no listener to call.
        mListener.onNoItemFound(mFilteredTopicItems.size() < 1);
        return mFilteredTopicItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TopicItem item = mFilteredTopicItems.get(position);
        // Assigned before the star is set at the end of this method, because the star's change
        // listener reads mItem to pick the preference key.
        holder.mItem = item;
        holder.mTopicNameView.setText(item.getPageName());
        try {
            // Expects a value like "1397-05-12T14:30:00.123" or "1397-05-12T14:30:00", which is
            // shown as "14:30:00" followed by the formatted date. Without a 'T' the parse throws.
            // The error is only logged, and the recycled view keeps its previous text.
            String dateTimeParts[] = item.getInsertDateTime().split("T");
            String dateParts[] = dateTimeParts[0].split("-");
            dateTimeParts[1] = dateTimeParts[1].split("\\.")[0];

            JalaliDate jalaliDate = new JalaliDate();
            jalaliDate.setDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            holder.mInsertDate.setText(String.format("%s %s", dateTimeParts[1], jalaliDate.getFormattedDate()));
        } catch (Exception e) {
            Log.e(TAG, "Error in converting datetime");
        }
        holder.mPhoneView.setText(item.getPhone());
        if (holder.mPhoneView.getText() != null) {
            Linkify.addLinks(holder.mPhoneView, Linkify.PHONE_NUMBERS);
        }
        holder.mCityView.setText(item.getCity());
        holder.mEventsNameView.setText(item.getEventsName());
        holder.mTopicGroupNameView.setText(item.getTopicGroupTitle());
        // Visibility is set in both branches, because a recycled row may carry GONE or VISIBLE
        // from its previous item.
        if (holder.mEventsNameView.getText() == null || TextUtils.isEmpty(holder.mEventsNameView.getText()))
            holder.mEventsNameView.setVisibility(View.GONE);
        else {
            holder.mEventsNameView.setVisibility(View.VISIBLE);
        }

        // The server path in getPicture is appended to the base address and passed through
        // serverUrl. The placeholder shows while loading, the error icon shows on failure, and the
        // image is resized to the picture dimensions.
        Picasso.with(mContext).load(GalrirenApplication.serverUrl("https://app.example" + holder.mItem.getPicture()))
                .placeholder(R.drawable.ic_gallery).error(R.drawable.ic_camera)
                .resizeDimen(R.dimen.picture_width, R.dimen.picture_height)
                .into(holder.mPictureView);

        // A fresh listener is set on each bind, capturing this row's item. mListener is checked at
        // click time, since it may be unset.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onTopicItemSelected(item.getId());
                }
            }
        });

        // A missing key reads as false. setChecked triggers the holder's change listener: checked
        // writes true again under the same key, and unchecked removes an already absent key. So
        // binding leaves the stored state as it was.
        holder.mTopicStar.setChecked(sharedPreferences.getBoolean(String.valueOf(item.getId()), false));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored in fields because the ViewHolder constructor below reads mContext for the font,
        // and the star listener writes to sharedPreferences.
        mContext = parent.getContext();
        sharedPreferences = mContext.getSharedPreferences(
                "galrirenTopicStars", Context.MODE_PRIVATE);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_topic, parent, false);
        return new ViewHolder(view);
    }

    public void setOnTopicAdapterListener(OnTopicAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the row's views once. It also installs one star listener that writes whichever item
     * is currently bound through mItem.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final TextView mTopicNameView, mInsertDate, mPhoneView, mCityView, mTopicGroupNameView,
                mEventsNameView;
        final ImageView mPictureView;
        final ToggleButton mTopicStar;
        public TopicItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTopicNameView = view.findViewById(R.id.topic_page_name);
            mPictureView = view.findViewById(R.id.topic_picture);
            mInsertDate = view.findViewById(R.id.topic_insert_datetime);
            mPhoneView = view.findViewById(R.id.topic_phone);
            mCityView = view.findViewById(R.id.topic_city);
            mEventsNameView = view.findViewById(R.id.topic_events_name);
            mTopicGroupNameView = view.findViewById(R.id.topic_group_title);
            mTopicStar = view.findViewById(R.id.topic_star);
            // Only starred ids are kept. Checking stores true under the id, and unchecking removes
            // the key rather than storing false.
            mTopicStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (isChecked) {
                        editor.putBoolean(String.valueOf(mItem.getId()), true);
                    } else {
                        editor.remove(String.valueOf(mItem.getId()));
                    }
                    editor.apply();
                }
            });
            TypefaceUtils.applyFont(mContext, view);
        }
    }
}
