package com.Miraria.GlobalGroupware.organization.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/** The reply of a job's detail: {"success": true, "model": {op_idx, op_name, ...}}. */
public class JobDetailWraper extends CommonResponse {
	private JobDetailModel model;

	public JobDetailModel getModel() {
		return model;
	}
}
