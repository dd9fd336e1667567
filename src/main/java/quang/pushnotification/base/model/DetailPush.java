package quang.pushnotification.base.model;

/**
 * What the server says a push points at (getPushId): its menu and the document id there.
 */
public class DetailPush {

	private String menu;
	private String docuId;

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getDocuId() {
		return docuId;
	}

	public void setDocuId(String docuId) {
		this.docuId = docuId;
	}
}
