/*
 * Fetches a JSON version manifest over HTTP without blocking the server. If the running version is
 * listed as deprecated or unsupported, it logs a console warning and keeps a notice that is sent
 * to each joining player. check starts the request, and its callback runs on an HTTP client
 * thread. That callback shares versionNotice and stopped with the server thread through volatile
 * fields. stop sets the stop flag, cancels the request and shuts the client down, so late
 * responses are discarded.
 */
package net.ixdevo.stolz.playerSit.version;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.ixdevo.stolz.playerSit.PlayerSit;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class VersionChecker implements Listener {
    private static final URI VERSIONS_URI = URI.create(
            "https://updates.example/playersit/versions.json"
    );
    /**
     * The body cap is 65536 bytes.
     */
    private static final int MAX_RESPONSE_LENGTH = 64 * 1024;
    private static final int MAX_MESSAGE_LENGTH = 4096;
    private static final int MAX_CONSOLE_MESSAGE_LENGTH = 4096;
    private static final int SUPPORTED_SCHEMA_VERSION = 1;
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private final URI versionsUri;
    private final String currentVersion;
    private final Logger logger;
    private final boolean playerMessagesEnabled;
    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private volatile VersionNotice versionNotice;
    private volatile boolean stopped;
    /**
     * Only the most recent request is kept, for cancellation in stop.
     */
    private CompletableFuture<HttpResponse<InputStream>> request;

    public VersionChecker(PlayerSit plugin) {
        // The versions-url config key overrides the built-in address.
        this.versionsUri = URI.create(plugin.getConfig().getString("versions-url", VERSIONS_URI.toString()));
        this.currentVersion = plugin.getPluginMeta().getVersion();
        this.logger = plugin.getLogger();
        this.playerMessagesEnabled = plugin.getConfig().getBoolean("show-version-messages-to-players", true);
    }

    public void check() {
        HttpRequest httpRequest = HttpRequest.newBuilder(this.versionsUri)
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/json")
                .header("User-Agent", "PlayerSit/" + this.currentVersion)
                .GET()
                .build();

        this.request = this.httpClient.sendAsync(httpRequest, HttpResponse.BodyHandlers.ofInputStream());
        this.request.whenComplete((response, error) -> {
            // A response that arrives after stop is closed and ignored without logging.
            if (this.stopped) {
                closeBody(response);
                return;
            }
            if (error != null) {
                this.logRequestError("Could not check the plugin version: " + error.getMessage());
                return;
            }
            if (response.statusCode() < 200 || response.statusCode() >= 300) {
                closeBody(response);
                this.logRequestError("Version check returned HTTP " + response.statusCode());
                return;
            }

            try (InputStream body = response.body()) {
                // One byte past the limit is requested so that an oversized body is detectable. If
                // 65537 bytes come back, the body exceeds 65536 and is rejected.
                byte[] bytes = body.readNBytes(MAX_RESPONSE_LENGTH + 1);
                if (bytes.length > MAX_RESPONSE_LENGTH) {
                    this.logManifestError("Version check response was unexpectedly large.");
                    return;
                }
                VersionNotice notice = parseNotice(new String(bytes, StandardCharsets.UTF_8), this.currentVersion);
                // Checked again because stop may have run while the body was being read and
                // parsed.
                if (this.stopped) {
                    return;
                }
                // A null notice is stored as well, meaning the current version needs no warning.
                this.versionNotice = notice;
                if (notice != null) {
                    this.logger.warning(notice.consoleMessage());
                }
            } catch (IOException exception) {
                this.logRequestError("Could not read the version manifest: " + exception.getMessage());
            } catch (RuntimeException exception) {
                this.logManifestError("Could not parse the version manifest: " + exception.getMessage());
            }
        });
    }

    public void stop() {
        this.stopped = true;
        this.versionNotice = null;
        if (this.request != null) {
            this.request.cancel(true);
            this.request = null;
        }
        this.httpClient.shutdownNow();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!this.playerMessagesEnabled) {
            return;
        }

        // The volatile field is read once into a local, so a concurrent stop can't null it between
        // the check and the send.
        VersionNotice notice = this.versionNotice;
        if (notice == null) {
            return;
        }

        event.getPlayer().sendMessage(notice.message());
    }

    /**
     * Expects schemaVersion 1, project "playersit", and a versions object keyed by version string,
     * each entry holding status, message and consoleMessage. It returns null if the current
     * version is absent or its status is not deprecated or unsupported. Any other malformed
     * content throws.
     */
    private static VersionNotice parseNotice(String json, String currentVersion) {
        JsonObject manifest = JsonParser.parseString(json).getAsJsonObject();
        if (manifest.get("schemaVersion").getAsInt() != SUPPORTED_SCHEMA_VERSION) {
            throw new IllegalArgumentException("unsupported schema version");
        }
        if (!"playersit".equals(readString(manifest, "project"))) {
            throw new IllegalArgumentException("unexpected project name");
        }

        JsonObject versions = manifest.getAsJsonObject("versions");
        JsonElement currentVersionElement = versions.get(currentVersion);
        if (currentVersionElement == null || !currentVersionElement.isJsonObject()) {
            return null;
        }

        JsonObject versionData = currentVersionElement.getAsJsonObject();

        String status = readString(versionData, "status");
        // The comparison ignores case, so "Deprecated" triggers a notice, while "current" or a
        // missing status returns null.
        if (!"deprecated".equalsIgnoreCase(status) && !"unsupported".equalsIgnoreCase(status)) {
            return null;
        }

        String message = readString(versionData, "message");
        if (message.isBlank()) {
            throw new IllegalArgumentException("player message is missing");
        }
        if (message.length() > MAX_MESSAGE_LENGTH) {
            throw new IllegalArgumentException("player message is too large");
        }

        String consoleMessage = readString(versionData, "consoleMessage");
        if (consoleMessage.isBlank()) {
            throw new IllegalArgumentException("console message is missing");
        }
        if (consoleMessage.length() > MAX_CONSOLE_MESSAGE_LENGTH) {
            throw new IllegalArgumentException("console message is too large");
        }

        // The player message is MiniMessage markup, turned into a formatted component here; the
        // console message stays plain text.
        Component component = MINI_MESSAGE.deserialize(message);
        return new VersionNotice(component, consoleMessage);
    }

    /**
     * A missing or JSON-null value becomes an empty string, so the blank checks reject absent
     * messages.
     */
    private static String readString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void logManifestError(String message) {
        this.logger.warning(message);
        this.logger.warning("This may be caused by an outdated PlayerSit version or an incompatible versions.json file.");
    }

    private void logRequestError(String message) {
        this.logger.warning(message);
        this.logger.warning("If this problem persists, make sure you are using the latest PlayerSit version.");
    }

    /**
     * Called with null when the request itself failed, since there is then no body to close.
     */
    private static void closeBody(HttpResponse<InputStream> response) {
        if (response == null) {
            return;
        }
        try {
            response.body().close();
        } catch (IOException ignored) {
            // The response is discarded anyway.
        }
    }

    private record VersionNotice(Component message, String consoleMessage) {
    }
}
