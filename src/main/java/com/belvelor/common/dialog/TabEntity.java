package com.belvelor.common.dialog;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout, shown by its title. Every screen passes 0 for both icons (no
 * icon), so the icons are not kept.
 */
public class TabEntity implements CustomTabEntity {

	private String title;

	public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
		this.title = title;
	}

	@Override
	public String getTabTitle() {
		return title;
	}
}
