/*
 * Shows finished and in-progress downloads as two pager pages tied to a segment tab bar. A footer
 * line gives the space used by finished downloads and the free space on external storage.
 * Selecting a tab moves the pager, and swiping a page updates the tab bar; both paths recompute
 * the footer through refreshStorageInfo. The clear button removes selected finished items and is
 * hidden on the in-progress page.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.model.dao.DownloadMusicCache;
import com.app.model.protocol.bean.DownloadMusic;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bravatro.sweet.R;
import com.bravatro.sweet.adapter.TabPagerAdapter;
import com.bravatro.sweet.fragment.AlreadyDownloadFragment;
import com.bravatro.sweet.fragment.DownloadingFragment;
import com.bravatro.sweet.presenter.SharePresenter;
import com.bravatro.sweet.view.ShareView;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadListActivity extends SimpleCoreActivity implements ShareView {

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private AlreadyDownloadFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    private SharePresenter presenter;
    private TextView titleText;
    private TextView clearButton;
    private String usedSizeText;
    private TextView residualMemoryText;
    /**
     * The running total of finished downloads in megabytes, reset to 0 at the start of each
     * refreshStorageInfo.
     */
    private float totalSize;
    private List<DownloadMusic> downloadMusics;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_list);
        super.onCreateContent(savedInstanceState);

        titleText = (TextView) findViewById(R.id.tv_title);
        tabLayout = (SegmentTabLayout) findViewById(R.id.stl);
        // The tab order matches the fragment order below: index 0 is finished and index 1 is
        // downloading.
        tabLayout.setTabData(new String[]{"已完成", "下载中"});

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        downloadedFragment = new AlreadyDownloadFragment();
        downloadingFragment = new DownloadingFragment();

        adapter.addFragment(downloadedFragment);
        adapter.addFragment(downloadingFragment);

        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);

        clearButton = (TextView) findViewById(R.id.tv_clear);
        residualMemoryText = (TextView) findViewById(R.id.tv_residual_memory);
        refreshStorageInfo();

    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.iv_top_left).setOnClickListener(clickListener);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        clearButton.setOnClickListener(clickListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab bar in step when the user swipes instead of tapping a tab.
            tabLayout.setCurrentTab(position);
            refreshStorageInfo();
            // Page 1 is the downloading list, where the clear action does not apply, so the button
            // is hidden there and shown on page 0.
            if (position == 1) {
                clearButton.setVisibility(View.INVISIBLE);
            } else
                clearButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            viewPager.setCurrentItem(position);
            refreshStorageInfo();
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    private String getAvailableSpace() {
        // Free bytes are available blocks times block size, computed as a long; for example 1000
        // blocks of 4096 bytes give 4,096,000 bytes. Formatter turns that into a readable size
        // string.
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = statfs.getAvailableBlocks();
        long blockSize = statfs.getBlockSize();
        long avail = availableBlocks * blockSize;
        String transferFileSize = Formatter.formatFileSize(this, avail);
        return transferFileSize;
    }

    public void refreshStorageInfo() {
        totalSize = 0;
        // Only finished entries from the download cache count toward the used total.
        downloadMusics = DownloadMusicCache.getInstance().getFinished();
        for (int i = 0; i < downloadMusics.size(); i++) {
            // The size in megabytes, e.g. 3,670,016 bytes adds 3.5.
            float size = downloadMusics.get(i).getTotal_progress() / 1048576f;
            totalSize += size;
        }
        // Totals under 1024 are shown in MB, for example "512.00MB". Larger totals are divided
        // by 1024, for example 2048.0 becomes "2.00GB"; both with two decimals.
        DecimalFormat df=new DecimalFormat("0.00");
        if (totalSize < 1024) {
            usedSizeText = df.format(totalSize) + "MB";
        } else {
            Float GBsize = totalSize / 1024;
            usedSizeText =df.format(GBsize) +"GB";
        }

        // The used total and the free space are joined into one footer string.
        residualMemoryText.setText("已用空间" + usedSizeText + " " + "可用空间" + getAvailableSpace());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_top_left:
                    finish();
                    break;
                case R.id.tv_clear:
                        //批量删除
                        downloadedFragment.removeSelected();
                        refreshStorageInfo();
                        if (downloadedFragment.getDownloadCount() < 0) {
                            viewPager.setVisibility(View.INVISIBLE);
                        }
                    break;
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new SharePresenter(this);
        }
        return presenter;
    }
}
