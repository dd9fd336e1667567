/*
 * Carries five yes/no flags about a project (modifier, manager, complete, defer, worker) through
 * plain getters and setters, with no logic of its own.
 */
package com.Miraria.GlobalGroupware.project.model;

public class ProjectAttr {
	private boolean is_modifier;
	private boolean is_manager;
	private boolean is_complete;
	private boolean is_defer;
	private boolean is_worker;
	public boolean isIs_modifier() {
		return is_modifier;
	}
	public void setIs_modifier(boolean is_modifier) {
		this.is_modifier = is_modifier;
	}
	public boolean isIs_manager() {
		return is_manager;
	}
	public void setIs_manager(boolean is_manager) {
		this.is_manager = is_manager;
	}
	public boolean isIs_complete() {
		return is_complete;
	}
	public void setIs_complete(boolean is_complete) {
		this.is_complete = is_complete;
	}
	public boolean isIs_defer() {
		return is_defer;
	}
	public void setIs_defer(boolean is_defer) {
		this.is_defer = is_defer;
	}
	public boolean isIs_worker() {
		return is_worker;
	}
	public void setIs_worker(boolean is_worker) {
		this.is_worker = is_worker;
	}
}
