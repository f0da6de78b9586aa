/*
 * Builds a swipeable gallery from a list of URLs. An inline PagerAdapter creates one ImageView per
 * page when the pager asks for it, loads it with Glide, and removes it when the pager drops it. A
 * page-change listener keeps the "n/total" indicator in step. The start index is clamped into the
 * list before the pager jumps to it without animation.
 */
package com.telvolio.webapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.banner.transformer.FadePageTransformer;

import java.util.ArrayList;

/**
 * Full-screen viewer of a page's pictures: the "bundle" extra holds their URLs ("list_image") and
 * the one to start at ("index"). A tap closes it.
 */
public class ViewPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or a missing list both become an empty list, so getCount returns 0 and
        // no page is built.
        final ArrayList<String> images = bundle == null || bundle.getStringArrayList("list_image") == null
                ? new ArrayList<String>() : bundle.getStringArrayList("list_image");
        final TextView indicator = (TextView) findViewById(R.id.tvIndicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setPageTransformer(true, new FadePageTransformer());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page's key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide is tied to this activity, so its loads follow the activity's lifecycle.
                Glide.with(ViewPagerActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position counts from zero, so the third of five images shows "3/5".
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        // Clamps the requested index. With 4 images, 9 becomes 3 and -2 becomes 0. With no images,
        // min gives -1 and max lifts it to 0. A bundle without "index" gives getInt's default of
        // 0.
        int index = bundle == null ? 0 : Math.max(0, Math.min(bundle.getInt("index"), images.size() - 1));
        // The text is set by hand because choosing the page that is already current raises no
        // page-selected call. An empty list shows nothing instead of "1/0".
        indicator.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
        pager.setCurrentItem(index, false);
    }
}
