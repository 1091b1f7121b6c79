# Stand-in for the update servers: serves the build's target/server over HTTPS on 127.0.0.1:18080 with the build's certificate.
import functools
import http.server
import ssl

server = http.server.ThreadingHTTPServer(("127.0.0.1", 18080), functools.partial(http.server.SimpleHTTPRequestHandler, directory="target/server"))
tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
tls.load_cert_chain("target/tls/server.pem")
server.socket = tls.wrap_socket(server.socket, server_side=True)
server.serve_forever()
