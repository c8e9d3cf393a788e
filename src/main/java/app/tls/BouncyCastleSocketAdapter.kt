/*
 * Adapts BouncyCastle JSSE sockets for OkHttp: it recognises them by type, sets ALPN protocol
 * names through their own parameters, and reads back the negotiated protocol. The companion
 * factory matches a socket only when the BouncyCastle platform is supported, letting a deferred
 * adapter create this class once such a socket appears.
 */
package app.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

class BouncyCastleSocketAdapter : SocketAdapter {
  override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // This cast is unchecked. Callers must pass a socket for which matchesSocket returned true, or a
    // ClassCastException follows.
    val protocol = (sslSocket as BCSSLSocket).applicationProtocol

    // Both empty and null mean that no protocol was negotiated, and both map to null.
    return if (protocol == null || protocol == "") null else protocol
  }

  override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // Sockets of any other type are left untouched, so the call does nothing instead of failing on
    // the cast.
    if (matchesSocket(sslSocket)) {
      val bcSslSocket = sslSocket as BCSSLSocket
      val sslParameters = bcSslSocket.parameters
      sslParameters.applicationProtocols =
        Platform.alpnProtocolNames(protocols).toTypedArray()
      // The changed parameters apply only after being set back on the socket.
      bcSslSocket.parameters = sslParameters
    }
  }

  companion object Factory {
    val factory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

      override fun create(sslSocket: SSLSocket) = BouncyCastleSocketAdapter()
    }
  }
}
