/*
 * Dialog that lists the installed apps able to open web links and opens a given URL in the one the
 * user picks. onCreate queries the PackageManager once and keeps the result in data, which the
 * RecyclerView adapter shows row by row and the OK handler later indexes. A row tap stores its
 * position in mPrePosition and moves the highlight to it. OK builds an explicit VIEW intent for
 * the chosen package, while Cancel only closes the dialog. setUrl must be called before OK is
 * pressed, or OK just shows a toast.
 */
package com.telvolio.webapp.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.utils.L;

import java.util.List;

public class BrowserListDialog extends DialogFragment implements View.OnClickListener {
    private List<ResolveInfo> data;
    private BrowserAdapter mAdapter;
    private RecyclerView mBrowerList;
    private Button mCancel;
    private LayoutInflater mInflater;
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the highlighted row, and the index into data that OK launches; -1 means
     * no row is chosen yet.
     */
    private int mPrePosition = -1;
    private Button mOk;
    private PackageManager pm;
    private String url;

    /**
     * Matches activities that accept a VIEW of a bare http URI in the BROWSABLE category, so only
     * apps that open web links appear, in the order the PackageManager returns them. It needs pm,
     * which onCreate sets first.
     */
    private List<ResolveInfo> getInstalledBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse("http://");
        intent.setData(uri);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        return list;
    }

    /**
     * Any button other than OK, including Cancel, skips the switch and falls through to dismiss.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Returning here skips dismiss, so the dialog stays open until a row is chosen and
                // a non-empty URL has been set.
                if (mPrePosition == -1 || TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), "请选择浏览器", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);//与manifest的intent-filter的action对应
                intent.setData(Uri.parse(url));//与mainfest的data对应，<data android:scheme=""/>
                String packageName = data.get(mPrePosition).activityInfo.packageName;
                // Uses the package's launcher activity, not the activity that matched the query,
                // so the chosen browser opens through its main entry point. An app with no launch
                // intent opens through the activity that matched the query.
                Intent launch = pm.getLaunchIntentForPackage(packageName);
                String className = launch == null ? data.get(mPrePosition).activityInfo.name
                        : launch.resolveActivity(pm).getClassName();
                L.d(className);
                // Setting both package and class makes the intent explicit, so the URL goes only
                // to the chosen app rather than to a system chooser.
                intent.setClassName(packageName, className);
                getContext().startActivity(intent);
                break;
            default:
        }
        // Reached after a successful launch and after Cancel alike.
        dismiss();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // pm and data are loaded here, before onCreateView builds the adapter that reads both.
        pm = getContext().getPackageManager();
        data = getInstalledBrowser();
        mInflater = LayoutInflater.from(getContext());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_list_layout, container, false);
        mBrowerList = (RecyclerView) view.findViewById(R.id.rvBrowerList);
        // Kept in a field because row clicks use it to find the previously selected row's view.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new BrowserAdapter();
        mBrowerList.setLayoutManager(mLayoutManager);
        mBrowerList.setAdapter(mAdapter);
        mCancel = (Button) view.findViewById(R.id.btnCancel);
        mOk = (Button) view.findViewById(R.id.btnOk);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Shows one row per entry in data, and no rows when data is null.
     */
    class BrowserAdapter extends RecyclerView.Adapter<BrowserHodler> {

        @Override public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override public void onBindViewHolder(final BrowserHodler holder, int position) {
            Drawable icon = data.get(position).activityInfo.loadIcon(pm);
            holder.appIcon.setImageDrawable(icon);
            L.e(data.get(position).activityInfo.packageName);
            holder.appName.setText(pm.getApplicationLabel(data.get(position).activityInfo.applicationInfo).toString());
            // A recycled row shows the selection of the row it now stands for.
            holder.itemView.setSelected(position == mPrePosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The position is read at click time from the holder rather than captured at
                    // bind time, because a recycled holder may stand for a different row by then.
                    if (mPrePosition != holder.getLayoutPosition()) {
                        // findViewByPosition returns null when the old row has scrolled out of view;
                        // that row is unselected when it is bound again.
                        View previous = mPrePosition > -1 ? mLayoutManager.findViewByPosition(mPrePosition) : null;
                        if (previous != null) {
                            previous.setSelected(false);
                        }
                        holder.itemView.setSelected(true);
                        mPrePosition = holder.getLayoutPosition();
                    }
                }
            });
        }

        @Override public BrowserHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrowserHodler(mInflater.inflate(R.layout.browser_list_item, parent, false));
        }
    }

    class BrowserHodler extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        public BrowserHodler(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            appName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}
