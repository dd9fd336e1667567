package quang.groupwarewidget.service.controller;

import android.content.Context;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.mail.models.MailListModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import quang.groupwarewidget.config.RequestId;
import quang.groupwarewidget.model.HomeListItemModel;
import quang.groupwarewidget.model.approval.ApprovalListItemModel;
import quang.groupwarewidget.model.board.BoardListItemModel;
import quang.groupwarewidget.model.circular.CircularListModel;
import quang.groupwarewidget.model.task.TaskListItemModel;
import quang.groupwarewidget.model.todo.TodoListModel;
import quang.groupwarewidget.util.Log;

public class FetchDataController implements IHttpManagerDelegate {
	/**
	 * Page size for the circular list, sent as the rows parameter "15".
	 */
	private static final int ITEMS_REQUEST_PERTIME = 15;
	
	public static final String KEY_INBOX = "Maildir";
	/**
	 * Count appended to viewCont in the mail request, so an offset of 200 is sent as "200,100".
	 */
	public static final int MAIL_LIST_LOADMORE_BLOCK = 100;

	public static final String RECIVED_TODO = "get";
	public static final String RECIVED_CIRCULAR_MODE = "get";
	public static final String BOARD_MODE = "org";
	public static final String KEY_ACT_MAIL_LIST = "maillist";
	public static final String TASK_TYPE = "recv";
	public static final String APPROVAL_TYPE = "ireq";

	/**
	 * Receives every parsed model; may be null, in which case replies are parsed and then dropped.
	 */
	IFetchDataControllerListener listener;

	/**
	 * Queue that sends each HttpItem and reports back through the delegate set on it, here always
	 * this object.
	 */
	HttpManager httpManager;

	public FetchDataController(IFetchDataControllerListener listener, Context context) {
		this.listener = listener;
		httpManager = HttpManager.getInstance(context);
	}

