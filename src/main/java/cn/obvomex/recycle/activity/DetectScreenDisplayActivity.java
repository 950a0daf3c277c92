/*
 * A full-screen display test that pages through five solid-colour views in a ViewPager. Once the
 * user keeps swiping at the last page, a non-cancelable dialog opens. The dialog's outcome is
 * stored under screen_display_result in preferences, and the flow moves on to ScreenTouchActivity.
 * onCreate builds the page list before the adapter is attached, and the page listener reads that
 * list together with currentPage and swipeCount.
 */
package cn.obvomex.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.callback.TaskCallback;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.dialog.DetectScreenDialog;
import cn.obvomex.recycle.util.PrefsUtil;

import java.util.ArrayList;

public class DetectScreenDisplayActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * Holds the pages in display order; the adapter hands out these same View objects instead of
	 * inflating new ones.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private PageViewAdapter pagerAdapter;
	private int currentPage;
	/**
	 * Counts consecutive scroll events while on the last page; it drops back to zero on any other
	 * page.
	 */
	private int swipeCount = 0;
	private DetectScreenDialog resultDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		init();

		if (resultDialog == null) {
			// The three callbacks differ only in the code they store. Each then opens
			// ScreenTouchActivity, dismisses the dialog and finishes, so the display test is not
			// revisited with Back.
			resultDialog = new DetectScreenDialog(this, new TaskCallback() {
				@Override
				public void onStart() {
					PrefsUtil.putInt("screen_display_result", 15111);
					startActivity(new Intent(DetectScreenDisplayActivity.this,
							ScreenTouchActivity.class));
					resultDialog.dismiss();
					DetectScreenDisplayActivity.this.finish();
				}

				@Override
				public void onSuccess() {
					PrefsUtil.putInt("screen_display_result", 15110);
					startActivity(new Intent(DetectScreenDisplayActivity.this,
							ScreenTouchActivity.class));
					resultDialog.dismiss();
					DetectScreenDisplayActivity.this.finish();
				}

				@Override
				public void onFailure() {
					PrefsUtil.putInt("screen_display_result", 15112);
					startActivity(new Intent(DetectScreenDisplayActivity.this,
							ScreenTouchActivity.class));
					resultDialog.dismiss();
					DetectScreenDisplayActivity.this.finish();
				}
			});
			// Neither an outside touch nor Back closes the dialog, so the user must choose one of
			// its outcomes.
			resultDialog.setCanceledOnTouchOutside(false);
			resultDialog.setCancelable(false);
		}

		pagerAdapter = new PageViewAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Clearing first keeps the list at exactly five pages (red, blue, green, white, black) even if
	 * init runs again.
	 */
	private void init() {
		pageViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.view_red, null));
		pageViews.add(inflater.inflate(R.layout.view_blue, null));
		pageViews.add(inflater.inflate(R.layout.view_green, null));
		pageViews.add(inflater.inflate(R.layout.view_white, null));
		pageViews.add(inflater.inflate(R.layout.view_black, null));
	}

	@Override
	public void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.vp_screen);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_screen);
	}

	/**
	 * Serves views from pageViews by position. destroyItem removes the same instance that
	 * instantiateItem added, so each page is attached to the container at most once.
	 */
	class PageViewAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, since instantiateItem returns the view as its
			// key object.
			return view == object;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// on the last page, the result dialog opens on the second scroll event at rest
			if (position == pageViews.size() - 1) {
				// Worked trace on the last page at rest: the first event finds swipeCount 0 and
				// only increments it to 1. The next such event finds 1 and shows the dialog,
				// resets the counter to 0, and then the increment below leaves it at 1.
				if (offset == 0f && currentPage == pageViews.size() - 1) {
					if (swipeCount == 1) {
						if (null != resultDialog) {
							resultDialog.show();
							swipeCount = 0;
						}
					}
				}
				swipeCount++;
			} else {
				swipeCount = 0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
