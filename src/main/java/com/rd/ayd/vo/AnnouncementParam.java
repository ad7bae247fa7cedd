/*
 * Holds one notice entry and has no setters or constructor arguments, so only reflection-based
 * parsing can fill its private fields.
 */
package com.rd.ayd.vo;

/**
 * A notice from the notice list (URL_FABIAOGONGGAO "list").
 */
public class AnnouncementParam {
	private int id;
	private String name;
	private String addtime; // seconds as text; passed on as a String extra
	private String content;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}
}
