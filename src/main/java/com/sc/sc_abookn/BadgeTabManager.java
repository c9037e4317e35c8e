package com.sc.sc_abookn;

// Holds the current BadgeTabWidget so screens can set a tab's badge count.

public class BadgeTabManager {
	private static BadgeTabManager instance;
	private BadgeTabWidget tabWidget;

	public static void init(BadgeTabWidget widget) {
		instance = new BadgeTabManager();
		instance.tabWidget = widget;
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	public void setBadgeAtIndex(int num, int index) {
		tabWidget.setBadgeAtIndex(num, index);
	}
}
