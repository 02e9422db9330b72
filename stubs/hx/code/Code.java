/*
 * Stand-in for the maker's hx.code.Code, which no registry serves: one node of a code tree. The
 * getters are read by the helper host when it writes the tree as JSON.
 */
package hx.code;

public class Code {

	private String value;
	private String name;
	private String parentValue;
	private String icon;
	private boolean canCheck;

	Code(String value, String name, String parentValue, String icon, boolean canCheck) {
		this.value = value;
		this.name = name;
		this.parentValue = parentValue;
		this.icon = icon;
		this.canCheck = canCheck;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getParentValue() {
		return parentValue;
	}

	public void setParentValue(String parentValue) {
		this.parentValue = parentValue;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isCanCheck() {
		return canCheck;
	}
}
