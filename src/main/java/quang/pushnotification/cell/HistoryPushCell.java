/*
 * Row view for one received push entry. The constructor inflates the row layout into this view.
 * setData then fills a type-and-sender line, a title and an HH:mm time from a ReceivedPushModel,
 * and shows the arrow only when a document id is present.
 */
package quang.pushnotification.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.util.NotificationUtil;

public class HistoryPushCell extends RelativeLayout {
    private Context mContext;
    private TextView tvType;
    private TextView tvTitle;
    private TextView tvTime;
    private View ivArrow;

    public HistoryPushCell(Context context) {
        super(context);
        this.mContext = context;
        initUI();
    }

    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot makes this RelativeLayout the parent of the inflated rows,
        // which is why the findViewById calls below are made on this view.
        layoutInflater.inflate(R.layout.row_history_push, this, true);
        tvType = (TextView) findViewById(R.id.tv_type_history);
        tvTitle = (TextView) findViewById(R.id.tv_title_history);
        tvTime = (TextView) findViewById(R.id.tv_date_history);
        ivArrow = findViewById(R.id.ivArrow);
    }

    public void setData(ReceivedPushModel model) {
        // A null, empty or whitespace-only document id hides the arrow. INVISIBLE still reserves
        // its space, so the row layout does not shift between rows.
        if (model.getDocuId() != null && model.getDocuId().trim().length() > 0) {
            ivArrow.setVisibility(VISIBLE);
        } else {
            ivArrow.setVisibility(INVISIBLE);
        }
        tvType.setText("[" + NotificationUtil.stylePush(mContext, model.get_type()) + "] " + model.get_sender());
        tvTitle.setText(model.get_title());

        // The model time is treated as epoch milliseconds and shown as a 24-hour time in the
        // default locale with no date part, so a push received at 2:05 PM shows as 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        tvTime.setText(sdf.format(new Date(model.get_time())));
    }

}
