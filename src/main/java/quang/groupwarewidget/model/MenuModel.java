/*
 * Describes one menu entry: an id from the MENU_ constants, a name, a label, a chosen flag and an
 * icon resource. generateID derives id and icon from the name string, and getResourceIcon maps the
 * same names to a second icon set, so the name strings must stay the same in both. ListMenuModel
 * matches entries by id and tracks selection through the chosen flag.
 */
package quang.groupwarewidget.model;

import com.Miraria.GlobalGroupware.R;

public class MenuModel extends CoreModel<MenuModel> {

	private static final long serialVersionUID = 1L;

	public final static int MENU_MAIL = 1;
	public final static int MENU_BOARD = 2;
	public final static int MENU_TODO = 3;
	public final static int MENU_CIRCULAR = 4;
	public final static int MENU_TASK = 5;
	public final static int MENU_RESOURCE = 6;
	public final static int MENU_APPROVAL = 7;

	/**
	 * generateID and getResourceIcon both call equals on it, so it must be non-null before either
	 * runs.
	 */
	private String menuName;
	private boolean isChoose;
	private int id;
	private String menuLabel;
	/**
	 * Stays 0 until set directly, copied, or filled by generateID.
	 */
	private int imgResource;
	
	public MenuModel() {

	}

	public MenuModel(String menuName, boolean isChoose) {
		super();
		this.menuName = menuName;
		this.isChoose = isChoose;
	}

	/**
	 * The chosen flag starts false and no label or icon is set.
	 */
	public MenuModel(int id, String menuName) {
		super();
		this.id = id;
		this.menuName = menuName;
	}
	
	public MenuModel(int id, String menuName, String menuLabel, boolean isChoose) {
		super();
		this.id = id;
		this.menuName = menuName;
		this.isChoose = isChoose;
		this.menuLabel = menuLabel;
	}
	
	public int getImgResource() {
		return imgResource;
	}

	public void setImgResource(int imgResource) {
		this.imgResource = imgResource;
	}

	public String getMenuLabel() {
		return menuLabel;
	}

	public void setMenuLabel(String menuLabel) {
		this.menuLabel = menuLabel;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	/**
	 * Copies all five fields into a new object; the strings are shared references, and String is
	 * immutable.
	 */
	@Override
	public MenuModel copy() {
		MenuModel other = new MenuModel();
		other.setId(id);
		other.setMenuName(menuName);
		other.setChoose(isChoose);
		other.setMenuLabel(menuLabel);
		other.setImgResource(imgResource);
		return other;
	}
	
	/**
	 * Example: the name "diary" sets id to MENU_TASK (5) and the task report icon. A name with no
	 * match leaves id and imgResource unchanged, and MENU_CIRCULAR is reached by "circulation",
	 * not "circular".
	 */
	public void generateID(){
		if(getMenuName().equals("mail")){
			id = MENU_MAIL;
			imgResource = R.drawable.ic_email;
		}else{
			if(getMenuName().equals("board")){
				id = MENU_BOARD;
				imgResource = R.drawable.ic_board;
			}else{
				if(getMenuName().equals("todo")){
					id = MENU_TODO;
					imgResource = R.drawable.ic_todo;
				}else{
					if(getMenuName().equals("circulation")){
						id = MENU_CIRCULAR;
						imgResource = R.drawable.ic_circular;
					}else{
						if(getMenuName().equals("approval")){
							id = MENU_APPROVAL;
							imgResource = R.drawable.ic_approval;
						}else{
							if(getMenuName().equals("diary")){
								id = MENU_TASK;
								imgResource = R.drawable.ic_task_report;
							}else{
								if(getMenuName().equals("resource")){
									id = MENU_RESOURCE;
									imgResource = R.drawable.ic_resource;
								}
							}
						}
					}
				}				
			}
		}
	}
	
	/**
	 * Unlike generateID, an unknown name falls back to the mail icon instead of leaving a value
	 * unset; only the name is read, not id.
	 */
	public int getResourceIcon(){
		int idReturn = 0;
		if(getMenuName().equals("mail")){
			idReturn = R.drawable.icon_email2;
		}else{
			if(getMenuName().equals("board")){
				idReturn = R.drawable.icon_board2;
			}else{
				if(getMenuName().equals("todo")){
					idReturn = R.drawable.icon_todo2;
				}else{
					if(getMenuName().equals("circulation")){
						idReturn = R.drawable.icon_circular2;
					}else{
						if(getMenuName().equals("approval")){
							idReturn = R.drawable.icon_approval2;
						}else{
							if(getMenuName().equals("diary")){
								idReturn = R.drawable.icon_task_report2;
							}else{
								if(getMenuName().equals("resource")){
									idReturn = R.drawable.icon_resource2;
								}else{
									idReturn = R.drawable.icon_email2;
								}
							}
						}
					}
				}				
			}
		}	
		return idReturn;
	}
}
