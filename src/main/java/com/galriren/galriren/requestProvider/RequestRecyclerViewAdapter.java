/*
 * Shows a list of request items in a RecyclerView. onCreateViewHolder inflates one row and keeps
 * the parent's context, and onBindViewHolder fills the row's four text fields from the item at
 * that position and colours the row by whether the item is enabled. The context saved at creation
 * is what the bind step uses to read colours, so binding relies on a holder having been created
 * first.
 */
package com.galriren.galriren.requestProvider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;

import java.util.List;

public class RequestRecyclerViewAdapter extends RecyclerView.Adapter<RequestRecyclerViewAdapter.ViewHolder> {

    private List<RequestItem> items;
    private Context context;

    public RequestRecyclerViewAdapter(List<RequestItem> items) {
        // Keeps the caller's list itself, not a copy, so the count and the rows follow that list.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RequestItem item = items.get(position);

        holder.getSummary().setText(item.getSummary());
        // The item holds only a province id; the name shown comes from ProvinceDataManager's
        // lookup by that id.
        holder.getProvince().setText(ProvinceDataManager.getProvinceById(item.getOstanId()).getName());
        holder.getPhone().setText(item.getPhone());
        // Status text and background colour both follow isEnable, so an enabled item gets the
        // first label and the enabled colour together.
        holder.getStatus().setText(item.isEnable() ? "تایید شده" : "تایید نشده");
        holder.getView().setBackgroundColor(item.isEnable() ? context.getResources().getColor(R.color.enabled_request) : context.getResources().getColor(R.color.disabled_request));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_request, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;

        @BindView(R.id.summary_text) protected TextView summary;
        @BindView(R.id.province_text) protected TextView province;
        @BindView(R.id.phone_text) protected TextView phone;
        @BindView(R.id.status_text) protected TextView status;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            ButterKnife.bind(this, this.view);
        }

        public TextView getPhone() {
            return phone;
        }
        public TextView getProvince() {
            return province;
        }
        public TextView getStatus() {
            return status;
        }
        public TextView getSummary() {
            return summary;
        }
        public View getView() {
            return view;
        }
    }
}
