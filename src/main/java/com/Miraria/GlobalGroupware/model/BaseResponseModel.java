package com.Miraria.GlobalGroupware.model;

/**
 * Base of replies that add their own "rows" to the common success/ok/msg fields.
 */
public class BaseResponseModel extends CommonResponse {
}
