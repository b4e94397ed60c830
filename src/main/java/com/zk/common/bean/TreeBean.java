/*
 * Plain holder for one tree node: a string value, a text label, an int select field and an im0
 * string, each with a getter and setter and no logic.
 */
package com.zk.common.bean;

public class TreeBean {

	private String value;
	private String text;
	private int select;
	private String im0;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public String getIm0() {
		return im0;
	}

	public void setIm0(String im0) {
		this.im0 = im0;
	}
}
