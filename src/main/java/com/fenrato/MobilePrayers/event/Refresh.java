/*
 * Has no fields; instances carry no data beyond their type.
 */
package com.fenrato.MobilePrayers.event;

public class Refresh {

    public Refresh(){

    }
}
