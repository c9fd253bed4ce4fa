package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One employee from /User/EmployeeList. The app reads none of its fields yet.
 */
public class EmployeeListItemInfo implements Serializable {
}
