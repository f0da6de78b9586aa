package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Desc: 生成 selector 的工具类
 */

public class SelectorUtils {
    /**
     * 生成 use by  setTextColor()
     *
     * @param normalColor   正常颜色
     * @param selectedColor 选中颜色
     * @return ColorStateList
     */
    @CheckResult
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // Index i of colors belongs to states[i]. A pressed view stops at index 0 and gets
        // selectedColor. The empty set at index 3 matches every state, so it must stay last, or it
        // would hide the entries after it.
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, normalColor};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_checked};
        states[3] = new int[]{};

        return new ColorStateList(states, colors);
    }
    @CheckResult
    public static ColorStateList createColorStateList(@NonNull String normalColor,
                                                      String selectedColor) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse. normalColor must therefore be valid
        // and non-null.
        int nc = Color.parseColor(normalColor);
        // If selectedColor is null or empty, both colours are equal: "#FF0000" with "" gives red
        // in every state.
        int sc = nc;
        if (!TextUtils.isEmpty(selectedColor)) {
            sc = Color.parseColor(selectedColor);
        }
        return createColorStateList(nc, sc);
    }

    @Deprecated
    @CheckResult
    public static StateListDrawable createSelector(Context context, String normalUrl, String
            selectedUrl) {

        // The drawable is returned at once with no states. Entries are added later, one per
        // finished Glide load, so the result stays empty until the images arrive, and a failed
        // load adds nothing.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        //固定图片显示区域为 30dp
        stateListDrawable.setBounds(0, 0, Utils.dip2px
                (context, 30.0F), Utils.dip2px
                (context, 30.0F));


        // The normal image is loaded from its own URL. Its entry is the only one that excludes the
        // other three states.
        Glide.with(context)
                .load(normalUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> glideAnimation) {
                        // States are matched in the order they were added, and this image may
                        // arrive before the selected ones, so it is kept to the states that are
                        // neither pressed, selected nor checked.
                        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed,
                                -android.R.attr.state_selected, -android.R.attr.state_checked}, resource);
                        // invalidateSelf asks whatever hosts the drawable to redraw with the entry
                        // that has just been added.
                        stateListDrawable.invalidateSelf();
                    }
                });
        // selectedUrl is loaded three times, once for checked, pressed and selected. The callbacks
        // finish in any order, so the order of entries depends on when each load completes.
        Glide.with(context)
                .load(selectedUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> glideAnimation) {
                        // A view that is both checked and pressed gets whichever of the two
                        // entries was added first.
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                                resource);
                        stateListDrawable.invalidateSelf();
                    }
                });
        Glide.with(context)
                .load(selectedUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> glideAnimation) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                                resource);
                        stateListDrawable.invalidateSelf();
                    }
                });
        Glide.with(context)
                .load(selectedUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> glideAnimation) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                                resource);
                        stateListDrawable.invalidateSelf();
                    }
                });

        return stateListDrawable;
    }

    /**
     * 生成 user by  setBackgroundDrawable()
     *
     * @param normalColor 正常颜色
     * @param presColor   点击颜色
     * @return StateListDrawable
     */
    @CheckResult
    public static StateListDrawable generatorDrawableState(int normalColor, int presColor) {
        // Two ColorDrawable objects are shared across the entries: pc covers three states and nc
        // is the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable nc = new ColorDrawable();
        nc.setColor(normalColor);
        ColorDrawable pc = new ColorDrawable();
        pc.setColor(presColor);
        // For example, a checked view matches this first entry and shows presColor, while a view
        // with none of the three states falls through to nc.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pc);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pc);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pc);
        stateListDrawable.addState(new int[]{}, nc);
        return stateListDrawable;
    }

    /**
     * 生成 user by  setBackgroundDrawable()   通过 mipmap 名称拿到正常与选中图片赋值给背景
     * @param mContext 上下文对象
     * @param normalName 正常图片名称
     * @param checkedName 选中图片名称
     * @return StateListDrawable，任一图片不存在时返回 null
     */
    public static StateListDrawable generatorDrawableState(Context mContext, String normalName, String checkedName) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Both lookups go through ResourcesUtil.getMipmapId with the given names, and the
        // drawables are resolved before any state is added.
        Drawable nc = ContextCompat.getDrawable(mContext, ResourcesUtil.getMipmapId(mContext, normalName));
        Drawable pc = ContextCompat.getDrawable(mContext, ResourcesUtil.getMipmapId(mContext, checkedName));
        // The selector is built only when both images resolve. Otherwise the method returns null
        // instead of a partial selector, so callers must check for null.
        if(null!=nc&&null!=pc){
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pc);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pc);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pc);
            stateListDrawable.addState(new int[]{}, nc);
        }else{
            stateListDrawable = null;
        }
        return stateListDrawable;
    }
}
