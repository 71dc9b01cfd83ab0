/*
 * Holds a question's title and answer text as a plain bean, with an empty constructor plus getters
 * and setters for both fields.
 */
package com.elvator.remotecontroller.dao;

/**
 * A question and its answer.
 */
public class Faq {
	private String title;
	private String content;

	public Faq() {
	}

	public Faq(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
