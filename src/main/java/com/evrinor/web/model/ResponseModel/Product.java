package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Product added through /Product/Add (the older form). The app reads none of its fields yet.
 */
public class Product implements Serializable {
}
