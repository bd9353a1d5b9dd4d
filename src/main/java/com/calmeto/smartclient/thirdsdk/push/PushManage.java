/*
 * Declares an empty class with no members or behaviour.
 */
package com.calmeto.smartclient.thirdsdk.push;

public class PushManage {
}
