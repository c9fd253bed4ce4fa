package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One ad template from /ad/getAdTemplates. The app reads none of its fields yet.
 */
public class AdTemplateInfo implements Serializable {
}
