/*
 * An unchecked exception with no message, thrown by HlsCrypto when key handling or cipher setup
 * fails.
 */
package com.seldanor.movieneed.hls.download;

public class CryptoException extends RuntimeException {
}
