/*
 * Holds a title string and its value as a public pair.
 */
package tai.resource.model;

public class DetailItem {
	public String title;
	public String value;
	
	public DetailItem(String title, String value) {
		this.title = title;
		this.value = value;
	}
}
