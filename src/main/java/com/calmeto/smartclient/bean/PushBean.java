/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package com.calmeto.smartclient.bean;

public class PushBean {
}
