/*
 * Hosts the search screens: it starts with the home fragment, swaps in a per-category list
 * fragment when a home row is tapped, and opens a settings dialog when the home fragment delivers
 * settings. It implements the callback interfaces of the fragments, and each of them reaches it by
 * casting its activity. Tapped results are routed by runtime type to the module activity that
 * shows them. A saved setting is handed back to the home fragment, which is found by the tag it
 * was added under.
 */
package com.Miraria.GlobalGroupware.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.approval.ApprovalActivity;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.board.BoardActivity;
import com.Miraria.GlobalGroupware.circular.CircularActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.mail.MailActivity;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;
import com.Miraria.GlobalGroupware.search.model.ISearchListItem;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;
import com.Miraria.GlobalGroupware.search.model.SearchApprovalItem;
import com.Miraria.GlobalGroupware.search.model.SearchBoardItem;
import com.Miraria.GlobalGroupware.search.model.SearchCircularItem;
import com.Miraria.GlobalGroupware.search.model.SearchSettingModel;
import com.Miraria.GlobalGroupware.search.model.SearchTaskItem;
import com.Miraria.GlobalGroupware.search.model.SearchTodoItem;
import com.Miraria.GlobalGroupware.task.TaskActivity;
import com.Miraria.GlobalGroupware.todo.TodoActivity;

import java.io.Serializable;

public class SearchActivity extends BaseActivity implements SearchHomeFragment.SearchHomeDelegate,
    SearchListDelegate, SearchSettingFM.SearchSettingDelegate {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs only on a fresh start, because after recreation the fragment manager restores the
    // existing fragments and replacing again would swap the restored home fragment for a new empty
    // one.
    if (savedInstanceState == null) {
      // onSettingSave later looks this fragment up by the tag "tree".
      replace(SearchHomeFragment.createInstancy(), "tree", false, false);
    }
  }

  @Override public void onSearchAllClick(String text) {
  }

  @Override public void onSettingClicked() {
  }

  @Override public void onTreeItemClicked(ISearchListModel model, String text) {
    // The model key picks the list's request and parser, its title labels the screen, and the
    // typed text seeds the list's search box.
    replace(SearchListFragment.createInstance(model.getKey(), model.getTitle(this), text), "list", true,
        true);
  }

  @Override public void onOpenSetting(SearchSettingModel model) {
    SearchSettingFM fragment = SearchSettingFM.createInstance(model);
    fragment.show(getSupportFragmentManager(), "dialog");
  }

  /**
   * Each branch starts the activity for the item's concrete type, with the view-layout flag under
   * "data" and the item itself under "data1". Mail and board items travel as Serializable and the
   * rest as Parcelable, so each type must implement the interface it is cast to or the cast
   * throws. An item of any other type is ignored.
   */
  @Override public void onItemClicked(ISearchListItem item) {
    if (item instanceof MailListItemModel) {
      Intent intent = new Intent(this, MailActivity.class);
      intent.putExtra("data", C.ID_VIEW_LAYOUT);
      intent.putExtra("data1", (Serializable) item);
      startActivity(intent);
    } else if (item instanceof SearchBoardItem) {
      Intent intent = new Intent(this, BoardActivity.class);
      intent.putExtra("data", C.ID_VIEW_LAYOUT);
      intent.putExtra("data1", (Serializable) item);
      startActivity(intent);
    }else if(item instanceof SearchCircularItem){
    	Intent intent = new Intent(this, CircularActivity.class);
        intent.putExtra("data", C.ID_VIEW_LAYOUT);
        intent.putExtra("data1", (Parcelable) item);
        startActivity(intent);
    }else if(item instanceof SearchTodoItem){
    	Intent intent = new Intent(this, TodoActivity.class);
        intent.putExtra("data", C.ID_VIEW_LAYOUT);
        intent.putExtra("data1", (Parcelable) item);
        startActivity(intent);
    }else if(item instanceof SearchTaskItem){
    	Intent intent = new Intent(this, TaskActivity.class);
        intent.putExtra("data", C.ID_VIEW_LAYOUT);
        intent.putExtra("data1", (Parcelable) item);
        startActivity(intent);
    }
    else if(item instanceof SearchApprovalItem){
    	Intent intent = new Intent(this, ApprovalActivity.class);
        intent.putExtra("data", C.ID_VIEW_LAYOUT);
        intent.putExtra("data1", (Parcelable) item);
        startActivity(intent);
    }
    
  }

  @Override public void onSettingSave(SearchSettingModel model) {
    SearchHomeFragment fragment =
        (SearchHomeFragment) getSupportFragmentManager().findFragmentByTag("tree");
    fragment.onSaveSetting(model);
  }

  @Override protected String getTabKey() {
    // Key this screen reports to BaseActivity for its tab.
    return "search";
  }
}
