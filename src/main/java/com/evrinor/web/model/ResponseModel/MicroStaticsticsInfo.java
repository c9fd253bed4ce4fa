package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Micro-shop statistics from /Statistics/GetMicroStatistics. The app reads none of its fields yet.
 */
public class MicroStaticsticsInfo implements Serializable {
}
