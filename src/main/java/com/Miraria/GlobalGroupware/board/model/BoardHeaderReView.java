/*
 * Holds two review flags and two integer scores as a plain bean; the empty constructor leaves them
 * false and zero.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardHeaderReView {

    private boolean reviewer;
    private boolean target;
    private int mscore;
    private int ascore;

    public BoardHeaderReView() {

    }

    /**
     * Arguments set reviewer, target, mscore and ascore in that order; both pairs share a type, so
     * swapping within a pair compiles unnoticed.
     */
    public BoardHeaderReView(boolean reviewer, boolean target, int mscore, int ascore) {
        super();
        this.reviewer = reviewer;
        this.target = target;
        this.mscore = mscore;
        this.ascore = ascore;
    }

    public boolean isReviewer() {
        return reviewer;
    }

    public void setReviewer(boolean reviewer) {
        this.reviewer = reviewer;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

    public int getMscore() {
        return mscore;
    }

    public void setMscore(int mscore) {
        this.mscore = mscore;
    }

    public int getAscore() {
        return ascore;
    }

    public void setAscore(int ascore) {
        this.ascore = ascore;
    }

}
