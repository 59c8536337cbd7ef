/*
 * Empty superclass with no fields or methods; Order extends it.
 */
package com.nordetec.www.model;

public class BaseModel {
}
