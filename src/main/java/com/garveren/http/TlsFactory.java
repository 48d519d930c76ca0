/*
 * Builds an SSL socket factory from a fresh TLS context. The null arguments to init make the
 * provider use its default key managers, trust managers and random source.
 */
package com.garveren.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets with the platform's default key and trust managers.
 */
public final class TlsFactory {
  private TlsFactory() {}

  public static SSLSocketFactory socketFactory() throws GeneralSecurityException {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, null, null);
    return context.getSocketFactory();
  }
}
