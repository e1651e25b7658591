// Stand-in for the youth banner library carousel view: one ImageView that steps through the images on a timer.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /**
     * The library's default auto-play interval is 2000 ms, while this stub always waits 3000 ms
     * and offers no setter to change it.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * The banner is a single ImageView, so it cannot be swiped and draws no page indicator, unlike
     * the library's Banner, which pages its images in a ViewPager and can show an indicator.
     */
    private final ImageView mImageView;
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mCurrent;
    private boolean mPlaying;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mImages.size() <= 1) {
                return;
            }
            showItem((mCurrent + 1) % mImages.size());
            postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mCurrent < mImages.size()) {
                    mListener.OnBannerClick(v, mCurrent);
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        mImages.clear();
        if (imageUrls != null) {
            mImages.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        mCurrent = 0;
        if (!mImages.isEmpty()) {
            showItem(0);
        } else {
            mImageView.setImageDrawable(null);
        }
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(mTask);
        mPlaying = true;
        postDelayed(mTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        mPlaying = false;
        removeCallbacks(mTask);
    }

    public void releaseBanner() {
        stopAutoPlay();
        mImages.clear();
    }

    private void showItem(int position) {
        mCurrent = position;
        if (mImageLoader != null) {
            mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
        }
    }
}
