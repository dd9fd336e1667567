package com.Miraria.GlobalGroupware.search.model;

import com.Miraria.GlobalGroupware.mail.models.MailListModel;

import java.util.ArrayList;
import java.util.List;

public class SearchAllModel {
    /**
     * Total rows across the gathered models; filled by getData and reset by clear.
     */
    private int count;

    private SearchTodoModel todo;
    private SearchCircularModel circular;
    private SearchBoardModel board;
    private SearchApprovalModel approval;
    private SearchTaskModel report;

    private MailListModel mail;
    /**
     * Built once by getData; while it is non-null, later changes to the category fields are not
     * reflected in it.
     */
    private List<ISearchListModel> data;

    public SearchTodoModel getTodo() {
        return todo;
    }

    public void setTodo(SearchTodoModel todo) {
        this.todo = todo;
    }

    public SearchCircularModel getCircular() {
        return circular;
    }

    public void setCircular(SearchCircularModel circular) {
        this.circular = circular;
    }

    public SearchBoardModel getBoard() {
        return board;
    }

    public void setBoard(SearchBoardModel board) {
        this.board = board;
    }

    /**
     * After clear, data is an empty non-null list, so getData returns it as is rather than
     * gathering the category models again, and count stays 0.
     */
    public void clear() {
        if (data != null)
            data.clear();
        count = 0;
    }

    public List<ISearchListModel> getData() {
        if (data == null) {
            data = new ArrayList<ISearchListModel>(7);

            if (mail != null) {
                data.add(mail);
                // Each count is added onto the existing value, which is 0 on a fresh model.
                setCount(getCount() + mail.count());
            }

            if (board != null) {
                data.add(board);
                setCount(getCount() + board.count());
            }

            if (todo != null) {
                data.add(todo);
                setCount(getCount() + todo.count());
            }

            if (circular != null) {
                data.add(circular);
                setCount(getCount() + circular.count());
            }

            if (approval != null) {
                data.add(approval);
                setCount(getCount() + approval.count());
            }

            if (report != null) {
                data.add(report);
                setCount(getCount() + report.count());
            }

        }

        return data;
    }

    /**
     * Walks the models and subtracts each one's count until the position falls inside a model.
     * With mail holding 3 rows and board 2, position 4 becomes 1 after mail and returns board's
     * item 1. A position past the last row returns null.
     */
    public ISearchListItem getListItem(int groupPos) {
        if (data == null) {
            getData();
        }

        for (int i = 0; i < data.size(); i++) {

            ISearchListModel model = data.get(i);
            if (groupPos < model.count()) {
                return model.getData().get(groupPos);
            } else {
                groupPos -= model.count();
            }
        }

        return null;
    }

    /**
     * Same walk, but returns the model's index in data: position 4 above gives 1, and a position
     * past the end gives -1.
     */
    public long getGroupId(int groupPos) {
        if (data == null) {
            getData();
        }

        for (int i = 0; i < data.size(); i++) {

            ISearchListModel model = data.get(i);
            if (groupPos < model.count()) {
                return i;
            } else {
                groupPos -= model.count();
            }
        }

        return -1;
    }

    /**
     * Same walk, but returns the model itself, or null past the end.
     */
    public ISearchListModel getGroup(int groupPos) {
        if (data == null) {
            getData();
        }

        for (int i = 0; i < data.size(); i++) {

            ISearchListModel model = data.get(i);
            if (groupPos < model.count()) {
                return model;
            } else {
                groupPos -= model.count();
            }
        }

        return null;
    }

    /**
     * Replacing the list does not recompute count.
     */
    public void setData(List<ISearchListModel> data) {
        this.data = data;
    }

    public int getCount() {
        if (data == null) {
            getData();
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MailListModel getMail() {
        return mail;
    }

    public void setMail(MailListModel mail) {
        this.mail = mail;
    }

}
