/*
 * Builds one list cell from project_item_layout and fills it from one of several GeneralProject
 * subtypes. The one-argument setDate picks a layout by runtime type: a project shows subject,
 * present user, work and ticket counts, progress and date; a folder shows only its text; a ticket
 * shows a priority-prefixed subject and a coloured status label in place of the progress bar. The
 * two-argument setDate treats the item as a ProjectActivityModel and uses an integer type to
 * choose between two activity layouts. Both paths call setIsRead, which bolds the text for unread
 * items.
 */
package com.Miraria.GlobalGroupware.project.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.model.GeneralProject;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityModel;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketModel;

public class ProjectItemCell extends RelativeLayout {
    private TextView tvSubject;
    private TextView tvStatus;
    private TextView tvWorkCount;
    private TextView tvTicketCount;
    private ProgressBar progressPercent;
    private TextView tvProgress;
    private TextView tvRegDate;
    private TextView tvFolderProject;
    private RelativeLayout projectLayout;
    private View workStatus;

    public ProjectItemCell(Context context) {
        super(context);
        // Init must run before any setDate call, since every field is looked up from the inflated
        // layout.
        Init();
    }


    private void Init() {
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        // With attachToRoot true, the inflated views are added directly under this RelativeLayout,
        // so the findViewById calls below search them.
        inf.inflate(R.layout.project_item_layout, this, true);

        tvSubject = (TextView) findViewById(R.id.txt_subject);
        tvStatus = (TextView) findViewById(R.id.txt_status);
        tvWorkCount = (TextView) findViewById(R.id.text_work_count);
        tvTicketCount = (TextView) findViewById(R.id.text_ticket_count);
        progressPercent = (ProgressBar) findViewById(R.id.progress_project);
        tvProgress = (TextView) findViewById(R.id.text_percent);
        tvRegDate = (TextView) findViewById(R.id.text_date);
        tvFolderProject = (TextView) findViewById(R.id.txt_folder_name);
        projectLayout = (RelativeLayout) findViewById(R.id.project_layout);
        workStatus = findViewById(R.id.work_status);
    }

    /**
     * Subtypes are tested in the order ProjectModel, ProjectFolderModel, ProjectTicketModel; any
     * other subtype, or null, leaves the cell unchanged.
     */
    public void setDate(GeneralProject generalProject)
    {
        if (generalProject instanceof ProjectModel)
        {
            tvFolderProject.setVisibility(GONE);
            projectLayout.setVisibility(VISIBLE);

            ProjectModel projectModel = (ProjectModel) generalProject;
            // The subject is parsed as HTML only when present; a null subject leaves the title
            // empty.
            CharSequence strName = "";
            if(null != projectModel.getSubject())
            {
                strName = Html.fromHtml(projectModel.getSubject());
            }
            tvSubject.setText(strName);
            setIsRead(projectModel.isIs_read());
            tvStatus.setText(Html.fromHtml(projectModel.getPresent_user()), TextView.BufferType.SPANNABLE);
            // Counts render as new over total; for example, 3 new of 10 shows as 3/10.
            tvWorkCount.setText(String.format("%s/%s",projectModel.getWork_new_count(), projectModel.getWork_count()));
            tvTicketCount.setText(String.format("%s/%s",projectModel.getTicket_new_count(), projectModel.getTicket_count()));
            progressPercent.setProgress(projectModel.getPercent());
            tvProgress.setText(projectModel.getPercent()+"%");
            tvRegDate.setText(""+projectModel.getReg_date());
        }

        else if (generalProject instanceof ProjectFolderModel)
        {
            projectLayout.setVisibility(GONE);
            tvFolderProject.setVisibility(VISIBLE);
            ProjectFolderModel projectFolderModel = (ProjectFolderModel) generalProject;
            tvFolderProject.setText(projectFolderModel.getText());
        }
        else if (generalProject instanceof ProjectTicketModel)
        {
            ProjectTicketModel projectTicketModel = (ProjectTicketModel) generalProject;
            CharSequence strName = "";
            if(null != projectTicketModel.getSubject())
            {
                strName = Html.fromHtml(projectTicketModel.getSubject());
            }
            // The priority is wrapped in brackets before the subject, so priority 2 and subject
            // Login give [2]Login; string concatenation turns the parsed HTML into plain text.
            tvSubject.setText("["+projectTicketModel.getPriority()+"]"+strName);
            tvFolderProject.setVisibility(GONE);
            projectLayout.setVisibility(VISIBLE);
            tvWorkCount.setVisibility(GONE);
            tvTicketCount.setVisibility(GONE);
            setIsRead(projectTicketModel.isIs_read());
            progressPercent.setVisibility(GONE);
            tvProgress.setVisibility(VISIBLE);
            tvProgress.setText(projectTicketModel.getStatus_msg());
            // The new RelativeLayout params carry no rules, so any positioning rules set for this
            // label in the layout no longer apply.
            tvProgress.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // getStatusColor returns a colour resource id, which getColor resolves to the actual
            // colour value.
            tvProgress.setBackgroundColor(getResources().getColor(getStatusColor(projectTicketModel.getStatus())));
            tvProgress.setTextColor(getResources().getColor(R.color.white));
            tvProgress.setGravity(Gravity.RIGHT);

            tvRegDate.setText(projectTicketModel.getReg_date());
            tvStatus.setText(projectTicketModel.getWorker());
            findViewById(R.id.work_count_title).setVisibility(GONE);
            findViewById(R.id.ticket_count_title).setVisibility(GONE);
        }
    }

