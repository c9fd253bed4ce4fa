package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Latest static files from /StaticFileStatus/GetLatestFiles. The app reads none of its fields yet.
 */
public class DownloadFileList implements Serializable {
}
