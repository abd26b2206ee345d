/*
 * Holds one entcardsort category: its id, name and level as Strings, a checked flag and an
 * optional list of SubCategore children. hasSub tells callers whether that list has anything in
 * it.
 */
package com.welsarix.youxue.domain;

import java.util.List;

public class Categorie {
	private String entcardsort_id;
	private String entcardsort_name;
	private String level;
	/**
	 * Defaults to false until setChecked is called.
	 */
	private boolean isChecked;
	private List<SubCategore> subCategores;

	public String getEntcardsort_id() {
		return entcardsort_id;
	}

	public void setEntcardsort_id(String entcardsort_id) {
		this.entcardsort_id = entcardsort_id;
	}

	public String getEntcardsort_name() {
		return entcardsort_name;
	}

	public void setEntcardsort_name(String entcardsort_name) {
		this.entcardsort_name = entcardsort_name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<SubCategore> getSubCategores() {
		return subCategores;
	}

	public void setSubCategores(List<SubCategore> subCategores) {
		this.subCategores = subCategores;
	}

	/**
	 * True only when the list exists and has at least one element. Both a null list and an empty
	 * list count as having no sub-categories, so callers can skip their own null check before
	 * iterating.
	 */
	public boolean hasSub() {
		return (null != subCategores && !subCategores.isEmpty());
	}
}
