/*
 * Runs the first-start welcome: a ViewPager of three full-screen images, a row of dot indicators,
 * and a button that appears only on the last page. onCreateContent builds the page views and the
 * dots into the pages and dots lists, and PageAdapter and updateDots then read those lists by
 * index. pageChangeListener ties each page change to the button and the dots. Pressing the button
 * calls markFirstLaunch on LauncherPresenter, opens MainActivity and finishes this screen.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.LauncherPresenter;
import com.bravatro.sweet.view.LauncherView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:欢迎使用界面
 */
public class FirstLauncherActivity extends SimpleCoreActivity implements LauncherView {
	private ViewPager viewPager;
	private ViewGroup dotsContainer;
	/**
	 * The pager's own edge effects, read by reflection in onCreateContent; they stay null if that
	 * lookup fails.
	 */
	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;
	private TextView btnGotoMain;
	/**
	 * Drives the page loop, the dot loop and the last-page test in onPageSelected.
	 */
	private final int PAGE_COUNT = 3;
	private List<View> pages = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();
	private LauncherPresenter presenter;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_first_launcher);
		super.onCreateContent(savedInstanceState);
		dotsContainer = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		btnGotoMain = (TextView) findViewById(R.id.tv_goto_main);

		Field leftE;
		Field rightE;
		// getDeclaredField looks only at ViewPager's own declared fields, so a field that is
		// absent throws here. The exception is printed and setup continues with both edges null.
		try {
			leftE = viewPager.getClass().getDeclaredField("mLeftEdge");
			rightE = viewPager.getClass().getDeclaredField("mRightEdge");
			if (leftE != null && rightE != null) {
				leftE.setAccessible(true);
				rightE.setAccessible(true);
				leftEdge = (EdgeEffectCompat) leftE.get(viewPager);
				rightEdge = (EdgeEffectCompat) rightE.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		for (int i = 0; i < PAGE_COUNT; i++) {
			ImageView page = new ImageView(this);
			page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only indices 0, 1 and PAGE_COUNT - 1 get an image and are added to pages. With
			// PAGE_COUNT 3 that covers all three; with 4 it would be pages 0, 1 and 3 only.
			if (i == 0) {
				page.setImageResource(R.mipmap.bg_launcher_one);
				pages.add(page);

			} else if (i == 1) {
				page.setImageResource(R.mipmap.bg_launcher_two);
				pages.add(page);

			} else if (i == PAGE_COUNT - 1) {
				page.setImageResource(R.mipmap.bg_launcher_three);
				pages.add(page);

			}

		}
		for (int i = 0; i < PAGE_COUNT; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			// The first dot starts in its selected look because the pager opens on page 0.
			if (i == 0) {
				dot.setBackgroundResource(R.mipmap.icon_first_launcher_page_select_one);
			} else {
				dot.setBackgroundResource(R.mipmap.icon_first_launcher_page_normal);
			}
			dots.add(dot);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// addView gives the dot these wrap-content params with 10 px side margins, and they
			// replace the 10 by 10 params set on the dot above.
			dotsContainer.addView(dot, layoutParams);

		}
		viewPager.setAdapter(new PageAdapter());
		// A limit of 2 with three pages keeps every page attached. From page 0, pages 1 and 2 stay
		// alive, and from page 2, pages 0 and 1 do.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);

	}

	@Override
	protected void addViewAction() {
		btnGotoMain.setOnClickListener(clickListener);

	}

	@Override
	public BasePresenter getPresenter() {
		return ensurePresenter();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_goto_main:
				// Marks the first launch through the presenter before leaving. finish keeps the
				// back key from returning to the pager.
				presenter.markFirstLaunch();
				goTo(MainActivity.class);
				finish();
				break;

			}

		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int currPos) {

			// The button shows only on the last page, index 2. INVISIBLE rather than GONE keeps
			// its layout space, so nothing shifts between pages.
			if (currPos == PAGE_COUNT - 1) {
				btnGotoMain.setVisibility(View.VISIBLE);
			} else {
				btnGotoMain.setVisibility(View.INVISIBLE);
			}

			updateDots(currPos);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Serves the prebuilt views in pages directly: each item's key object is the view itself,
	 * which isViewFromObject compares by identity.
	 */
	public class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object key) {
			return view == key;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The bounds check stops a position past the end of the list from throwing on removal.
			if (position < pages.size()) {
				((ViewPager) container).removeView(pages.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every item as gone on notifyDataSetChanged and
			// rebuild it.
			return POSITION_NONE;
		}
	}

	/**
	 * Gives the current dot the selected image for its own index (0, 1 or 2) and resets all the
	 * others to the normal image. For example, currPos 1 shows select_two on dot 1 and the normal
	 * image on dots 0 and 2.
	 */
	private void updateDots(int currPos) {
		for (int i = 0; i < dots.size(); i++) {
			if (i == currPos) {
				if (i == 0) {
					dots.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_one);
				} else if (i == 1) {
					dots.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_two);
				} else if (i == 2) {
					dots.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_three);
				}
			} else {
				dots.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_normal);
			}
		}

	}

	/**
	 * Creates the presenter once and returns that same instance afterwards; getPresenter delegates
	 * here.
	 */
	public LauncherPresenter ensurePresenter() {
		if (null == presenter) {
			presenter = new LauncherPresenter(this);
		}
		return presenter;
	}

}
