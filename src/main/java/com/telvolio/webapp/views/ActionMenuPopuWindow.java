/*
 * Shows a list of menu entries in a popup one third or one quarter of the screen wide. Each
 * entry's name is drawn in the entry's own colour. The constructor inflates the list, binds the
 * adapter, sizes the popup and turns on outside-touch dismissal. onEventCallback attaches the
 * click handler afterwards.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.adapterhelper.BaseAdapterHelper;
import com.telvolio.webapp.adapterhelper.QuickAdapter;
import com.telvolio.webapp.modes.BottomMenu;
import com.telvolio.webapp.utils.ListViewUtils;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

public class ActionMenuPopuWindow extends PopupWindow {

    private ListView mListView;

    private MenuAdapter mAdapter;

    private Context mContext;

    public ActionMenuPopuWindow(Context context, List<BottomMenu> list, int column) {
        super(context);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.action_bar_menu, null);
        mListView = (ListView) view.findViewById(R.id.lvActionMenus);
        mAdapter = new MenuAdapter(mContext, R.layout.action_menu_item, list);
        mListView.setAdapter(mAdapter);
        ListViewUtils.setListViewHeightBasedOnItems(mListView);

        // Limits the column count to 3 or 4. For example, 5 becomes 4, so on a 1080 px wide screen
        // the popup is 270 px wide, and 1 becomes 3, giving 360 px.
        if (column < 3) {
            column = 3;
        } else if (column > 4) {
            column = 4;
        }
        setWidth(Utils.screenWidth(context) / column);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // A non-null background is what lets a PopupWindow close when the user touches outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popuwindow_style);
        update();
    }

    /**
     * Must be called for item clicks to do anything. It can be called again to replace the
     * handler.
     */
    public void onEventCallback(AdapterView.OnItemClickListener itemClickListener) {
        mListView.setOnItemClickListener(itemClickListener);
    }

    class MenuAdapter extends QuickAdapter<BottomMenu> {

        public MenuAdapter(Context mContext, int resId) {
            super(mContext, resId);
        }

        public MenuAdapter(Context mContext, int resId, List<BottomMenu> datas) {
            super(mContext, resId, datas);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, BottomMenu item) {
            TextView view = helper.getView(R.id.tvMenuName);
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            view.setTextColor(Color.parseColor(item.getColor()));
            view.setText(item.getName());
        }
    }
}
