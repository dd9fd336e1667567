/*
 * Carries a team-list reply: a success flag, the project the teams belong to, and one TeamPrj row
 * per team. Each TeamPrj turns its members and comment into two titled display entries, built on
 * the first getData call and then reused. It also joins its members' indexes into one
 * comma-separated string, filling in any member whose index is blank. The per-row isEdit flag is
 * only stored and read back through its accessors.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrjTeamListResponse {
    private boolean success;
    private ProjectEntity project;
    private List<TeamPrj> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public List<TeamPrj> getRows() {
        return rows;
    }

    public void setRows(List<TeamPrj> rows) {
        this.rows = rows;
    }

    public static class ProjectEntity {
        private String subject;
        private String pseq;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getPseq() {
            return pseq;
        }

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }
    }

    /**
     * One team row: name, comment, a sequence key, an edit flag and the member list, plus the
     * cached display entries derived from them.
     */
    public static class TeamPrj {
        private String name;
        private String comment;
        private String ptseq;

        public boolean isEdit() {
            return isEdit;
        }

        public void setIsEdit(boolean edit) {
            isEdit = edit;
        }

        private boolean isEdit;
        /**
         * Starts as an empty list, so a row whose members were never set yields an empty roster
         * instead of failing in getData.
         */
        private List<PrjUserModel> team_user = new ArrayList<>();
        /**
         * Cache for getData; stays null until the first call builds it.
         */
        private List<PairValueEntry> data;

        // Builds and caches the roster / content entries for display
        public List<PairValueEntry> getData(Context context) {
            // The list is built only once, so later changes to team_user or comment, or a Context
            // with another locale, do not change entries already returned.
            if (data == null) {
                List<PairValueEntry> datas = new ArrayList<>(3);
                PairValueEntry pair1 = new PairValueEntry();
                pair1.title = context.getString(R.string.lbl_prj_team_roster);
                String team = "";
                // Each username is followed by a newline, so members "A" and "B" give "A\nB\n",
                // with the trailing newline kept; no members gives "".
                for (int a = 0; a < team_user.size(); a++) {
                    PrjUserModel p = team_user.get(a);
                    team += p.getUsername() + "\n";
                }
                pair1.value = team;
                datas.add(pair1);

                PairValueEntry pair3 = new PairValueEntry();
                pair3.title = context.getString(R.string.content);
                // The comment is stored as-is and may be null.
                pair3.value = comment;
                datas.add(pair3);

                data = datas;
            }
            return data;
        }


        // Comma-separated list of member indexes ("ucn_no")
        public String buildTeamUserString() {
            StringBuffer sb = new StringBuffer();
            if (team_user != null) {
                for (int a = 0; a < team_user.size(); a++) {
                    PrjUserModel member = team_user.get(a);
                    // A blank index is filled in on the member itself as "ucn_no", e.g. ucn "10"
                    // and no "3" give "10_3", so later calls reuse it.
                    if (TextUtils.isEmpty(member.getIndex()))
                        member.setIndex(String.format(Locale.ENGLISH, "%s_%s", member.getUcn(), member.getNo()));
                    sb.append(member.getIndex() + ",");
                }
            }
            // Every entry ends in a comma, so the last one is trimmed: "10_3,11_4," becomes
            // "10_3,11_4"; a null or empty list returns "".
            if (!TextUtils.isEmpty(sb))
                sb.delete(sb.length() - 1, sb.length());
            return sb.toString();
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getPtseq() {
            return ptseq;
        }

        public void setPtseq(String ptseq) {
            this.ptseq = ptseq;
        }

        public List<PrjUserModel> getTeam_user() {
            return team_user;
        }

        public void setTeam_user(List<PrjUserModel> team_user) {
            this.team_user = team_user;
        }

    }
}
