/*
 * Wraps a response: a success flag plus, in data, a list of praise records. Both fields are public
 * and also have accessors.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolExpression;

import java.util.ArrayList;

public class SchoolExpressionDto {
	public boolean success;
	public ArrayList<SchoolExpression> data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<SchoolExpression> getData() {
		return data;
	}

	public void setData(ArrayList<SchoolExpression> data) {
		this.data = data;
	}

}
