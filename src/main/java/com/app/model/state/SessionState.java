/*
 * Plain holder for a status code, a count, a title and a label; code starts at -1 and has no
 * setter, and title can be set but not read here.
 */
package com.app.model.state;

/**
 * 与业务无关的提示信息
 */
public class SessionState extends BaseState {
	private int code = -1;            //执行状态
	private int count ;
	private String title;
	private String label ;            //提示文字
	
	public int getCode() {
		return code;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public String getLabel() {
		return label;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setLabel(String label) {
		this.label = label;
	}


}
