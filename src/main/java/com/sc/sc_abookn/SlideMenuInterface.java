package com.sc.sc_abookn;

// Callback of SlideMenu: a tapped row hands its item id to the listener.

public interface SlideMenuInterface {
	interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(int itemId);
	}
}
