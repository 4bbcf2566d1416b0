package com.Garbemex.ratesessions;

/**
 * The rate dialog setting: whether to show it, and the marker that the rate or never button left.
 */
public class AppSetting {

	private String showdialog;
	private String falut;

	public String getShowdialog() {
		return showdialog;
	}

	public void setShowdialog(String showdialog) {
		this.showdialog = showdialog;
	}

	public String getFalut() {
		return falut;
	}

	public void setFalut(String falut) {
		this.falut = falut;
	}

}
