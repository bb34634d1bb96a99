/*
 * Single-callback interface for being told that an operation has finished.
 */
package com.symedor.voiceannouncer.interfaces;

public interface Complete {
     void onComplete();
}
