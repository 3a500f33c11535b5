// Stand-in for the remote config server: serves the config JSON file it is given on loopback.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;

public class ConfigServer extends NanoHTTPD {
    private final File configFile;

    public ConfigServer(File configFile) throws IOException {
        super("127.0.0.1", 0);
        this.configFile = configFile;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The address to put in AdConfig.configUrl. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/config.json";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String json = new String(Files.readAllBytes(configFile.toPath()), "UTF-8");
            return newFixedLengthResponse(Response.Status.OK, "application/json", json);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no config");
        }
    }
}
