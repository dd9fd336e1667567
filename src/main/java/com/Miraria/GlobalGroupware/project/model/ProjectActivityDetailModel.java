/*
 * Groups a ProjectActivityDetailWork under work with its list of ProjectActivityMemo entries under
 * memo. Both fields stay null until set.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectActivityDetailModel{

    private ProjectActivityDetailWork work;
    private ArrayList<ProjectActivityMemo> memo;

    public ProjectActivityDetailWork getWork() {
        return work;
    }

    public void setWork(ProjectActivityDetailWork work) {
        this.work = work;
    }

    public ArrayList<ProjectActivityMemo> getMemo() {
        return memo;
    }

    public void setMemo(ArrayList<ProjectActivityMemo> memo) {
        this.memo = memo;
    }
}
