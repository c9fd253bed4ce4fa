package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Menu corner marks from /MenuCorner/GetAppMenuCorner. The app reads none of its fields yet.
 */
public class AppMenus implements Serializable {
}
