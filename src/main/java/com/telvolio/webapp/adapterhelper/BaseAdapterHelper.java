package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one list row and the views found in it, so each is looked up once.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false: the list adds the row itself, and parent only supplies layout
        // params.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row back to this helper, so get can reuse it when the row is recycled.
        convertView.setTag(this);
    }

    /** The helper of a recycled row, or a new row when there is none to reuse. */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // A recycled row must have been made by this class, or the cast fails.
        return (BaseAdapterHelper) convertView.getTag();
    }

    View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Views are cached by id; an id not in the row caches null and is searched again next
        // time.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails at the caller's assignment.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
