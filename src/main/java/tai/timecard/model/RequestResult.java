package tai.timecard.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/** Reply of saving a time card: the common reply (success, msg). */
public class RequestResult extends CommonResponse {
}
