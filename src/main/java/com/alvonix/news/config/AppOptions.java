/*
 * Contract for saving and reading the detail-back and splash-ad string options.
 */
package com.alvonix.news.config;

public interface AppOptions {
	void setDetailBackOption(String detailBackOption);

	String getDetailBackOption();

	void setSplashAdOption(String splashAdOption);

	String getSplashAdOption();
}
