package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the banner images that the app config names, one image per page, until the user closes
 * the screen. The dashboard opens it when the config reports a new banner.
 */
public class BannerActivity extends BaseActivity {

    private static final String EXTRA_BANNER_URLS = "banner_urls";

    public static void start(Context context, ArrayList<String> bannerUrls) {
        context.startActivity(new Intent(context, BannerActivity.class)
                .putStringArrayListExtra(EXTRA_BANNER_URLS, bannerUrls));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing extra shows an empty pager that the close button still dismisses.
        ArrayList<String> bannerUrls = getIntent().getStringArrayListExtra(EXTRA_BANNER_URLS);
        ViewPager bannerPager = findViewById(R.id.banner_pager);
        bannerPager.setAdapter(new BannerPagerAdapter(bannerUrls != null ? bannerUrls : new ArrayList<String>()));
        findViewById(R.id.img_banner_close).setOnClickListener(v -> finish());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private final List<String> bannerUrls;

        BannerPagerAdapter(List<String> bannerUrls) {
            this.bannerUrls = bannerUrls;
        }

        @Override
        public int getCount() {
            return bannerUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BannerActivity.this);
            imageView.setId(R.id.img_banner);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            MediaUtils.loadImage(BannerActivity.this, bannerUrls.get(position), imageView, R.drawable.image_placeholder);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
