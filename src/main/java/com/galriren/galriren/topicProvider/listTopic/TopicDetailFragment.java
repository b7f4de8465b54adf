/*
 * Dialog that shows one topic, looked up in TopicDataManager by the "id" argument read in
 * onCreate. onCreateView binds the views, sizes the root to the screen's pixel dimensions and
 * fills them in. The picture loads through Picasso with placeholder and error drawables, followed
 * by the text fields, a time string built from the stored date-time, and phone numbers turned into
 * tel: links. onStart widens the dialog window to full width.
 */
package com.galriren.galriren.topicProvider.listTopic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.galriren.galriren.R;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;
import com.galriren.galriren.topicProvider.tools.TopicItem;
import com.galriren.galriren.utils.JalaliDate;
import com.galriren.galriren.application.GalrirenApplication;

import java.util.List;
import java.util.regex.Pattern;

public class TopicDetailFragment extends DialogFragment {
    private static final String TAG = "TopicDetailFragment";
    @BindView(R.id.imgPicture)
    protected ImageView picture;
    /**
     * List order sets the indices used in loadTopicItem: 0 page name, 1 group, 2 city, 3 time, 4
     * phone, 5 content.
     */
    @BindViews({R.id.txtPageName, R.id.txtGroup, R.id.txtCity, R.id.txtTime, R.id.txtPhone, R.id.txtContent})
    protected List<TextView> itemViews;
    /**
     * -1 means no topic; loadTopicItem then leaves every view as laid out.
     */
    private int itemId = -1;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments() must be non-null here. TopicListFragment sets "id" before showing this
        // dialog.
        itemId = args.getInt("id");
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // window resize is skipped then.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        mContext = rootView.getContext();
        ButterKnife.bind(this, rootView);

        // The root is sized to the whole display in pixels; onStart then fits the dialog window to
        // full width and content height.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        rootView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        loadTopicItem(itemId);

        return rootView;
    }

    private void loadTopicItem(int topicId) {
        // Without an id nothing is loaded, so the picture and texts stay as laid out.
        if (topicId == -1) {
            return;
        }

        TopicItem topicItem = TopicDataManager.getItem(topicId);

        // picture
        Picasso.with(mContext).load(GalrirenApplication.serverUrl("https://media-server.example" + topicItem.getPicture())).placeholder(R.drawable.ic_gallery).error(R.drawable.ic_camera).resizeDimen(R.dimen.picture_width, R.dimen.picture_height).into(picture);

        itemViews.get(0).setText(topicItem.getPageName());// Page name
        itemViews.get(2).setText(topicItem.getCity());// City
        itemViews.get(1).setText(topicItem.getTopicGroupTitle());// Group
        itemViews.get(4).setText(topicItem.getPhone());// Phone
        itemViews.get(5).setText(Html.fromHtml(topicItem.getContent()));// Content

        JalaliDate date;
        // Time
        try {
            // Expects "date T time" with the date as three dash-separated numbers. The time is cut
            // at '.', so "07:08:09.123" becomes "07:08:09"; a time without '.' stays whole.
            String[] dateTimeParts = topicItem.getInsertDateTime().split("T");
            String[] dateParts = dateTimeParts[0].split("-");
            dateTimeParts[1] = dateTimeParts[1].split("\\.")[0];

            date = new JalaliDate();
            // Year, month and day go to setDate in that order. The view shows the time part, a
            // space, then getFormattedDate(). Any failure, such as no 'T', fewer than three date
            // parts or a non-number, is only logged, and the time view keeps its layout text.
            date.setDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            itemViews.get(3).setText(String.format("%s %s", dateTimeParts[1], date.getFormattedDate()));
        } catch (Exception e) {
            Log.e(TAG, "Error in converting datetime");
        }

        // This will find the specific telephone numbers
        Pattern tellPattern = Pattern.compile("[0]{1}[0-9]{6,15}");

        //Apply the Linkify to the TextView.
        Linkify.addLinks(itemViews.get(4), tellPattern, "tel:");
    }
}
