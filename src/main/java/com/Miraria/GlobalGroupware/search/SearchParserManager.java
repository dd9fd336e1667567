/*
 * Turns a raw JSON search reply into the list model of one category, chosen by an exact,
 * case-sensitive key match.
 */
package com.Miraria.GlobalGroupware.search;

import com.Miraria.GlobalGroupware.mail.models.MailListModel;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;
import com.Miraria.GlobalGroupware.search.model.SearchApprovalModel;
import com.Miraria.GlobalGroupware.search.model.SearchBoardModel;
import com.Miraria.GlobalGroupware.search.model.SearchCircularModel;
import com.Miraria.GlobalGroupware.search.model.SearchTaskModel;
import com.Miraria.GlobalGroupware.search.model.SearchTodoModel;
import com.google.gson.Gson;

public class SearchParserManager {

  /**
   * The "Report" key parses into the task model. A null or unknown key skips parsing and returns
   * null, and malformed JSON makes Gson throw JsonSyntaxException.
   */
  public ISearchListModel parse(String key, String response) {
    Gson gson = new Gson();
    ISearchListModel model;
    if ("Board".equals(key)) {
      model = gson.fromJson(response, SearchBoardModel.class);
    } else if("Todo".equals(key)){
      model = gson.fromJson(response, SearchTodoModel.class);
    }else if("Circular".equals(key)){
      model = gson.fromJson(response, SearchCircularModel.class);
    }else if("Mail".equals(key)){
      model = gson.fromJson(response, MailListModel.class);
    }else if("Approval".equals(key)){
      model = gson.fromJson(response, SearchApprovalModel.class);
    }
    else if("Report".equals(key)){
      model = gson.fromJson(response, SearchTaskModel.class);
    }
    else {
      model = null;
    }
    return model;
  }
}