    /**
     * The cast requires a ProjectActivityModel; type 1 and type 2 pick the layouts below, and any
     * other type only updates the read styling.
     */
    public void setDate(GeneralProject projectProcess, int type)
    {
        ProjectActivityModel item = (ProjectActivityModel) projectProcess;
        setIsRead(item.isIs_read());
        if(type == 1)
        {
            tvFolderProject.setVisibility(GONE);
            workStatus.setVisibility(View.GONE);
            tvSubject.setText(item.getSubject());
            // Type 1 reads status as a whole percent, so it must be a decimal integer string; for
            // example, "40" sets the bar to 40 and the label to 40%.
            progressPercent.setProgress(Integer.parseInt(item.getStatus()));
            tvProgress.setText(item.getStatus()+"%");
            tvRegDate.setText(""+item.getReg_date());
            String present_userStrs = item.getPresent_user() != null ? item.getPresent_user() : "";
            tvStatus.setText(Html.fromHtml(present_userStrs), TextView.BufferType.SPANNABLE);
            // Notice items hide both the bar and the percent label; other items show them again,
            // which matters when the cell is recycled.
            if(item.isNotice())
            {
                progressPercent.setVisibility(GONE);
                tvProgress.setVisibility(GONE);

            }
            else
            {
                progressPercent.setVisibility(VISIBLE);
                tvProgress.setVisibility(VISIBLE);
            }
        }
        else if(type == 2)
        {
            tvFolderProject.setVisibility(GONE);
            workStatus.setVisibility(View.GONE);
            tvSubject.setText(item.getSubject());
            // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
            progressPercent.setVisibility(View.INVISIBLE);
            tvProgress.setGravity(Gravity.RIGHT);
            tvProgress.setText(""+item.getMemo());
            tvRegDate.setText(item.getReg_date());
            tvStatus.setText(item.getUser_name());
        }
    }

    /**
     * Maps a ticket status code to a colour resource. The status must be non-null, and any code
     * other than 1, 2 or 3 falls through to the re-open colour; for example, "7" gives
     * ticket_status_reopen.
     */
    private int getStatusColor(String status)
    {
        /*
            1: New
            2: Assign
            3: Closed
            4: Re-Open
         */
        if(status.equals("1"))
        {
            return R.color.ticket_status_new;
        }
        else if(status.equals("2"))
        {
            return R.color.ticket_status_assign;
        }
        else if(status.equals("3"))
        {
            return R.color.ticket_status_closed;
        }
        else
        {
            return R.color.ticket_status_reopen;
        }
    }

    /**
     * Unread items get bold text in these six fields and read items get the default face; both
     * branches set every field, so a recycled cell never keeps the previous item's style.
     */
    private void setIsRead(boolean isRead)
    {
        if(!isRead)
        {
            tvProgress.setTypeface(Typeface.DEFAULT_BOLD);
            tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
            tvWorkCount.setTypeface(Typeface.DEFAULT_BOLD);
            tvTicketCount.setTypeface(Typeface.DEFAULT_BOLD);
            tvSubject.setTypeface(Typeface.DEFAULT_BOLD);
            tvRegDate.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else
        {
            tvProgress.setTypeface(Typeface.DEFAULT);
            tvStatus.setTypeface(Typeface.DEFAULT);
            tvWorkCount.setTypeface(Typeface.DEFAULT);
            tvTicketCount.setTypeface(Typeface.DEFAULT);
            tvSubject.setTypeface(Typeface.DEFAULT);
            tvRegDate.setTypeface(Typeface.DEFAULT);
        }
    }
}
