package quang.pushnotification.base.model;

/**
 * One push type of the history filter: the type as stored (e.g. "mail", "cTEXT") and the label
 * shown for it. Two models are equal when their types are.
 */
public class TypePushModel {

	private String type;
	private String display;

	public TypePushModel() {
	}

	public TypePushModel(String type, String display) {
		this.type = type;
		this.display = display;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TypePushModel))
			return false;
		String other = ((TypePushModel) o).type;
		return type == null ? other == null : type.equals(other);
	}

	@Override
	public int hashCode() {
		return type == null ? 0 : type.hashCode();
	}
}
