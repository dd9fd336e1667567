/*
 * Holds a team's name, comment and members, with no methods of its own.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import java.util.List;

public class PrjTeamWriteModel {
    private String name;
    private String comment;
    private List<PrjUserModel> team_user;

}
