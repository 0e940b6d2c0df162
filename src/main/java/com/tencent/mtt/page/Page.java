package com.tencent.mtt.page;

/**
 * An open page tab. A tab that shows an installed application's content names that package.
 */
public class Page {

	private String packageName;

	public Page(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
