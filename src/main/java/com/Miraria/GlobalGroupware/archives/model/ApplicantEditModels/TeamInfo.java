package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

/**
 * One team of the read request's attributes; the screens read nothing from it.
 */
public class TeamInfo {
}
