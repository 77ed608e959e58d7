package com.solbelix.vexhub;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;

import syncserver.SyncServer;

/**
 * Runs the stand-in sync server for tests on one port per test JVM and points the app at it
 * (vexhub.sync.url, which DbSyncService reads once). Tests start it on a data folder and stop it.
 */
public final class SyncStub {
    public static final Path DATA = Paths.get("stubs/syncserver/data");

    private static SyncServer server;

    private SyncStub() {
    }

    public static synchronized void start(Path dataDir) throws IOException {
        stop();
        server = SyncServer.start(dataDir, port());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static int port() throws IOException {
        String port = System.getProperty("vexhub.sync.port");
        if (port == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = Integer.toString(socket.getLocalPort());
            }
            System.setProperty("vexhub.sync.port", port);
            System.setProperty("vexhub.sync.url", "http://127.0.0.1:" + port + "/");
        }
        return Integer.parseInt(port);
    }
}
