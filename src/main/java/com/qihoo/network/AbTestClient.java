package com.qihoo.network;

/** Result of sending one package. */
final class AbTestClient {
    boolean success;
    String error;
}
