// Stand-in for the OpenSubtitles XML-RPC server on loopback: LogIn gives a token, SearchSubtitles lists the
// subtitle files it is given (root/<imdbid>/<LanguageName>/<name>.srt) and the download links serve them.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import fi.iki.elonen.NanoHTTPD;

public class OpenSubtitlesServer extends NanoHTTPD {
    private final File root;
    private final Set<String> tokens = new HashSet<>();
    private final List<File> files = new ArrayList<>();

    public OpenSubtitlesServer(File root) throws IOException {
        super("127.0.0.1", 0);
        this.root = root;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The address to put in Satya_VideoPlayerActivity.openSubtitlesUrl. */
    public String url() {
        return base() + "/xml-rpc";
    }

    private String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.POST)
                return call(session);
            return download(session.getUri());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Response call(IHTTPSession session) throws Exception {
        Map<String, String> body = new HashMap<>();
        session.parseBody(body);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body.get("postData"))));
        String method = doc.getElementsByTagName("methodName").item(0).getTextContent().trim();
        String result;
        // Any LogIn succeeds whatever user and password it carries, unlike OpenSubtitles, which
        // rejects wrong credentials.
        if (method.equals("LogIn")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (tokens) {
                tokens.add(token);
            }
            result = member("token", token) + member("status", "200 OK");
        } else if (method.equals("SearchSubtitles")) {
            String token = doc.getElementsByTagName("string").item(0).getTextContent().trim();
            boolean known;
            synchronized (tokens) {
                known = tokens.contains(token);
            }
            if (!known) {
                result = member("status", "401 Unauthorized");
            } else {
                // Only imdbid and limit are read; OpenSubtitles also searches by movie hash, query
                // and sublanguageid, which are ignored here.
                int limit = Integer.parseInt(param(doc, "limit", "500"));
                result = member("status", "200 OK") + "<member><name>data</name><value><array><data>"
                        + search(param(doc, "imdbid", ""), limit) + "</data></array></value></member>";
            }
        } else {
            result = member("status", "405 Method not allowed");
        }
        return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>\n<methodResponse>\n<params>\n"
                + "<param>\n<value>\n<struct>\n" + result + "</struct>\n</value>\n</param>\n</params>\n</methodResponse>\n");
    }

    private String search(String imdbId, int limit) {
        StringBuilder out = new StringBuilder();
        File[] languages = new File(root, imdbId).listFiles();
        if (imdbId.isEmpty() || languages == null)
            return "";
        int count = 0;
        for (File language : languages) {
            File[] subtitles = language.listFiles();
            for (int i = 0; subtitles != null && i < subtitles.length && count < limit; i++, count++) {
                int id;
                synchronized (files) {
                    if (!files.contains(subtitles[i]))
                        files.add(subtitles[i]);
                    // Ids are 1-based places in the order files were first listed by a search, not
                    // OpenSubtitles database ids, so a download link works only after a search has
                    // listed its file.
                    id = files.indexOf(subtitles[i]) + 1;
                }
                // Each result carries only these five fields, with SubRating fixed at 0.0;
                // OpenSubtitles gives many more and the real rating.
                out.append("<value><struct>\n")
                        .append(member("IDSubtitleFile", String.valueOf(id)))
                        .append(member("SubFileName", subtitles[i].getName()))
                        .append(member("LanguageName", language.getName()))
                        .append(member("SubRating", "0.0"))
                        .append(member("SubDownloadLink", base() + "/en/download/file/" + id + ".gz"))
                        .append("</struct></value>\n");
            }
        }
        return out.toString();
    }

    /** A link ending in .gz gives the gzipped file, as OpenSubtitles does; one ending in .srt the text. */
    private Response download(String uri) throws IOException {
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
        File file;
        synchronized (files) {
            file = id >= 1 && id <= files.size() ? files.get(id - 1) : null;
        }
        if (!uri.contains("/download/") || file == null)
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        byte[] data = Files.readAllBytes(file.toPath());
        if (name.endsWith(".gz")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            gzip.close();
            data = bytes.toByteArray();
            return newFixedLengthResponse(Response.Status.OK, "application/x-gzip", new ByteArrayInputStream(data), data.length);
        }
        return newFixedLengthResponse(Response.Status.OK, "text/plain", new ByteArrayInputStream(data), data.length);
    }

    /** The string value of the struct member with that name, or the fallback. */
    private static String param(Document doc, String name, String fallback) {
        NodeList members = doc.getElementsByTagName("member");
        for (int i = 0; i < members.getLength(); i++) {
            Element member = (Element) members.item(i);
            if (member.getElementsByTagName("name").item(0).getTextContent().trim().equals(name))
                return member.getElementsByTagName("string").item(0).getTextContent().trim();
        }
        return fallback;
    }

    private static String member(String name, String value) {
        return "<member>\n<name>" + name + "</name>\n<value><string>" + value.replace("&", "&amp;").replace("<", "&lt;")
                + "</string></value>\n</member>\n";
    }
}
