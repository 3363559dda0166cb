/*
 * Shows a list of image addresses from the launching Intent as swipeable full-size pages, using a
 * ViewPager2 whose inline adapter makes one ImageView per page. initView builds the pager and its
 * page callback, and initData then jumps to the start page. The counter text is set both by the
 * page callback and once directly after the jump.
 */
package com.galvovo.student.im.view;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.utils.GlideEngine;

import java.util.ArrayList;

/**
 * Shows the images of "data" one to a page, starting at "pos"; the student swipes through them
 * and the title bar tells which one of how many is shown.
 */
public class ImageScanActivity extends BaseActivity {
    /**
     * Holds the addresses read from the "data" extra. Each page and the counter take their address
     * and total from this list.
     */
    private ArrayList<String> images;
    private ViewPager2 vpImage;
    private TextView tvIndex;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_scan);
        images = getIntent().getStringArrayListExtra("data");
        tvIndex = findViewById(R.id.tv_title_middle);
        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        vpImage = findViewById(R.id.vp_image);
        vpImage.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The ImageView is the whole page. ViewPager2 requires its pages to fill the
                // pager, which is why the layout params are match-parent in both directions.
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // wrap the view.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The address string for this position is parsed as a Uri and loaded into the
                // page's ImageView by the GlideEngine helper.
                GlideEngine.getInstance().loadPhoto(context, Uri.parse(images.get(position)), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        vpImage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from zero, so the third of five images reads "3/5".
                tvIndex.setText((position + 1) + "/" + images.size());
            }
        });
    }

    @Override
    protected void initData() {
        // Passing false jumps straight to the page with no smooth-scroll animation. A missing
        // "pos" extra opens the first image.
        vpImage.setCurrentItem(getIntent().getIntExtra("pos", 0), false);
        // Sets the counter directly so it is filled even if no page-change callback has run yet.
        // For example, with pos 0 and four images it reads "1/4".
        tvIndex.setText((vpImage.getCurrentItem() + 1) + "/" + images.size());
    }
}
