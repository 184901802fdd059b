package com.melrerel.exceptions;

/**
 * A failure of the SDK's client to reach or use the Melrerel server.
 */
public class MelrerelClientException extends Exception {
}
