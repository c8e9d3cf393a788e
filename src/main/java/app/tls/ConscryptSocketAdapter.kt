package app.tls

import javax.net.ssl.SSLSocket
import app.http.Protocol
import org.conscrypt.Conscrypt
import app.platform.ConscryptPlatform
import app.platform.ProtocolSupport

class ConscryptSocketAdapter : SocketAdapter {
  override fun isSupported(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

  override fun getApplicationProtocol(sslSocket: SSLSocket): String? {
    // A non-Conscrypt socket yields null instead of failing.
    return if (isSupported(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null
  }

  override fun isAvailable(): Boolean = ConscryptPlatform.isSupported()

  override fun configure(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // Only Conscrypt sockets get session tickets and ALPN. Any other socket is left as it is.
    if (isSupported(sslSocket)) {
      Conscrypt.setUseSessionTickets(
        sslSocket,
        true
      )
      Conscrypt.setApplicationProtocols(
        sslSocket,
        ProtocolSupport.alpnProtocolNames(protocols).toTypedArray()
      )
    }
  }

  companion object Factory {
    val factory: SocketAdapterFactory = object : SocketAdapterFactory {
      override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        ConscryptPlatform.isSupported() && Conscrypt.isConscrypt(sslSocket)

      override fun create(sslSocket: SSLSocket) = ConscryptSocketAdapter()
    }
  }
}
