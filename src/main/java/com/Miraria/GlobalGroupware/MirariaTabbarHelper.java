package com.Miraria.GlobalGroupware;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.login.model.MenuItemModel;
import com.Miraria.GlobalGroupware.views.GroupwareHorizontalScrollView;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;
import com.dalvador.websocket.newcount.models.GWSocketResponseModel;

import java.util.List;

/**
 * Builds the bottom tab bar from AppSetting menus. setActivity must be called first, because both
 * methods use the activity and its screen width.
 */
public class MirariaTabbarHelper {
	private Activity activity;
	private static final String TAG = "MirariaTabbarHelper";
	private static final int TAB_WIDTH_DEFAULT = 96;
	private static final int TAB_WIDTH_BIG = 110;
	public void setActivity(Activity activity) {
		this.activity = activity;
		screen_width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	private int screen_width;
	public MirariaTabbarHelper() {
		super();
	}

	/**
	 * Returns the index of the tab whose name equals activeMenuName. It returns -1 when none
	 * matches or menus is null.
	 */
	public int createButtonBarMenu(RadioGroup tabbar, String activeMenuName) {
		int activeTabId = -1;
		AppSetting appSetting = AppSetting.getInstance(activity);
		List<MenuItemModel> menus = appSetting.getMenus();
		tabbar.removeAllViews();
		int size = activity.getResources().getDimensionPixelSize(R.dimen.bottom_menu_default_width);
		// Use the big tab width when only a few tabs fit on the screen
		if(screen_width/size <= 3)
			size = TAB_WIDTH_BIG;
		RadioStateDrawable.width = size;
		RadioStateDrawable.screen_width = screen_width;
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
		if (menus != null) {
			GWControlFileUpdateModel.getInstance(activity).loadFromFile();
			GWSocketResponseModel socketModel = GWControlFileUpdateModel.getInstance(activity).getSocketResponseModel();
			for (int i = 0; i < menus.size(); i++) {
				MenuItemModel menu = menus.get(i);

				TabBarButton button = new TabBarButton(activity);
				String countNum = "";
				// Zero or negative counts leave countNum empty, so no badge text is shown.
				if(getCountNumFromCompare(menu, socketModel) > 0)
					countNum += getCountNumFromCompare(menu, socketModel);
				if (menu.getName().equals(activeMenuName)) {
					button.setState(menu.getTitle(), menu.getOffIcon(), menu.getOnIcon(), countNum);
					activeTabId = i;
				} else {
					button.setState(menu.getTitle(), menu.getOnIcon(), menu.getOffIcon(), countNum);
				}
				// The button id equals its menu index, so a checked id maps straight back to
				// menus.get(id).
				button.setId(i);
				button.setGravity(Gravity.CENTER);
				tabbar.addView(button, i, params);
			}
		}
		return activeTabId;
	}

	/**
	 * Maps a menu name, ignoring case, to its unread count. It returns 0 for unknown names and
	 * when no socket data is loaded.
	 */
	private int getCountNumFromCompare(MenuItemModel menu,
			GWSocketResponseModel socketModel) {
		if(socketModel == null || socketModel.getOverall() == null)
			return 0;
		
		if("circular".equalsIgnoreCase(menu.getName()) || "circulation".equalsIgnoreCase(menu.getName()) )
			return socketModel.getOverall().getCircular();
		else if("approval".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getApproval();
		else if("mail".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getMail();
		else if("memo".equalsIgnoreCase(menu.getName()) || "whisper".equalsIgnoreCase(menu.getName()) || "postit".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getWhisper();
		else if("report".equalsIgnoreCase(menu.getName()) || "diary".equalsIgnoreCase(menu.getName()) || "task".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getTask();
		else if("approve".equalsIgnoreCase(menu.getName()))
			;//TODO: dont have yet
		else if("board".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getBoard();
		else if("todo".equalsIgnoreCase(menu.getName()))
			return socketModel.getOverall().getTodo();
		return 0;
	}

	public void scrollToTabbarSelected(final HorizontalScrollView tabbar, final int curIndex) {
		// Posted so it runs after the scroll view has been laid out.
		tabbar.post(new Runnable() {
			@Override
			public void run() {
				// A stored scroll position takes precedence over computing one from curIndex.
				if (GroupwareHorizontalScrollView.getScrollViewPossition() != -1) {
					tabbar.scrollTo(GroupwareHorizontalScrollView.getScrollViewPossition(), 0);
				} else {
					int screen_width = MirariaTabbarHelper.this.activity.getWindowManager().getDefaultDisplay().getWidth();
					int size = TAB_WIDTH_DEFAULT;
					int numberOfVisibleItems = (screen_width / size);
					int halfOfVisibleItem = numberOfVisibleItems / 2;
					Rect r = new Rect();
					tabbar.requestRectangleOnScreen(r);
					Log.v(TAG, "rect.left " + r.left + "rect.right " + r.right);
					int left = r.left;
					if(numberOfVisibleItems <=3)
					{
						if(curIndex * TAB_WIDTH_BIG >= 0 && curIndex * TAB_WIDTH_BIG < numberOfVisibleItems * TAB_WIDTH_BIG){
							// Selected tab is already visible
							;
						}else{
							tabbar.scrollTo(curIndex * TAB_WIDTH_BIG, 0);
						}
					}
					else{
						int left1 = 0;
						Log.v(MirariaTabbarHelper.class.getSimpleName(),new StringBuilder("left = ").append(left1).toString());
						// Example: a 480px width gives 5 visible tabs; indexes 0 to 4 need no
						// scroll.
						if(curIndex * size >= 0 && curIndex * size < numberOfVisibleItems * size){
							// Selected tab is already visible
							;
						} else {
							// Center the selected tab
							int x = curIndex*size - halfOfVisibleItem * size;
							tabbar.scrollTo(x, 0);
							Log.v(MirariaTabbarHelper.class.getSimpleName(), "x poss: " + (curIndex*size));
						}
					}
				}
			}
		});
	}
}
