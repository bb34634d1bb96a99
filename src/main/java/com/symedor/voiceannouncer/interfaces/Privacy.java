/*
 * Single-method callback contract, with its method named getPrivacy.
 */
package com.symedor.voiceannouncer.interfaces;

public interface Privacy {
     void getPrivacy();
}
