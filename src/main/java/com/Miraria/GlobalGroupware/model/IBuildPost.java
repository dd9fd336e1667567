/*
 * Contract turning two int arguments into a string map of post data.
 */
package com.Miraria.GlobalGroupware.model;

import java.util.HashMap;

public interface IBuildPost {
    HashMap<String, String>buildPostData(int mailcloud,int mtype);
}
