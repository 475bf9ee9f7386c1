/*
 * Holds one message between named parties: the sender's numeric id and name, a recipient name,
 * text, a room number, an optional attached object and an int prem value. Time stays null until
 * plusTime or setTime runs. A Mess can only be serialized if its attached object is Serializable
 * too, otherwise ObjectOutputStream throws NotSerializableException.
 */
package com.callenia.online.obj;

import java.io.Serializable;
import java.util.Date;

public class Mess implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fromID;
	private String from, to, text;
	private int room;
	private Date time;
	private Object object;
	/**
	 * Neither constructor sets prem, so it stays 0 unless setPrem is called.
	 */
	private int prem = 0;

	public Mess(int fromID, String from, String to, String text, int room) {
		super();
		this.fromID = fromID;
		this.from = from;
		this.to = to;
		this.text = text;
		this.room = room;
	}

	public String getFrom() {
		return this.from;
	}

	public int getFromID() {
		return this.fromID;
	}

	public Object getObject() {
		return this.object;
	}

	public int getPrem() {
		return this.prem;
	}

	public int getRoom() {
		return this.room;
	}

	public String getText() {
		return this.text;
	}

	public Date getTime() {
		return this.time;
	}

	public String getTo() {
		return this.to;
	}

	/**
	 * Stamps the current clock time and returns this same instance, so it can be chained, e.g.
	 * send(new Mess(...).plusTime()).
	 */
	public Mess plusTime() {
		setTime(new Date());
		return this;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromID(int fromID) {
		this.fromID = fromID;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setPrem(int prem) {
		this.prem = prem;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setTo(String to) {
		this.to = to;
	}

	@Override
	public String toString() {
		// Leaves out fromID, time, object and prem, so two messages that differ only in those
		// fields print the same.
		return "Mess: From=" + getFrom() + " To=" + getTo() + " Room="
				+ getRoom() + " Text=" + getText();
	}

	/**
	 * Sets the same five fields as the shorter constructor and also attaches the object.
	 */
	public Mess(int fromID, String from, String to, String text, int room,
			Object object) {
		super();
		this.fromID = fromID;
		this.from = from;
		this.to = to;
		this.text = text;
		this.room = room;
		this.object = object;
	}

}
