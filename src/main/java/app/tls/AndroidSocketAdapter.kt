/*
 * Lets OkHttp configure and inspect TLS sockets through Android's SSLSockets API, which is treated
 * as available only on Android at API level 29 or above. buildIfSupported returns an instance only
 * on such a platform. configureTlsExtensions enables session tickets and writes ALPN names into
 * the socket parameters, and getSelectedProtocol reads back the negotiated name.
 */
package app.tls

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

@SuppressLint("NewApi")
class AndroidSocketAdapter : SocketAdapter {
  companion object Factory {
    fun buildIfSupported(): SocketAdapter? =
      if (isSupportedPlatform()) {
        AndroidSocketAdapter()
      } else null

    fun isSupportedPlatform(): Boolean {
      if (!Platform.isAndroid) return false

      return Build.VERSION.SDK_INT >= 29
    }
  }

  override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

  @SuppressLint("NewApi")
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol

    // An empty string is reported the same as null, meaning no application protocol was
    // negotiated.
    return if (protocol == null || protocol == "") null else protocol
  }

  override fun isSupported(): Boolean = isSupportedPlatform()

  @SuppressLint("NewApi")
  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)
      val sslParameters = sslSocket.sslParameters
      sslParameters.applicationProtocols =
        Platform.alpnProtocolNames(protocols)
          .toTypedArray()
      // The edited parameters take effect only once they are written back through the setter.
      sslSocket.sslParameters = sslParameters
    } catch (e: IllegalArgumentException) {
      // The platform's IllegalArgumentException is rethrown as IOException, so callers that handle
      // I/O errors also see it.
      throw IOException("Android internal error", e)
    }
  }
}
