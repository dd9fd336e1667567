/*
 * A custom action bar view with three panels: main tabs, a confirm bar and a search bar.
 * switchContentView keeps exactly one of them visible for the modes it accepts. Button clicks,
 * "more" popup picks and the keyboard search key are all turned into ACTION_BAR_* codes and passed
 * to one CustomActionBarListener. Nothing is reported while no listener is set. Two disable flags
 * and an edit-mode flag decide which actions reach the listener. The popup is rebuilt on every
 * "more" click from the back stack set by setCurrentBackStack and from the favorite-page flag.
 */
package talmelio.globalgroupware.com.vn.hp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.Constant;
import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.custom.popup.ActionItem;
import talmelio.globalgroupware.com.vn.hp.custom.popup.QuickAction;
import talmelio.globalgroupware.com.vn.hp.model.BackStackList;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FolderItemModel;

public class CustomActionBar extends RelativeLayout implements View.OnClickListener,
        QuickAction.OnActionItemClickListener, TextView.OnEditorActionListener {

    /**
     * Codes handed to CustomActionBarListener.onActionBarClick. The values are not contiguous: the
     * file explorer uses 30.
     */
    public static final int ACTION_BAR_NOTHING = 0;
    public static final int ACTION_BAR_HOME = 1;
    public static final int ACTION_BAR_FAVORITE = 2;
    public static final int ACTION_BAR_SEARCH = 3;
    public static final int ACTION_BAR_UPLOAD = 4;
    public static final int ACTION_BAR_MORE = 5;
    public static final int ACTION_BAR_MORE_DOWNLOAD = 6;
    public static final int ACTION_BAR_MORE_NEW_FOLDER = 7;
    public static final int ACTION_BAR_MORE_DELETE = 8;
    public static final int ACTION_BAR_MORE_COPY = 9;
    public static final int ACTION_BAR_MORE_MOVE = 10;
    public static final int ACTION_BAR_MORE_FAVORITE = 11;
    public static final int ACTION_BAR_MORE_SETTING = 12;
    public static final int ACTION_BAR_MORE_LOGOUT = 13;
    public static final int ACTION_BAR_DONE = 14;
    public static final int ACTION_BAR_CANCEL = 15;
    public static final int ACTION_BAR_RENAME = 16;
    public static final int ACTION_BAR_SEARCH_HOME = 17;
    public static final int ACTION_BAR_SEARCH_SEARCH = 18;
    public static final int ACTION_BAR_MORE_UN_FAVORITE = 19;
    public static final int ACTION_BAR_MORE_HISTORY = 20;
    public static final int ACTION_BAR_EMPTY = 21;
    public static final int ACTION_BAR_RESTORE = 22;
    public static final int ACTION_BAR_UPLOAD_FROM_GALLERY = 23;
    public static final int ACTION_BAR_FILE_EXPLORER = 30;

    /**
     * bt_Search submits a search from the search panel, and btHomeSearch leaves it. The other
     * buttons sit on the main or confirm panel.
     */
    private Button btHome;
    private Button btFavorite;
    private Button btSearch;
    private Button btUpload;
    private Button btMore;
    private Button btCancel;
    private Button btDone;
    private Button bt_Search;
    private Button btHomeSearch;

    private EditText edSearch;

    private RelativeLayout reMain;
    private RelativeLayout reConfirm;
    private RelativeLayout reSearch;
    private CustomActionBarListener listener;
    /**
     * The tab button currently drawn as selected. Clicking it again is ignored in onClick. It is
     * null while the search panel is shown, so the next tab click is not swallowed.
     */
    private View currentView;
    private QuickAction quickActionPopup;
    private QuickAction quickActionPopupFavorite;

    /**
     * Every gate checks both disable flags, so either one alone blocks home, favorite, search and
     * most popup actions. bDisableEditMode additionally blocks the popup items that act on a
     * selection.
     */
    private boolean bDisableHomeFavoriteSearch;
    private boolean bDisableEditMode;
    private boolean bDisableHomeFavoriteSearchExt;

    /**
     * Chooses between quickActionPopup and quickActionPopupFavorite when "more" is clicked.
     */
    private boolean bIsFavorite;

    /**
     * Read only by initPopup. A null value is treated like the root level.
     */
    BackStackList backStack;

    public void setFavoritePage(boolean bIsFavoritePage) {

        bIsFavorite = bIsFavoritePage;
    }

    public boolean isFavoritePage() {

        return bIsFavorite;
    }

    public void setDisableEditMode(boolean bDisable) {

        this.bDisableEditMode = bDisable;
    }

    public boolean isDisableEditMode() {

        return this.bDisableEditMode;
    }

    public void setDisableHomeFavoriteSearch(boolean bDisable) {

        this.bDisableHomeFavoriteSearch = bDisable;
    }
    
    public boolean isDisableHomeFavoriteSearch() {

        // True when either flag is set. For example, a false ext flag with a true main flag still
        // reports disabled.
        return bDisableHomeFavoriteSearch || bDisableHomeFavoriteSearchExt;
    }

    public void setDisableHomeFavoriteSearchExt(boolean bDisable) {

        this.bDisableHomeFavoriteSearchExt = bDisable;
    }

    public void setListener(CustomActionBarListener listener) {

        this.listener = listener;
    }

    /**
     * Each constructor ends in init, so the children exist whichever way the view is built.
     */
    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    public CustomActionBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public CustomActionBar(Context context) {

        super(context);
        init();
    }

    /**
     * Inflates the layout attached to this view, which must come before the findViewById calls. It
     * then wires one listener for all buttons, selects home and shows the main panel.
     */
    private void init() {

        // get the LayoutInflater service
        LayoutInflater layoutInflater = (LayoutInflater) super.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // inflate the ActionBar's layout from the XML
        layoutInflater.inflate(R.layout.custom_action_bar, this, true);
        reMain = (RelativeLayout)findViewById(R.id.reMain);
        reConfirm = (RelativeLayout)findViewById(R.id.reConfirm);
        reSearch = (RelativeLayout)findViewById(R.id.reSearch);
        btHome = (Button)findViewById(R.id.btHome);
        btFavorite = (Button)findViewById(R.id.btFavourite);
        btSearch = (Button)findViewById(R.id.btSearch);
        btUpload = (Button)findViewById(R.id.btUpload);
        btMore = (Button)findViewById(R.id.btMore);
        btCancel = (Button)findViewById(R.id.btCancel);
        btDone = (Button)findViewById(R.id.btDone);
        bt_Search = (Button)findViewById(R.id.bt_Search);
        btHomeSearch = (Button)findViewById(R.id.btHomeSeach);
        edSearch = (EditText)findViewById(R.id.edSeach);

        // set on return key appear
        edSearch.setOnEditorActionListener(this);
        // listens all of onClick
        btHome.setOnClickListener(this);
        btFavorite.setOnClickListener(this);
        btSearch.setOnClickListener(this);
        btUpload.setOnClickListener(this);
        btMore.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btDone.setOnClickListener(this);
        bt_Search.setOnClickListener(this);
        btHomeSearch.setOnClickListener(this);
        // default
        currentView = btHome;
        currentView.setSelected(true);
        bDisableEditMode = false;
        bIsFavorite = false;
        switchContentView(1);
    }

    /**
     * content view container
     * @param mode = 0 - Confirm
     *               1 - Main
     *               2 - Search
     */
    public void switchContentView(int mode) {

        if (mode == 1) {
            reMain.setVisibility(View.VISIBLE);
            reConfirm.setVisibility(View.GONE);
            reSearch.setVisibility(View.GONE);
        } else if (mode == 0) {
            reMain.setVisibility(View.GONE);
            reConfirm.setVisibility(View.VISIBLE);
            reSearch.setVisibility(View.GONE);
        } else if (mode == 2) {
            reMain.setVisibility(View.GONE);
            reConfirm.setVisibility(View.GONE);
            reSearch.setVisibility(View.VISIBLE);
            if (currentView != null) {
                currentView.setSelected(false);
            }
            currentView = null;
        }
    }

    public boolean isShowSearchView() {

        return reSearch.getVisibility() == View.VISIBLE;
    }

    /**
     * Returning to the main panel does not reselect a tab. currentView stays null until the user
     * clicks one.
     */
    public void doBackSeachToHome() {

        switchContentView(1);
        hideKeyboard(edSearch);
    }

    public String getSearchString() {

        return edSearch.getText().toString();
    }

    public void setSearchString(String string) {

        edSearch.setText(string);
    }

    public void setCurrentBackStack(BackStackList backStack) {

        this.backStack = backStack;
    }

    /**
     * Builds a new QuickAction on each call, replacing the previous one. With no back stack or a
     * stack of size 1 (root), the editing items are shown disabled. In a folder whose kind is
     * TRASH, only empty, delete, file explorer, setting and logout are listed. Elsewhere the full
     * list is shown. Whenever BaseItem.canCreateNewFolder is false, new folder gets POPUP_NOTHING,
     * so onItemClick falls into its default branch.
     */
    private void initPopup() {

        // create items; their action ids are handled in onItemClick

        ActionItem popupDownLoad = new ActionItem(Constant.POPUP_DOWNLOAD,
                super.getContext().getString(R.string.popup_download), null);
        ActionItem popupCreateFolder = new ActionItem(Constant.POPUP_NEW_FOLDER,
                super.getContext().getString(R.string.popup_new_folder), null);
        ActionItem popupDelete = new ActionItem(Constant.POPUP_DELETE, super.getContext()
                .getString(R.string.popup_delete), null);
        ActionItem popupCopy = new ActionItem(Constant.POPUP_COPY,
                super.getContext().getString(R.string.popup_copy), null);
        ActionItem popupMove = new ActionItem(Constant.POPUP_MOVE,
                super.getContext().getString(R.string.popup_move), null);
        ActionItem popupHistory = new ActionItem(Constant.POPUP_ALL_HISTORY,
                super.getContext().getString(R.string.popup_history), null);
        ActionItem popupFavorite = new ActionItem(Constant.POPUP_FAVOURITE,
                super.getContext().getString(R.string.popup_favorite), null);
        ActionItem popupUnFavorite = new ActionItem(Constant.POPUP_UN_FAVOURITE,
                super.getContext().getString(R.string.popup_un_favorite), null);
        ActionItem popupFileExplorer = new ActionItem(Constant.POPUP_FILE_EXPLORER,
                super.getContext().getString(R.string.popup_file_explorer), null);
        ActionItem popupSetting = new ActionItem(Constant.POPUP_SETTING,
                super.getContext().getString(R.string.popup_setting), null);
        ActionItem popupLogout = new ActionItem(Constant.POPUP_LOGOUT,
                super.getContext().getString(R.string.popup_logout), null);
        ActionItem popupEmptyTrash = new ActionItem(Constant.POPUP_EMPTY,
                super.getContext().getString(R.string.popup_empty), null);

        // create action list
        quickActionPopup = new QuickAction(super.getContext(), QuickAction.VERTICAL);
        // add listener click
        quickActionPopup.setOnActionItemClickListener(this);

        if (backStack == null || this.backStack.getSize() == 1) {
            popupDownLoad.setEnable(false);
            popupCreateFolder.setEnable(false);
            popupDelete.setEnable(false);
            popupCopy.setEnable(false);
            popupMove.setEnable(false);
            popupFavorite.setEnable(false);
            quickActionPopup.addActionItem(popupDownLoad);
            quickActionPopup.addActionItem(popupCreateFolder);
            quickActionPopup.addActionItem(popupDelete);
            quickActionPopup.addActionItem(popupCopy);
            quickActionPopup.addActionItem(popupMove);
            quickActionPopup.addActionItem(popupHistory);
            quickActionPopup.addActionItem(popupFavorite);
            quickActionPopup.addActionItem(popupFileExplorer);
            quickActionPopup.addActionItem(popupSetting);
            quickActionPopup.addActionItem(popupLogout);
        } else {
            // inside the trash folder only empty, delete and the general items are shown
            if (this.backStack.topBackStack() instanceof FolderItemModel
                    && "TRASH".equals(((FolderItemModel)this.backStack
                            .topBackStack()).mKind)) {
                if (BaseItem.canCreateNewFolder(this.backStack.topBackStack()) == false) {
                    popupCreateFolder.setActionId(Constant.POPUP_NOTHING);
                    popupCreateFolder.setEnable(false);
                }
                quickActionPopup.addActionItem(popupEmptyTrash);
                quickActionPopup.addActionItem(popupDelete);
                quickActionPopup.addActionItem(popupFileExplorer);
                quickActionPopup.addActionItem(popupSetting);
                quickActionPopup.addActionItem(popupLogout);

            } else {
                if (BaseItem.canCreateNewFolder(this.backStack.topBackStack()) == false) {
                    popupCreateFolder.setActionId(Constant.POPUP_NOTHING);
                    popupCreateFolder.setEnable(false);
                }
                quickActionPopup.addActionItem(popupDownLoad);
                quickActionPopup.addActionItem(popupCreateFolder);
                quickActionPopup.addActionItem(popupDelete);
                quickActionPopup.addActionItem(popupCopy);
                quickActionPopup.addActionItem(popupMove);
                quickActionPopup.addActionItem(popupHistory);
                quickActionPopup.addActionItem(popupFavorite);
                quickActionPopup.addActionItem(popupFileExplorer);
                quickActionPopup.addActionItem(popupSetting);
                quickActionPopup.addActionItem(popupLogout);
            }
        }

        // create favorite action list
        quickActionPopupFavorite = new QuickAction(super.getContext(), QuickAction.VERTICAL);
        // add listener click
        quickActionPopupFavorite.setOnActionItemClickListener(this);

        // The favorite popup reuses the same ActionItem objects, so enable states and the
        // POPUP_NOTHING id set above carry over. At root, for example, its download and new folder
        // items are disabled too. It always lists unfavorite instead of favorite, even at trash
        // level.
        quickActionPopupFavorite.addActionItem(popupDownLoad);
        quickActionPopupFavorite.addActionItem(popupCreateFolder);
        quickActionPopupFavorite.addActionItem(popupDelete);
        quickActionPopupFavorite.addActionItem(popupCopy);
        quickActionPopupFavorite.addActionItem(popupMove);
        quickActionPopupFavorite.addActionItem(popupHistory);
        quickActionPopupFavorite.addActionItem(popupUnFavorite);
        quickActionPopupFavorite.addActionItem(popupFileExplorer);
        quickActionPopupFavorite.addActionItem(popupSetting);
        quickActionPopupFavorite.addActionItem(popupLogout);
    }

    @Override
    public void onClick(View v) {

        if (listener == null) {
            return;
        }
        // Cancel and done always return to the main panel before reporting, which closes the
        // confirm bar opened from the popup.
        if (v == btCancel) {
            switchContentView(1);
            listener.onActionBarClick(ACTION_BAR_CANCEL);
        } else if (v == btDone) {
            switchContentView(1);
            listener.onActionBarClick(ACTION_BAR_DONE);
        } else if (v == bt_Search) {
            if (!bDisableHomeFavoriteSearch  && !bDisableHomeFavoriteSearchExt) {
                listener.onActionBarClick(ACTION_BAR_SEARCH_SEARCH);
                hideKeyboard(edSearch);
            }

        } else if (v.equals(currentView)) { // change select button
            return;
        } else {
            // Only tab buttons move the selection: more and upload never take it. The move happens
            // only while both disable flags are clear, so with a flag set, home stays highlighted.
            if (v != btMore && v != btUpload && !bDisableHomeFavoriteSearch  && !bDisableHomeFavoriteSearchExt) {
                v.setSelected(true);
                if (currentView != null) {
                    currentView.setSelected(false);
                }
                currentView = v;
            }
            if (v == btHome) {
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_HOME);
                }
            } else if (v == btHomeSearch) {
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(1);
                    listener.onActionBarClick(ACTION_BAR_SEARCH_HOME);
                }
            } else if (v == btFavorite) {
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_FAVORITE);
                }
            } else if (v == btSearch) {
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    // The search panel is shown and focused before the keyboard is forced open, so
                    // the typing goes into edSearch.
                    switchContentView(2);
                    edSearch.requestFocus();
                    showKeyboard();

                    listener.onActionBarClick(ACTION_BAR_SEARCH);

                }
            } else if (v == btUpload) {
                // Upload and more ignore every disable flag.
                listener.onActionBarClick(ACTION_BAR_UPLOAD);
            } else if (v == btMore) {
                // The popup is rebuilt just before showing so it reflects the current back stack.
                // The listener hears ACTION_BAR_MORE after the popup is already visible.
                initPopup();
                if (isFavoritePage() == false) {
                    quickActionPopup.show(v);
                } else {
                    quickActionPopupFavorite.show(v);
                }
                listener.onActionBarClick(ACTION_BAR_MORE);
            }
        }
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {

        if (listener == null) {
            return;
        }

        // actionId is the popup item id assigned in initPopup

        switch (actionId) {
            case Constant.POPUP_DOWNLOAD:
                if (!isDisableEditMode()) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_DOWNLOAD);
                }
                break;
            case Constant.POPUP_NEW_FOLDER:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_MORE_NEW_FOLDER);
                }
                break;
            case Constant.POPUP_DELETE:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_DELETE);
                }
                break;
            case Constant.POPUP_COPY:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_COPY);
                }
                break;
            case Constant.POPUP_MOVE:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_MOVE);
                }
                break;
            case Constant.POPUP_FAVOURITE:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_FAVORITE);
                }
                break;
            case Constant.POPUP_ALL_HISTORY:
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_MORE_HISTORY);
                }
                break;
            case Constant.POPUP_SETTING:
                if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_MORE_SETTING);
                }
                break;
            case Constant.POPUP_LOGOUT:
                listener.onActionBarClick(ACTION_BAR_MORE_LOGOUT);
                break;
            case Constant.POPUP_FILE_EXPLORER:
                listener.onActionBarClick(ACTION_BAR_FILE_EXPLORER);
                break;
            case Constant.POPUP_UN_FAVOURITE:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    switchContentView(0);
                    listener.onActionBarClick(ACTION_BAR_MORE_UN_FAVORITE);
                }
                break;
            case Constant.POPUP_EMPTY:
                if (!isDisableEditMode() && !bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                    listener.onActionBarClick(ACTION_BAR_EMPTY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (listener == null) {
            return false;
        }

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!bDisableHomeFavoriteSearch && !bDisableHomeFavoriteSearchExt) {
                listener.onActionBarClick(ACTION_BAR_SEARCH_SEARCH);
                hideKeyboard(edSearch);
            }
            return true;
        }
        return false;
    }

    /**
     * show virtual keyboard.
     */
    private void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) super.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with toggleSoftInput toggles rather than only opening, so calling it while
        // the keyboard is up closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * hide virtual keyboard.
     * @param edt
     */
    private void hideKeyboard(EditText edt) {

        InputMethodManager imm = (InputMethodManager) super.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard is hidden for the window that
        // holds edSearch.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * Receives every ACTION_BAR_* code. The view holds one listener, and setListener replaces it.
     */
    public interface CustomActionBarListener {
        public void onActionBarClick(int actionType);
    }
}
