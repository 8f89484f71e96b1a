package com.qihoo.network;

/** Result of sending one package. */
final class SendResult {
    boolean success;
    String error;
}
