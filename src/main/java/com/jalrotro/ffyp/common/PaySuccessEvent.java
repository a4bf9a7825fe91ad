/*
 * An empty marker whose class alone tells what happened.
 */
package com.jalrotro.ffyp.common;

public class PaySuccessEvent {
}
