/*
 * Declares an event type with no fields, so instances carry no data.
 */
package com.evrinor.web.model.event;

public class CreateSmallShopEvent {
}