	//    act=maillist&acl=Maildir&viewcont=0,100 
	public void getMailListFromServer(Context context, String viewCont) {
		// Queues a POST for the inbox mail list; any exception while building or queueing is
		// printed and the method returns without telling the listener.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("act", KEY_ACT_MAIL_LIST));
			params.add(new BasicNameValuePair("acl", KEY_INBOX));
			// viewCont is the start value joined with the block size: "200" becomes "200,100".
			params.add(new BasicNameValuePair("viewcont", viewCont + "," + MAIL_LIST_LOADMORE_BLOCK));
			HttpPost httpPost = RequestBuilder.build(context, "/cgi-bin/NEW/mailTohtml5.do", params);
			// The request id is what onHttpCompleted switches on to pick the model class.
			HttpItem httpItem = new HttpItem(httpPost, RequestId.REQUEST_ID_LIST_MAIL);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getTodoListFromServer(Context context, String viewCont) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
					params.add(new BasicNameValuePair("act", RECIVED_TODO));
					params.add(new BasicNameValuePair("page", viewCont));
					HttpPost httpPost = RequestBuilder.build(context, "/gw/m.php?do=todo_list", params);
					HttpItem httpItem = new HttpItem(httpPost, RequestId.REQUEST_ID_LIST_TODO);
					httpItem.setDelegate(this);
					httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getCircularListFromServer(Context context, String pageNum) {
		// The circular request sends mode, the page number as given, and a fixed rows count.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mode", RECIVED_CIRCULAR_MODE));
			params.add(new BasicNameValuePair("page", pageNum));
			params.add(new BasicNameValuePair("rows", ITEMS_REQUEST_PERTIME+""));
			HttpPost httpPost = RequestBuilder.build(context, "/gw/m.php?do=circular_list", params);
			HttpItem httpItem = new HttpItem(httpPost, RequestId.REQUEST_ID_LIST_CIRCULAR);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getBoardListFromServer(Context context) {
		// The board list takes no paging; only the mode parameter is sent.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mode", BOARD_MODE));
			HttpPost httpPost = RequestBuilder.build(context, "/gw/m.php?do=board_tlist", params);
			HttpItem httpItem = new HttpItem(httpPost, RequestId.REQUEST_ID_LIST_BOARD);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getTaskListFromServer(Context context) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", TASK_TYPE));
			
			HttpPost httpPost = RequestBuilder.build(context, "/report/?m=json&r=reportGetList", params);
			// This bare id must equal case 32 in onHttpCompleted, or no case would parse the
			// reply.
			HttpItem httpItem = new HttpItem(httpPost, 32);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getApprovalListFromServer(Context context) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", APPROVAL_TYPE));
			HttpPost httpPost = RequestBuilder.build(context, "/eapproval/?m=json&r=approvalList", params);
			HttpItem httpItem = new HttpItem(httpPost, RequestId.REQUEST_ID_LIST_APPROVAL);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getHomeItemModelFromServer(Context context) {
		try {
			// Empty parameter list: the whole query for the home counts sits in the path.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			HttpPost httpPost = RequestBuilder.build(context, "/gw/m.php?do=index_main&act=count", params);
			HttpItem httpItem = new HttpItem(httpPost, RequestId.REFRESH_HOME_ID);
			httpItem.setDelegate(this);
			httpManager.addHttpRequest(httpItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpCompleted(int requestItem, IRequestItem irequestItem, byte[] data) {
		// Logs the full body; new String(byte[]) decodes with the platform default charset, as do
		// the parses below.
		Log.longInfo(new String(data));
		// Each case maps a request id to a model class; an id with no case is only logged.
		switch (requestItem) {
			case RequestId.REQUEST_ID_LIST_MAIL:
			{
				try {
					String str = new String(data);
					// Malformed JSON makes fromJson throw and the catch hands the listener an
					// empty model instead; because the listener call sits inside the try, a
					// listener that throws is called a second time with an empty model.
					MailListModel item = new Gson().fromJson(str, MailListModel.class);
					
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new MailListModel(), requestItem);
					}
				}
				break;
			}
			case RequestId.REQUEST_ID_LIST_TODO:
			{
				try {
					String str = new String(data);
					TodoListModel item = new Gson().fromJson(str, TodoListModel.class);
					
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new TodoListModel(), requestItem);
					}
				}
				break;
			}
			case RequestId.REQUEST_ID_LIST_CIRCULAR:
			{
				try {
					String str = new String(data);
					CircularListModel item = new Gson().fromJson(str, CircularListModel.class);
					
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new CircularListModel(), requestItem);
					}
				}
				break;
			}
			case RequestId.REQUEST_ID_LIST_BOARD:
			{
				try {
					String str = new String(data);
					BoardListItemModel item = new Gson().fromJson(str, BoardListItemModel.class);
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new BoardListItemModel(), requestItem);
					}
				}
				break;
			}
			// Matches the literal id passed in getTaskListFromServer rather than a RequestId
			// constant.
			case 32:
			{
				try {
					String str = new String(data);
					TaskListItemModel item = new Gson().fromJson(str, TaskListItemModel.class);
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new TaskListItemModel(), requestItem);
					}
				}
				break;
			}
			case RequestId.REQUEST_ID_LIST_APPROVAL:
			{
				try {
					String str = new String(data);
					ApprovalListItemModel item = new Gson().fromJson(str, ApprovalListItemModel.class);
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new ApprovalListItemModel(), requestItem);
					}
				}
				break;
			}
			case RequestId.REFRESH_HOME_ID:
			{
				try {
					String str = new String(data);
					HomeListItemModel item = new Gson().fromJson(str, HomeListItemModel.class);
					if (listener != null) {
						listener.onLoadDataCompleted(item, requestItem);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onLoadDataCompleted(new HomeListItemModel(), requestItem);
					}
				}
				break;
			}
		}

	}

	/**
	 * Errors are swallowed: the listener gets no callback, so anything waiting on
	 * onLoadDataCompleted for that request hears nothing.
	 */
	@Override
	public void onHttpError(int requestItem, IRequestItem irequestItem) {
	}

	public interface IFetchDataControllerListener {
		void onLoadDataCompleted(Object obj, int requestItem);
	}
}
