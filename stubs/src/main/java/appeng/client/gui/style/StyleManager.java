// Stand-in for AE2's StyleManager: only what this mod calls.
package appeng.client.gui.style;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class StyleManager {
    public static ScreenStyle loadStyleDoc(String path) {
        // This stub reads the JSON straight from the classpath; AE2 goes through the resource
        // manager and merges the style files a document includes.
        try (InputStream in = StyleManager.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing screen style " + path);
            return new ScreenStyle(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
