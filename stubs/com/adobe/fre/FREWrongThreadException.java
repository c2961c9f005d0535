package com.adobe.fre;

/**
 * Stand-in for Adobe AIR's exception for a call from the wrong thread (the AIR runtime is not
 * rebuilt here).
 */
public class FREWrongThreadException extends Exception {
}
