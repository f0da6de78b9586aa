/*
 * Binds a list of platforms to the cells of the share sheet. onCreateViewHolder inflates
 * share_item, and the Holder finds its icon and label views once. onBindViewHolder fills them from
 * the PlatformBean at that position and sets a tap to pass the platform's media to
 * ShareManage.share. The list is kept as given, so changes to it show only after the adapter is
 * notified.
 */
package com.telvolio.webapp.manage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.modes.PlatformBean;

import java.util.List;

/**
 * The share sheet's grid: one icon and label a platform; a tap shares to it.
 */
class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.Holder> {
    private final Context context;
    private final List<PlatformBean> platforms;
    private final ShareManage shareManage;

    ShareRecyclerAdapter(Context context, List<PlatformBean> platforms, ShareManage shareManage) {
        this.context = context;
        this.platforms = platforms;
        this.shareManage = shareManage;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PlatformBean platform = platforms.get(position);
        holder.icon.setImageResource(platform.getIcon());
        holder.label.setText(platform.getLabel());
        // A new listener is set on every bind, so a recycled cell shares to the platform now bound
        // to it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManage.share(platform.getMedia());
            }
        });
    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * These views are found once per holder in the constructor, so binding does no view
         * lookup.
         */
        final ImageView icon;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivShareIcon);
            label = (TextView) itemView.findViewById(R.id.tvShareName);
        }
    }
}
