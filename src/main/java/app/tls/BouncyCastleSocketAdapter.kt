package app.tls

import javax.net.ssl.SSLSocket
import app.http.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import app.platform.BouncyCastlePlatform
import app.platform.ProtocolSupport

class BouncyCastleSocketAdapter : SocketAdapter {
  override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

  override fun getApplicationProtocol(sslSocket: SSLSocket): String? {
    // This cast is unchecked. Callers must pass a socket for which isSupported returned true, or a
    // ClassCastException follows.
    val protocol = (sslSocket as BCSSLSocket).applicationProtocol

    return if (protocol == null || protocol == "") null else protocol
  }

  override fun isAvailable(): Boolean = BouncyCastlePlatform.isSupported()

  override fun configure(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // Sockets from any other provider are left unchanged, with no ALPN list set.
    if (isSupported(sslSocket)) {
      val bcSslSocket = sslSocket as BCSSLSocket
      val sslParameters = bcSslSocket.parameters
      sslParameters.applicationProtocols =
        ProtocolSupport.alpnProtocolNames(protocols).toTypedArray()
      bcSslSocket.parameters = sslParameters
    }
  }

  companion object Factory {
    val factory: SocketAdapterFactory = object : SocketAdapterFactory {
      // The provider check runs first, so the type test happens only when BouncyCastle is present.
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        BouncyCastlePlatform.isSupported() && sslSocket is BCSSLSocket

      override fun create(sslSocket: SSLSocket) = BouncyCastleSocketAdapter()
    }
  }
}
