/*
 * Stand-in for the FTPix update server (www.files-host.example and
 * www.changelog-host.example), which cannot be had. The updater reaches it as
 * an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * It serves from its folder:
 *   /auto-update/?type=T           the files of <folder>/T/, one line
 *                                  "url,path,name<br />" each, path being the
 *                                  file's path relative to <folder>/T/
 *   /auto-update/files/T/<path>    that file
 *   /auto-update/changelog.php     <folder>/changelog.html
 * Start: java -cp stubs/target/classes updateserver.UpdateServer <port> <folder>
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Update server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Démarre le serveur sur 127.0.0.1
     * @param port port d'écoute (0 pour un port libre)
     * @param folder dossier servi
     * @return le serveur démarré
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        // un fil par requête : l'updater ouvre des connexions sans lire leur corps
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Répond à une requête, que son URI soit absolue (proxy) ou non */
    private static void handle(HttpExchange exchange, Path root) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        Path file = null;
        if (path.equals("/auto-update/") && uri.getQuery() != null && uri.getQuery().startsWith("type=")) {
            String type = uri.getQuery().substring(5);
            body = list(root.resolve(type), "http://" + host + "/auto-update/files/" + type + "/")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/auto-update/changelog.php")) {
            file = root.resolve("changelog.html");
        } else if (path.startsWith("/auto-update/files/")) {
            file = root.resolve(path.substring(19)).normalize();
        }
        if (file != null && file.startsWith(root) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // 0 ferait envoyer le corps par morceaux, sans Content-Length
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Liste les fichiers d'un dossier au format attendu par l'updater
     * @param dir dossier d'un type (jar, exe ou app)
     * @param baseUrl URL de ce dossier
     * @return une ligne "url,chemin,nom<br />" par fichier
     */
    private static String list(Path dir, String baseUrl) throws IOException {
        if (!Files.isDirectory(dir)) {
            return "";
        }
        try (Stream<Path> files = Files.walk(dir)) {
            List<String> rels = files.filter(Files::isRegularFile)
                    .map(p -> dir.relativize(p).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.toList());
            StringBuilder sb = new StringBuilder();
            for (String rel : rels) {
                sb.append(baseUrl).append(rel).append(',').append(rel).append(',')
                        .append(rel.replace('/', '_')).append("<br />\n");
            }
            return sb.toString();
        }
    }
}
