/*
 * Shows the account's push history from the local notification database in pages of LIMIT rows,
 * filtered by push type through the action bar list, whose first entry, All, covers every type.
 * Picking a filter resets currentOffset and replaces listHistory. Drawing the last row calls the
 * list view's onLoadMore, and this activity's onLoadMore runs AsynLoadMore to fetch the next page
 * off the UI thread. That task checks currentType and currentOffset again before appending.
 * Tapping a row with a document id opens it, and a long press starts one action mode at a time.
 */
package quang.pushnotification.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.database.NotificationAdapter;
import com.Miraria.GlobalGroupware.push.IntentBuilder;

import quang.pushnotification.base.model.ListHistoryPush;
import quang.pushnotification.base.model.ListTypePush;
import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.base.model.TypePushModel;
import quang.pushnotification.cell.HistoryPushCell;
import quang.pushnotification.core.listview.LoadMoreAdapter;
import quang.pushnotification.core.listview.LoadMoreListView;
import quang.pushnotification.helper.HistoryActionCallback;
import quang.pushnotification.listviewcell.PushSpinnerCell;

public class HistoryPushActivity extends AppCompatActivity implements LoadMoreListView.OnLoadMoreListener {
    private LoadMoreListView lvHistory;
    /**
     * Offset of the last page added to listHistory; the next page starts LIMIT rows after it.
     */
    private int currentOffset;

    HistoryPushAdapter adapterHistory;
    private ListHistoryPush listHistory;
    /**
     * Page size, and also the test for more rows: a page with LIMIT rows turns load-more on.
     */
    private int LIMIT = 10;

