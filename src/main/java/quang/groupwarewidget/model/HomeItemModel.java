package quang.groupwarewidget.model;

import java.io.Serializable;

/**
 * One home row of /gw/m.php?do=index_main&act=count: its name and unread number.
 */
public class HomeItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int num;
	private String title;

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public String getTitle() {
		return title;
	}
}
