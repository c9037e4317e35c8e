/*
 * Builds its own children: init clears any earlier content, then lays out a fixed-width ListView
 * beside a dimmed filler view in one horizontal row, and starts hidden. Items are appended with
 * addMenuItem. show and hide slide only the list sideways by its own width, while toggling the
 * whole layout's visibility. init must run first, since it creates the list that addMenuItem and
 * the animations use.
 */
package com.sc.sc_abookn;

// The home screen's slide menu: a list of labels that slides in from the left over the screen.
// A tap on a row hands the row's id to the listener; a tap beside the list closes it.

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SlideMenu extends LinearLayout {

	/**
	 * Plain holder for one row; only id, label and icon are read in this class.
	 */
	public static class SlideMenuItem {
		public int id;
		public String gubun;
		public Drawable icon;
		public String imageyn;
		public String pushlist;
		public String label;
		public String viewo;
	}

	static final int DURATION = 200;
	ArrayList<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
	SlideMenuInterface.OnSlideMenuItemClickListener callback;
	ListView list;
	int menuWidth;

	public SlideMenu(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void init(Activity act, int menuRes, SlideMenuInterface.OnSlideMenuItemClickListener listener, int widthDp) {
		callback = listener;
		menuItemList.clear();
		// Converted once to pixels; the same value sizes the list and sets how far it slides.
		menuWidth = dp(widthDp);
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);

		list = new ListView(act);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new MenuAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows with a negative id are not filtered here, so a tap on one also
				// reaches the listener, with its negative id.
				callback.onSlideMenuItemClick(menuItemList.get(position).id);
			}
		});
		addView(list, new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));

		// the dimmed rest of the screen closes the menu
		View rest = new View(act);
		rest.setBackgroundColor(0x80000000);
		rest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		// Width 0 with weight 1 makes the filler take all the width the list leaves.
		addView(rest, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		setVisibility(View.GONE);
	}

	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		TranslateAnimation ani = new TranslateAnimation(-menuWidth, 0, 0, 0);
		ani.setDuration(DURATION);
		list.startAnimation(ani);
	}

	public void hide() {
		TranslateAnimation ani = new TranslateAnimation(0, -menuWidth, 0, 0);
		ani.setDuration(DURATION);
		list.startAnimation(ani);
		// The layout stays visible until the 200 ms slide ends; hiding it at once would cut the
		// animation off.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				festhide();
			}
		}, DURATION);
	}

	/**
	 * Hides immediately, with no animation.
	 */
	public void festhide() {
		setVisibility(View.GONE);
	}

	/**
	 * Example: at a display density of 2.0, dp(44) gives 88 pixels.
	 */
	int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SlideMenuItem item = menuItemList.get(position);
			// Rows are recycled, so both branches below reset padding, colors and drawable;
			// otherwise a reused header row would keep its gray look.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setMinHeight(dp(44));
				tv.setCompoundDrawablePadding(dp(8));
			}
			tv.setText(item.label);
			// rows with a negative id are section headers
			if (item.id < 0) {
				tv.setPadding(dp(8), dp(4), dp(8), dp(4));
				tv.setBackgroundColor(Color.LTGRAY);
				tv.setTextColor(Color.DKGRAY);
				tv.setCompoundDrawables(null, null, null, null);
			} else {
				tv.setPadding(dp(12), dp(4), dp(8), dp(4));
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.BLACK);
				if (item.icon != null)
					item.icon.setBounds(0, 0, dp(20), dp(20));
				tv.setCompoundDrawables(item.icon, null, null, null);
			}
			return tv;
		}
	}
}