    NotificationAdapter dataPush;
    ListTypePush listType;
    /** The type chosen in the filter ("all": every type); the pages loaded later keep to it. */
    private String currentType = "all";
    /**
     * Non-null while a long-press action mode is open; it blocks a second mode until
     * onDestroyActionMode clears it.
     */
    protected Object mCurrentActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_history_push);
        init();
    }

    private void init() {
        lvHistory = (LoadMoreListView) findViewById(R.id.lvHistoryPush);
        lvHistory.setOnLoadMoreListener(this);
        currentOffset = 0;
        dataPush = new NotificationAdapter(this);
        dataPush.open();
        // The first page is unfiltered, matching the All entry placed at position 0 below.
        listHistory = dataPush.fetchHistoryPushOffsetByAccount(currentOffset, LIMIT);
        TypePushModel typePushModel = new TypePushModel("all", "All");
        listType = dataPush.fetchTypePush();
        // Putting All at index 0 makes it the filter's first entry, with the type "all" that the
        // loading code tests for.
        listType.add(typePushModel, 0);
        dataPush.close();

        // A full page means more rows may exist. For example, 10 rows show load-more and 7 hide
        // it; with exactly 10 rows in all it still shows, and the next fetch of 0 rows hides it.
        if (listHistory.getSize() >= LIMIT)
            lvHistory.setShowLoadMore(true);
        else
            lvHistory.setShowLoadMore(false);
        adapterHistory = new HistoryPushAdapter();
        lvHistory.setLoadMoreAdapter(adapterHistory);

        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View arg1,
                                    int index, long arg3) {
                ReceivedPushModel p = listHistory.get(index);
                // Rows whose document id is null or blank do nothing when tapped.
                if (p.getDocuId() != null && p.getDocuId().trim().length() > 0) {
                    IntentBuilder builder = new IntentBuilder();
                    Intent mIntent = builder.build(HistoryPushActivity.this, p);
                    startActivity(mIntent);
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TypeAdapter mSpinnerAdapter = new TypeAdapter(this);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int pPosition, long pId) {
                currentOffset = 0;
                // Updating currentType here makes any page still loading for the old filter fail
                // the check in onPostExecute, so that page is dropped.
                currentType = listType.get(pPosition).getType();
                // The field gets a fresh adapter; a load task already running keeps the one it
                // copied in onPreExecute.
                dataPush = new NotificationAdapter(HistoryPushActivity.this);
                dataPush.open();
                if (listType.get(pPosition).getType().equalsIgnoreCase("all"))
                    listHistory = dataPush.fetchHistoryPushOffsetByAccount(currentOffset, LIMIT);
                else {
                    listHistory = dataPush.fetchHistoryPushOffsetByAccountAndCategory(currentOffset, LIMIT, listType.get(pPosition).getType());
                }
                dataPush.close();
                if (listHistory.getSize() >= LIMIT)
                    lvHistory.setShowLoadMore(true);
                else
                    lvHistory.setShowLoadMore(false);
                // listHistory was replaced, and the adapter reads it on each call, so a refresh is
                // enough to show the new page.
                adapterHistory.notifyDataSetChanged();

                return true;
            }
        });

        // An optional key_sms extra preselects the filter whose type matches it.
        String sms = getIntent().getStringExtra("key_sms");
        if (sms != null && !"".equals(sms)) {
            TypePushModel pushModel = new TypePushModel();
            pushModel.setType(sms);
            // Setting the selection runs the navigation callback above, which loads that type's
            // first page.
            actionBar.setSelectedNavigationItem(listType.indexOf(pushModel));
        }

        lvHistory.setOnItemLongClickListener(lvLongClick);
    }

    AdapterView.OnItemLongClickListener lvLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {

            // Returns false when long-clicking is turned off on the list.
            if (!lvHistory.isLongClickable())
                return false;
            view.setSelected(true);
            ReceivedPushModel p = (ReceivedPushModel) adapterHistory
                    .getItem(position);
            final AdapterView<?> parent1 = parent;
            // Only one action mode is allowed at a time; a second long press while one is open is
            // not consumed.
            if (mCurrentActionMode != null) {
                return false;
            }
            // The list stays disabled until onDestroyActionMode re-enables it, so rows cannot be
            // tapped while the mode is open.
            lvHistory.setEnabled(false);
            mCurrentActionMode = startSupportActionMode(new HistoryActionCallback(HistoryPushActivity.this, p) {
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    parent1.setSelected(false);
                    mCurrentActionMode = null;
                    lvHistory.setEnabled(true);
                }
            });
            view.setSelected(true);
            return true;

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return false;
        }
    }

    private class TypeAdapter extends BaseAdapter {

        private Context mContext;

        public TypeAdapter(Context pContext) {
            mContext = pContext;
        }

        @Override
        public int getCount() {
            return listType.getSize();
        }

        @Override
        public Object getItem(int position) {
            return listType.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {

            // A recycled view is reused as a PushSpinnerCell; a new cell is created only when the
            // view is null.
            PushSpinnerCell cell = (PushSpinnerCell) arg1;
            if (cell == null) {
                cell = new PushSpinnerCell(mContext);
            }
            cell.setData(listType.get(arg0));
            return cell;
        }

        @Override
        public View getDropDownView(final int position, View view, ViewGroup parent) {
            // The drop-down row is inflated anew on each call and shows the type's display text.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.item_push_layout, parent, false);
            CheckedTextView tv = (CheckedTextView) row.findViewById(R.id.tv_push);
            tv.setText(listType.get(position).getDisplay());
            return row;
        }

    }

    class HistoryPushAdapter extends LoadMoreAdapter {

        @Override
        public int getCount() {
            // Counts every page added so far, since listHistory grows as pages are appended.
            return listHistory.getSize();
        }

        @Override
        public Object getItem(int position) {
            return listHistory.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HistoryPushCell cell = (HistoryPushCell) view;
            if (cell == null)
                cell = new HistoryPushCell(HistoryPushActivity.this);
            cell.setData(getListHistory().get(position));
            // Paging starts here: drawing the last row calls the list view's onLoadMore. For
            // example, with 10 rows, drawing position 9 starts it.
            if (position == getCount() - 1)
                getListView().onLoadMore();

            return cell;
        }

    }

    /**
     * Fetches the next page off the UI thread. onPreExecute copies the offset, type and database
     * adapter on the UI thread, so doInBackground reads only those copies. onPostExecute then
     * applies the result on the UI thread.
     */
    class AsynLoadMore extends AsyncTask<Void, Void, ListHistoryPush> {
        private int offset;
        private String type;
        private NotificationAdapter db;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The next page starts LIMIT rows on. For example, from 0, rows 10 to 19 are fetched.
            offset = currentOffset + LIMIT;
            type = currentType;
            db = dataPush;
        }

        @Override
        protected ListHistoryPush doInBackground(Void... params) {
            db.open();
            ListHistoryPush list = type.equalsIgnoreCase("all") ? db.fetchHistoryPushOffsetByAccount(offset, LIMIT)
                    : db.fetchHistoryPushOffsetByAccountAndCategory(offset, LIMIT, type);
            db.close();
            return list;
        }

        @Override
        protected void onPostExecute(ListHistoryPush result) {
            super.onPostExecute(result);
            // A page fetched for a filter the user has since left is dropped.
            if (type.equals(currentType) && offset == currentOffset + LIMIT) {
                // Advancing currentOffset here also rejects a duplicate task. For example, two
                // tasks started at offset 0 both target 10; the first moves currentOffset to 10,
                // so the second's check of 10 against 20 fails and its rows are dropped.
                currentOffset = offset;
                listHistory.add(result);
                if (result.getSize() >= LIMIT)
                    lvHistory.setShowLoadMore(true);
                else
                    lvHistory.setShowLoadMore(false);
            }
            // Called whether or not the page was used, so the list leaves its loading state either
            // way.
            lvHistory.onLoadMoreCompleted();
            adapterHistory.notifyDataSetChanged();
        }

    }

    /**
     * Deletes the item's row by _id. The shown list loses the item on the UI thread, right before
     * refreshList is called.
     */
    public void deleteItemFromList(ReceivedPushModel pushModel) {
        // A local adapter shadows the dataPush field, so the field and any running load task are
        // untouched.
        NotificationAdapter dataPush = new NotificationAdapter(this);
        dataPush.open();
        dataPush.deleteId(pushModel.get_id());
        dataPush.close();
    }

    public void refreshList() {
        adapterHistory.notifyDataSetChanged();
    }

    public ListHistoryPush getListHistory() {
        return listHistory;
    }

    /**
     * Each call starts a new task; overlapping tasks are sorted out by the offset check in
     * onPostExecute.
     */
    @Override
    public void onLoadMore(LoadMoreListView listView) {
        new AsynLoadMore().execute();
    }

}
