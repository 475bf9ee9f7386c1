/*
 * Generic Serializable envelope with a boolean status, an untyped payload, a string, an id and two
 * ints. Each constructor sets only a subset of these; the rest keep Java defaults (false, null,
 * 0). id is set only through setId.
 */
package com.callenia.online.obj;

import java.io.Serializable;

public class Request implements Serializable {
	private static final long serialVersionUID = -2875567258615516599L;

	private boolean status;
	private Object obj;
	private String string;
	private int id;
	private int var1, var2;

	public int getId() {
		return this.id;
	}

	public Object getObj() {
		return this.obj;
	}

	public String getString() {
		return this.string;
	}

	public int getVar1() {
		return this.var1;
	}

	public int getVar2() {
		return this.var2;
	}

	public boolean isStatus() {
		return this.status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setString(String string) {
		this.string = string;
	}

	public void setVar1(int var1) {
		this.var1 = var1;
	}

	public void setVar2(int var2) {
		this.var2 = var2;
	}

	public Request() {
		super();
	}

	public Request(boolean status) {
		super();
		this.status = status;
	}

	/**
	 * Pairs an int (in var1) with a payload; status stays false and var2 stays 0.
	 */
	public Request(int var1, Object obj) {
		super();
		this.var1 = var1;
		this.obj = obj;
	}

	public Request(boolean status, Object obj) {
		super();
		this.status = status;
		this.obj = obj;
	}

	public Request(boolean status, String string, Object obj) {
		super();
		this.status = status;
		this.string = string;
		this.obj = obj;
	}

	/**
	 * Carries two ints with no payload, so getObj returns null.
	 */
	public Request(int var1, int var2) {
		super();
		this.var1 = var1;
		this.var2 = var2;
	}
}
